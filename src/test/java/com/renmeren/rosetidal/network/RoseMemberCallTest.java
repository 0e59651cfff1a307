/*
 * Sets a track's star rating on the replacement member server in three steps and checks the value
 * read back. setCreate registers the track by type and client key and answers with an item whose
 * id the rating needs. setRating then sets three stars and the favorite flag for that id, and
 * getRating looks the track up again by media type and client key. mListener stores each response
 * body, or "error" plus the HTTP code when the response is unsuccessful, so a failed step breaks
 * the later casts and assertions.
 */
package com.renmeren.rosetidal.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renmeren.rosetidal.network.data.rosemember.FavoriteContentDto;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberAlbumItem;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingData;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingInfo;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberTrackItem;
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingData;
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingResponse;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/** A star rating set on the member server is what it reads back. */
@RunWith(RobolectricTestRunner.class)
public class RoseMemberCallTest {
    private final List<Object> mBodies = new ArrayList<>();
    private final RoseMemberCall.onCallNetworkListener mListener = new RoseMemberCall.onCallNetworkListener() {
        @Override
        public void onSuccess(Response<?> response) {
            mBodies.add(response.isSuccessful() ? response.body() : "error " + response.code());
        }

        @Override
        public void onFail() {
            mBodies.add("failed");
        }
    };

    @Test
    public void ratingSetIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        StubSetup.install();

        RoseMemberTrackItem track = new RoseMemberTrackItem();
        track.setType("TIDAL");
        track.setClientKey("301");
        track.setTitle("Morning Tide");
        // The track starts with one star, so a later read of three can only come from setRating.
        track.setStar(1);
        RoseMemberRatingData create = new RoseMemberRatingData();
        create.setTracks(new ArrayList<>(Collections.singletonList(track)));
        RoseMemberCall.setCreate(context, "track", create, mListener);
        MainLooper.idleUntil(() -> mBodies.size() == 1);

        RoseMemberTrackItem rated = new RoseMemberTrackItem();
        // The create response body is cast to RoseMemberAlbumItem, and only its id is used, to tie
        // the rating to the track just created.
        rated.setId(((RoseMemberAlbumItem) mBodies.get(0)).getId());
        RoseMemberRatingInfo info = new RoseMemberRatingInfo();
        info.setStar(3);
        info.setFavorite(true);
        RoseMemberRatingData rating = new RoseMemberRatingData();
        rating.setRatingInfo(info);
        rating.setTrack(rated);
        RoseMemberCall.setRating(context, "TRACK", rating, mListener);
        MainLooper.idleUntil(() -> mBodies.size() == 2);

        RoseRatingData query = new RoseRatingData();
        query.mediaType = "TIDAL";
        FavoriteContentDto content = new FavoriteContentDto();
        content.clientKey = "301";
        query.contents = new ArrayList<>(Collections.singletonList(content));
        // The query names the track by client key, not by server id, so it matches only through
        // the type and key given at creation.
        RoseMemberCall.getRating(context, "TRACK", query, mListener);
        MainLooper.idleUntil(() -> mBodies.size() == 3);

        RoseRatingResponse answer = (RoseRatingResponse) mBodies.get(2);
        assertEquals(1, answer.contents.size());
        // One match with three stars shows that the rating replaced the single star set at
        // creation.
        assertEquals(3, answer.contents.get(0).star);
    }
}
