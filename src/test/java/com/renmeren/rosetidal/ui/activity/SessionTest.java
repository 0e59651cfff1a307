/*
 * Checks the session exchange another app uses. The test binds TidalMediaPlayService and wraps its
 * binder so that calls go through the AIDL proxy. It reads the session JSON, clears it, restores
 * it, and checks the token that the content provider's auth_token insert returns.
 */
package com.renmeren.rosetidal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app reads and sets the session through the play service and reads the token from the provider. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final Uri AUTH_TOKEN = Uri.parse("content://com.renmeren.rosetidal.RoseTidalSharedProvider/auth_token");

    /**
     * Set by the connection callback on the main looper; the test waits until it is non-null.
     */
    private ITidalMediaPlayService mService;

    @Test
    public void otherAppsReadAndSetTheSession() throws Exception {
        StubSetup.install();
        Application app = RuntimeEnvironment.getApplication();
        // signIn returns the token that getSessionInfo and the provider are expected to report.
        String token = Servers.signIn(app);
        Intent intent = new Intent().setComponent(new ComponentName(app, TidalMediaPlayService.class));
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Another app's view of the bound binder: no local interface, so asInterface
                // builds the Proxy and each call crosses as a transaction.
                mService = ITidalMediaPlayService.Stub.asInterface(new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                        // Forwarding each transaction to the bound binder makes arguments and
                        // replies go through Parcels both ways, as they do between processes.
                        return binder.transact(code, data, reply, flags);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // bindService connects later, so the test runs the looper until the callback has set
        // mService.
        MainLooper.idleUntil(() -> mService != null);

        String session = mService.getSessionInfo();
        assertEquals(token, new JSONObject(session).getString("authorization_token"));
        // insert serves as a read here: the last path segment of the Uri it returns carries the
        // token as "Bearer " plus the token.
        assertEquals("Bearer " + token, app.getContentResolver().insert(AUTH_TOKEN, null).getLastPathSegment());

        // An empty authorization token logs out, so isTidalLogin turns false and the user id reads
        // 0.
        mService.setSessionInfo("{\"authorization_token\":\"\"}");
        assertFalse(Utils.isTidalLogin(app));
        assertEquals(0, SharedPrefManager.getUserId(app));

        // Setting back the full JSON read earlier restores the token, user id, user name and
        // refresh token.
        mService.setSessionInfo(session);
        assertEquals("Bearer " + token, app.getContentResolver().insert(AUTH_TOKEN, null).getLastPathSegment());
        assertEquals(190001, SharedPrefManager.getUserId(app));
        assertEquals("listener@example.com", SharedPrefManager.getUserIdName(app));
        assertEquals(new JSONObject(session).getString("refresh_token"), SharedPrefManager.getTidalRefreshToken(app));
    }
}
