/*
 * Opens the Settings mode of the My tab for a signed-in user and works each setting. The device's
 * side is played by sending its broadcasts to the application, and the app's own broadcasts are
 * read back from the Robolectric shadow. openSettings must run first in every test. It sets
 * mActivity, selects mode 6, waits for the account line and the start-up hosts-file writes, then
 * clears the broadcast record so later counts start at zero. Dialogs are driven through
 * ShadowDialog's latest dialog, so each click assumes the dialog just opened. The TemporaryFolder
 * rule gives each test a fresh directory to choose as the cache folder.
 */
package com.renmeren.rosetidal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.service.CacheFileCheckService;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.TidalLoginActivity;
import com.renmeren.rosetidal.ui.fragment.TabMySettingFragment;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.RoseWareSharedProviderStandIn;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Settings mode of the My tab, with the device's answers sent as the device would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Bytes in a gigabyte, 1073741824; the long literal matters because 2 * GB, 2147483648, would
     * overflow an int.
     */
    private static final long GB = 1024L * 1024 * 1024;
    @Rule
    public final TemporaryFolder mStorage = new TemporaryFolder();
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings and null until it runs.
     */
    private MainActivity mActivity;

    private void openSettings() {
        StubSetup.install();
        Servers.signIn(mApp);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mActivity.findViewById(R.id.ll_my_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainLooper.idleUntil(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TabMySettingFragment);
        RecyclerView modes = mActivity.findViewById(R.id.cus_sub_menu).findViewById(R.id.rv_list);
        // Position 6 of the side menu is the Settings mode.
        modes.findViewHolderForAdapterPosition(6).itemView.performClick();
        // tv_right_sub fills once the subscription has been read, so its text shows the account
        // has arrived.
        MainLooper.idleUntil(() -> text(R.id.tv_right_sub).length() > 0);
        // The automatic IP lookups of the start and of the play service have written the hosts file.
        MainLooper.idleUntil(() -> sent("com.renmeren.common.ACTION_ROSE_UDP_WARE", "BR_VALUE").size() == 4);
        // After this, sent(...) returns only the broadcasts the test itself causes.
        shadowOf(mApp).clearBroadcastIntents();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static void click(int dialogViewId) {
        // Always the newest dialog, so the dialog opened by the previous click must still be on
        // top.
        ShadowDialog.getLatestDialog().findViewById(dialogViewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the quality dialog, clicks radio row row and confirms; rows count from 0, matching the
     * stored index and the tidal_sound_quality array.
     */
    private void pickSoundQuality(int row) {
        open(R.id.rl_quality);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_radio)).findViewHolderForAdapterPosition(row).itemView.performClick();
        click(R.id.tv_ok_dialog);
    }

    private List<String> sent(String action, String extra) {
        List<String> values = new ArrayList<>();
        // Collects the extra of every recorded broadcast with that action, in sending order; an
        // intent without the extra adds null.
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) if (action.equals(i.getAction())) values.add(i.getStringExtra(extra));
        return values;
    }

    /** The device's folder picker answers with the folder the user chose. */
    private String chooseCacheFolder() {
        // The app makes a TidalCache folder inside the chosen one, which is the path returned here
        // and checked later.
        mApp.sendBroadcast(new Intent("com.renmeren.common.ACTION_TIDAL_CACHE_PATH").putExtra("Value", mStorage.getRoot().getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        return mStorage.getRoot().getPath() + "/TidalCache";
    }

    private void setCacheSize(String gigabytes) {
        open(R.id.tv_capacity_setting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_cache_set_size)).setText(gigabytes);
        click(R.id.tv_apply_btn);
    }

    @Test
    public void theSoundQualityIsStoredAndFollowedByTheProviderAndTheStream() {
        openSettings();
        // The account line, from the replacement's subscription.
        assertEquals(mApp.getString(R.string.subscription_hifi), text(R.id.tv_right));
        assertEquals("~ 2030-12-31 23:59", text(R.id.tv_right_sub));

        pickSoundQuality(0);
        // Row 0 is stored as 0 and shown as the array's first name.
        assertEquals(0, SharedPrefManager.getSoundQuality(mApp));
        assertEquals(mApp.getResources().getStringArray(R.array.tidal_sound_quality)[0], text(R.id.tv_quality_name));
        // Another mode, then Settings again: the subscription is read again and the choice stays.
        RecyclerView modes = mActivity.findViewById(R.id.cus_sub_menu).findViewById(R.id.rv_list);
        modes.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        modes.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Mode 0 then mode 6 reloads Settings; the wait is for the ACTION_LOGIN_STATE_CHANGE
        // broadcast this reload sends, since the record was cleared in openSettings.
        MainLooper.idleUntil(() -> !sent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE", "Type").isEmpty());
        assertEquals(0, SharedPrefManager.getSoundQuality(mApp));
        assertEquals(mApp.getResources().getStringArray(R.array.tidal_sound_quality)[0], text(R.id.tv_quality_name));
        // Other apps ask for the quality through the content provider: an insert on the
        // sound_quality path answers with the quality's name as the last segment, LOW for index 0.
        Uri answer = mApp.getContentResolver().insert(Uri.parse("content://com.renmeren.rosetidal.RoseTidalSharedProvider/sound_quality"), null);
        assertEquals("LOW", answer.getLastPathSegment());

        ArrayList<TidalItems> tracks = new ArrayList<>();
        tracks.add(new Gson().fromJson("{id:301,title:'Morning Tide',artists:[{id:101,name:'Ada Reed'}]}", TidalItems.class));
        // Plays the single track; the URL the audio player receives then carries the track id 301
        // and the chosen quality.
        Utils.sendPlayTrackArr(mActivity, tracks, 0, 15, -1);
        MainLooper.idleUntil(() -> Devices.audio().player("TIDAL").mDataSource != null);
        // The data source is the failure message, so a mismatch shows the URL.
        assertTrue(Devices.audio().player("TIDAL").mDataSource, Devices.audio().player("TIDAL").mDataSource.contains("/301/LOW.m4a"));
    }

    @Test
    public void afterLoggingOutTheButtonOpensTheLogInScreen() {
        openSettings();
        open(R.id.rl_login);
        // Confirms the logout; the login row's title then turns to Log in, and opening the row
        // again starts TidalLoginActivity.
        click(R.id.tv_ok_dialog);
        MainLooper.idleUntil(() -> mApp.getString(R.string.log_in).equals(text(R.id.tv_login_title)));
        open(R.id.rl_login);
        assertEquals(TidalLoginActivity.class.getName(), Shown.started().getComponent().getClassName());
    }

    @Test
    public void aLogOutAnsweredAfterTheTabIsLeftIsStillToldToTheUser() {
        openSettings();
        open(R.id.rl_login);
        // The music service answers once the Featured tab has replaced the My tab.
        synchronized (Servers.music()) {
            // While the lock on the music server object is held, the logout is confirmed and the
            // Featured tab opened, with two seconds of looper time for the switch.
            click(R.id.tv_ok_dialog);
            open(R.id.ll_featured);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The notice is awaited as a show-toast broadcast, not as a ShadowToast.
        MainLooper.idleUntil(() -> sent("com.renmeren.show.toast.noti", "message").contains(mApp.getString(R.string.tidal_logout_success)));
    }

    @Test
    public void aSoundQualityAboveTheSubscriptionsIsRefused() {
        openSettings();
        // Row 3 is above what the subscription allows, so a toast refuses it.
        pickSoundQuality(3);
        assertEquals(mApp.getString(R.string.sound_quality_setting_erro), ShadowToast.getTextOfLatestToast());
        // The subscription's highest, LOSSLESS, is kept.
        assertEquals(2, SharedPrefManager.getSoundQuality(mApp));
        assertEquals(mApp.getResources().getStringArray(R.array.tidal_sound_quality)[2], text(R.id.tv_quality_name));
    }

    @Test
    public void theCacheIsMadeInTheChosenFolderSizedAndEmptied() throws IOException {
        openSettings();
        open(R.id.rl_use_cache);
        // Turning the cache on asks for confirmation, then starts the device's folder picker with
        // FOLDER_TYPE set to TIDAL_CACHE.
        click(R.id.tv_ok_dialog);
        Intent picker = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.renmeren.multiscreen.mybox/com.renmeren.view.home.FolderActivity", picker.getComponent().flattenToString());
        assertEquals("TIDAL_CACHE", picker.getStringExtra(TabMySettingFragment.FOLDER_TYPE));
        String cache = chooseCacheFolder();
        // The .nomedia file, the shown path and the selected switch confirm the folder was made
        // and the cache turned on.
        assertTrue(new File(cache, ".nomedia").exists());
        assertEquals(cache, text(R.id.tv_cache_path_url));
        assertTrue(mActivity.findViewById(R.id.iv_use_cache).isSelected());

        // A 10 KB file gives the used size something to count.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "301.cash"))) {
            out.write(new byte[10 * 1024]);
        }
        // A size too large for a whole number asks for the size again.
        setCacheSize("10000000000");
        assertEquals(mApp.getString(R.string.enter_amount_cache), ShadowToast.getTextOfLatestToast());
        // After the refusal the dialog stays open, so cancel closes it before the next size is
        // entered.
        click(R.id.tv_cancel_btn);
        setCacheSize("2");
        // The size is stored in bytes: 2 GB is 2147483648.
        assertEquals(2 * GB, SharedPrefManager.getCacheSize(mApp));
        assertEquals(mApp.getString(R.string.toast_cache_set_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("Total 2 GB", text(R.id.tv_size));
        assertEquals("Used 10 KB", text(R.id.tv_current_capacity));
        assertEquals(1, ((ProgressBar) mActivity.findViewById(R.id.sb_cache_capacity_progress)).getProgress());

        // Cleared so getNextStartedService returns the delete request and not a service started
        // earlier.
        shadowOf(mApp).clearStartedServices();
        open(R.id.tv_cache_delete);
        click(R.id.tv_ok_dialog);
        Intent delete = shadowOf(mApp).getNextStartedService();
        assertEquals(CacheFileCheckService.CACHE_ALL_FILE_DELETE, delete.getIntExtra("type", -1));
        // Robolectric only records started services, so the service is built and run here with the
        // recorded intent.
        Robolectric.buildService(CacheFileCheckService.class, delete).create().startCommand(0, 1);
        MainLooper.idleUntil(() -> mApp.getString(R.string.cache_delete_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The delete empties the cache folder but keeps .nomedia.
        assertTrue(new File(cache, ".nomedia").exists() && !new File(cache, "301.cash").exists());
        // A second later the usage is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Used 0", text(R.id.tv_current_capacity));
        assertEquals(0, ((ProgressBar) mActivity.findViewById(R.id.sb_cache_capacity_progress)).getProgress());

        // Clicking the cache row again turns the cache off at once, with no dialog, and hides the
        // path row.
        open(R.id.rl_use_cache);
        assertFalse(SharedPrefManager.getUseCachePlay(mApp));
        assertEquals(View.GONE, mActivity.findViewById(R.id.rl_cache_path).getVisibility());
    }

    @Test
    public void aCacheSizeThatDoesNotFitIsOfferedTheFreeSpaceLeftByTheVideoApp() {
        openSettings();
        String cache = chooseCacheFolder();
        // The video app keeps its cache on the same volume, leaving 512 MB.
        PackageInfo tube = new PackageInfo();
        tube.packageName = "com.renmeren.rosetube";
        // Installing the package lets the app see that the video app is present.
        shadowOf(mApp.getPackageManager()).installPackage(tube);
        // The video app's cache is set to the volume's free space minus half a gigabyte, so 512
        // MB, 536870912 bytes, is all the volume can still give.
        Devices.roseTube().setCache(mStorage.getRoot().getPath() + "/RoseTube", new File(cache).getFreeSpace() - GB / 2);

        // 1 GB does not fit, so a dialog offers 512 MB; both of its format arguments read 512 MB.
        setCacheSize("1");
        assertEquals(String.format(mApp.getString(R.string.cache_set_popup_content), "512 MB", "512 MB"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        click(R.id.tv_ok_dialog);
        // Accepting stores the offered size, GB / 2 bytes.
        assertEquals(GB / 2, SharedPrefManager.getCacheSize(mApp));
    }

    @Test
    public void aManualAddressGoesToTheHostsFileAndAutomaticAsksTheService() {
        openSettings();
        open(R.id.rl_ip_set);
        click(R.id.ll_ip_menual);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_ip_menual)).setText("192.0.2.7");
        click(R.id.tv_apply_btn);
        assertEquals(mApp.getString(R.string.tidal_ip_set_menual), text(R.id.tv_ip_set_mode));
        String reset = "busybox echo -e \"127.0.0.1 localhost\\n::1 ip6-localhost\" > /data/rose/hosts";
        String hosts = "192.0.2.7 ab-pr-ak.audio.tidal.com sp-pr-ak.audio.tidal.com ab-ad-ak.audio.tidal.com sp-ad-ak.audio.tidal.com";
        // Manual mode sends two broadcasts: the first resets the hosts file to its localhost
        // lines, the second appends the typed address for the four audio host names.
        assertEquals(List.of(reset, "busybox echo \"" + hosts + "\" >> /data/rose/hosts"), sent("com.renmeren.common.ACTION_ROSE_UDP_WARE", "BR_VALUE"));

        shadowOf(mApp).clearBroadcastIntents();
        open(R.id.rl_ip_set);
        click(R.id.ll_ip_automatic);
        click(R.id.tv_apply_btn);
        // Automatic mode asks the service for the address, so the same two writes come later and
        // the test waits for both.
        MainLooper.idleUntil(() -> sent("com.renmeren.common.ACTION_ROSE_UDP_WARE", "BR_VALUE").size() == 2);
        assertEquals(List.of(reset, "busybox echo \"203.0.113.10\" >> /data/rose/hosts"), sent("com.renmeren.common.ACTION_ROSE_UDP_WARE", "BR_VALUE"));
        assertEquals(mApp.getString(R.string.tidal_ip_set_automatic), text(R.id.tv_ip_set_mode));
    }

    @Test
    public void syncIsTurnedOnAndRunWithTheDevicesAnswers() {
        openSettings();
        open(R.id.rl_sync_mode);
        // Opening the sync row first asks the device once which app is syncing.
        assertEquals(1, sent("com.renmeren.common.ROSE_SYNC_CHECK", "Value").size());
        // The device answers that no app is syncing now.
        mApp.sendBroadcast(new Intent("com.renmeren.common.ROSE_SYNC_CHECK_VALUE").putExtra("Value", "NONE"));
        shadowOf(Looper.getMainLooper()).idle();
        // With no app syncing, confirming writes true for app_sync_mode to the shared provider and
        // shows the sync row.
        click(R.id.tv_ok_dialog);
        assertEquals("true", RoseWareSharedProviderStandIn.VALUES.get("app_sync_mode"));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rl_sync).getVisibility());

        open(R.id.rl_sync);
        mApp.sendBroadcast(new Intent("com.renmeren.common.ROSE_SYNC_CHECK_VALUE").putExtra("Value", "NONE"));
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.tv_ok_dialog);
        // Starting a sync repeats the check and, once confirmed, sends ROSE_SYNC_APP naming TIDAL.
        assertEquals(List.of("TIDAL"), sent("com.renmeren.common.ROSE_SYNC_APP", "sync_app_type"));
        mApp.sendBroadcast(new Intent("com.renmeren.common.ROSE_SYNC_STATE_VALUE").putExtra("curCnt", 3).putExtra("totalCnt", 10)
                .putExtra("syncType", "FAVORITE_TRACK").putExtra("syncName", "TIDAL"));
        shadowOf(Looper.getMainLooper()).idle();
        // A progress answer of 3 of 10 shows as the count text, as progress 3 on the bar, and with
        // the favourite-track type's name.
        assertEquals("3  /  10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cnt)).getText().toString());
        assertEquals(3, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_progress)).getProgress());
        assertEquals(mApp.getString(R.string.sync_type_favorite_track),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sync_type)).getText().toString());
    }
}
