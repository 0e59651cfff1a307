/*
 * Stores two settings through SharedPrefManager and reads them through the content provider. Its
 * insert() answers with the key's URI extended by the stored value.
 */
package com.renmeren.rosetidal.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shared settings for other apps, read through the provider that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class RoseTidalSharedProviderTest {
    private static final String BASE = "content://com.renmeren.rosetidal.RoseTidalSharedProvider/";

    @Test
    public void insertAnswersStoredValuesAndEchoesUnknownKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefManager.setUserId(context, 4711);
        SharedPrefManager.setSoundQuality(context, SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_HIFI);
        ContentResolver resolver = context.getContentResolver();

        // No ContentValues are passed: the key is taken from the URI path alone.
        assertEquals(Uri.parse(BASE + "user_id/4711"), resolver.insert(Uri.parse(BASE + "user_id"), null));
        // The stored quality constant SOUND_QUALITY_HIFI is answered as "LOSSLESS", not under its
        // own name.
        assertEquals(Uri.parse(BASE + "sound_quality/LOSSLESS"), resolver.insert(Uri.parse(BASE + "sound_quality"), null));
        // For a key the provider does not know, the URI comes back unchanged, with no value
        // appended.
        assertEquals(Uri.parse(BASE + "unknown"), resolver.insert(Uri.parse(BASE + "unknown"), null));
    }
}
