/*
 * Sends one featured-tracks request through ServiceGenerator.request, with the replacement server
 * put into a different failure state for each test, and checks what reaches the listener.
 * requestTracks() builds the call with the stored header and runs the main looper until a first
 * result arrives. It returns either the response body or "code message" from onTotalError.
 * onFailure records nothing, so only onResponse and onTotalError end the wait.
 */
package com.renmeren.rosetidal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/** How ServiceGenerator handles expired tokens, ended sessions, 429 and transport failures. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {
    private final List<Object> mResults = new ArrayList<>();
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        StubSetup.install();
    }

    /** Asks for the featured tracks and waits for the listener's last word. */
    private Object requestTracks() {
        Call call = ServiceGenerator.createService(API.Client.class).requestPathTrack("featured/new/tracks",
                SharedPrefManager.getHeader(mContext), new java.util.HashMap<>());
        ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                mResults.add(response.body());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onTotalError(int errorCode, String errorMsg) {
                mResults.add(errorCode + " " + errorMsg);
            }
        }));
        MainLooper.idleUntil(() -> !mResults.isEmpty());
        // Only the first result is returned; any later callback is left in the list unread.
        return mResults.get(0);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() {
        String token = Servers.signIn(mContext);
        // The expired token makes the first attempt fail. A body with all five featured tracks
        // shows that a new token was fetched and the request sent again, and the stored
        // authorization no longer carries the old token.
        Servers.music().expire(token);

        assertEquals(5, ((TrackResponse) requestTracks()).getTotalNumberOfItems());
        assertNotEquals("Bearer " + token, SharedPrefManager.getAuthorization(mContext));
    }

    @Test
    public void aTokenThatCannotBeRenewedIsReported() {
        Servers.signIn(mContext);
        // The service forgets its tokens, the refresh token as well.
        Servers.music().reset();

        // The refresh token is forgotten too, so the retry cannot succeed and the 401 reaches
        // onTotalError.
        assertEquals("401 Unauthorized", requestTracks());
    }

    @Test
    public void endedSessionLogsOut() {
        // Revoking the token ends the session. Besides the 401, the app's signed-in state is
        // cleared.
        Servers.music().revoke(Servers.signIn(mContext));

        assertEquals("401 Unauthorized", requestTracks());
        assertFalse(Utils.isTidalLogin(mContext));
    }

    @Test
    public void tooManyRequestsShowsTheToast() {
        Servers.signIn(mContext);
        // With a limit of zero, every request is answered with 429. The message comes from the
        // app's own string resource and is also shown as a toast.
        Servers.music().limitRequests(0);

        String message = mContext.getString(R.string.error_code_429);
        assertEquals("429 " + message, requestTracks());
        assertEquals("Tidal Msg : " + message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transportFailureIsReportedAs400() {
        // No sign-in is needed here: the call never reaches a server, and the transport failure is
        // turned into code 400 with the network-failed text.
        Servers.music().setOffline(true);

        assertEquals("400 " + mContext.getString(R.string.network_failed), requestTracks());
    }
}
