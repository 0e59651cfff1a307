/*
 * Gathers static helpers for the TIDAL client: device property reads through getprop, time, size
 * and IP formatting, toasts that also go out as broadcasts, playback and command broadcasts, and
 * JSON hand-off files under the ROSE_WARE folder. Playback queues, single items and shell or byte
 * commands leave the app as broadcast intents, so the receivers, not these methods, carry out the
 * work. The music data files follow a fixed order: makeFileCheck creates the folder and file,
 * writeMusicDataFile fills it, and readTextFile reads it once and deletes it. The only shared
 * state is one Toast, reused by every toast method.
 */
package com.renmeren.rosetidal.utils;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalQueueData;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.activity.GroupDetailActivity;
import com.renmeren.rosetidal.ui.activity.TidalPlayerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

public class Utils {
    /**
     * Log tag used by the download-cache and path helpers, taken from the class's simple name.
     */
    public static String TAG = Utils.class.getSimpleName();
    /**
     * Single Toast shared by showTidalMsg and both showToast overloads, so a new message replaces
     * the text of the one on screen instead of stacking another toast.
     */
    private static Toast sToast;
    /**
     * Folder for JSON hand-off files, "<external storage>/ROSE_WARE"; every music data file method
     * builds its paths from this.
     */
    public static String MusicDataPath(){
        return getExternalStoragePath() + "/ROSE_WARE";
    }

    public static String getExternalStoragePath(){
        String path= Environment.getExternalStorageDirectory().getAbsolutePath();
        // Falls back to the usual external storage path when the platform path text contains
        // "null".
        if(path.contains("null")){
            path = "/storage/emulated/0";
        }
        return path;
    }

    /**
     * Reads the unlock-check property only on the RS150T model; every other model gets false. A
     * missing or empty value gives false, and only the exact text "true" gives true.
     */
    public static boolean getUnlockCheck(){
        boolean flag = false;
        if(Build.MODEL.equals("RS150T")) {
            String result = getProp("getprop rose.ext.clock_unlock_check");
            if (result == null || result.length() == 0)
                return false;

            if (result.equals("true"))
                flag = true;
            else
                flag = false;
        }
        else
            flag = false;
        return flag;
    }

    public static synchronized String getIPAddress(boolean useIPv4) {
        byte[] data = getIPAddress2Byte(useIPv4);
        if(data == null)
            return null;
        StringBuffer str = new StringBuffer();
        for(byte b: data) {
            if(useIPv4) {
                if(str.length() > 0)
                    str.append(".");
                str.append(Utils.StringFormat("%d", b & 0xFF));
            } else {
                if(str.length() > 0)
                    str.append(":");
                str.append(Utils.StringFormat("%x", b));
            }
        }

        return str.toString();
    }

    /**
     * Returns null for a null format. With no arguments the format is returned unchanged, even if
     * it holds % specifiers. A missing argument or unknown conversion also returns null instead of
     * throwing.
     */
    public static String StringFormat(String format, Object... args) {
        if(format == null)
            return null;
        if( args != null && args.length > 0) {
            try {
                format = String.format(format, args);
            } catch(MissingFormatArgumentException | UnknownFormatConversionException e) {
                format = null;
            }
        }
        return format;
    }

    /**
     * Formats seconds as "MM:SS" below one hour and "HH:MM:SS" from one hour on. For example, 125
     * gives "02:05", and 3725 gives minute 62, hour 1, minute 2 and second 3725-3600-120=5, so
     * "01:02:05". Zero or negative input gives "00:00". Anything over 99 hours is capped at
     * "99:59:59".
     */
    public static String secToTime(long timei) {
        String retStr = "";
        int hour = 0;
        int minute = 0;
        int second = 0;

        // The long is narrowed to int here, and all arithmetic below is done on the int.
        int time = (int) timei;

        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                retStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                retStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return retStr;
    }

    /**
     * Pads 0–9 to two digits; negative numbers and numbers of 10 or more are returned as plain
     * digits.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Returns the raw bytes of the first non-loopback address whose family matches the request.
     * Interfaces with empty names or names starting with "p2p" or "lo" are skipped. Returns null
     * when nothing matches or when enumerating the interfaces throws.
     */
    public static synchronized byte[] getIPAddress2Byte(boolean isIPv4) {
        byte[] retData = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for ( NetworkInterface nif: interfaces ) {
                if(TextUtils.isEmpty(nif.getName()))
                    continue;
                if(nif.getName().startsWith("p2p") || nif.getName().startsWith("lo"))
                    continue;
                List<InetAddress> addrs = Collections.list(nif.getInetAddresses() );
                for ( InetAddress addr: addrs ) {
                    if ( ! addr.isLoopbackAddress() ) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        if ( isIPv4 == (!TextUtils.isEmpty(sAddr) && sAddr.indexOf(".") > 0) ){
                            return addr.getAddress();
                        } else
                            continue;
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * Reparses an RSS date such as "Mon, 02 Jan 2023 10:00:00 +0900" into "yyyy.MM.dd , EEE" form
     * with Korean weekday names. Text that does not parse is returned unchanged, and null gives an
     * empty string.
     */
    public static String convertToRssDate(String day) {
        SimpleDateFormat convert = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd , EEE", Locale.KOREA);
        String date = "";
        if (day != null) {
            try {
                date = sdf.format(convert.parse(day));
            } catch (ParseException e) {
                date = day;
            }
        }
        return date;
    }

    public static int getDimension(int id){
        return (int) RoseApp.getContext().getResources().getDimension(id);
    }

    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int toPixels(Resources resources, float dimen) {
        // Multiplies by screen density and truncates, so 10 at density 1.5 gives 15.
        return (int) (dimen * resources.getDisplayMetrics().density);
    }

    public static int toScreenPixels(Resources resources, float dimen) {
        // Uses sp units, so the result also follows the user's font scale, not only the density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dimen, resources.getDisplayMetrics());
    }

    /**
     * Shows the message as a long toast prefixed with "Tidal Msg : ". It also broadcasts the
     * unprefixed message with pop_type 1, so another listener can show the same notice.
     */
    public static void showTidalMsg(Context context, String message){
        if(sToast == null)
            sToast = Toast.makeText(context, "Tidal Msg : " + message, Toast.LENGTH_LONG);
        else
            sToast.setText("Tidal Msg : " + message);
        sToast.show();
        String type = ControlConst.PLAY_TYPE.TIDAL.toString();
        Intent intent = new Intent().setAction("com.renmeren.show.toast.noti").putExtra("type", type).putExtra("message", message).putExtra("pop_type", 1);
        context.sendBroadcast(intent);
    }

    /**
     * Resource-id variant: shows a short toast and broadcasts the resolved string with pop_type 0.
     */
    public static void showToast(Context context, int message_id){
        if(sToast == null)
            sToast = Toast.makeText(context,message_id, Toast.LENGTH_SHORT);
        else
            sToast.setText(message_id);
        sToast.show();
        String type = ControlConst.PLAY_TYPE.TIDAL.toString();
        Intent intent = new Intent().setAction("com.renmeren.show.toast.noti").putExtra("type", type).putExtra("message", context.getString(message_id)).putExtra("pop_type", 0);
        context.sendBroadcast(intent);
    }

    /**
     * String variant of the short toast. It uses the same shared Toast and the same notice
     * broadcast with pop_type 0.
     */
    public static void showToast(Context context, String message){
        if(sToast == null)
            sToast = Toast.makeText(context,message, Toast.LENGTH_SHORT);
        else
            sToast.setText(message);
        sToast.show();
        String type = ControlConst.PLAY_TYPE.TIDAL.toString();
        Intent intent = new Intent().setAction("com.renmeren.show.toast.noti").putExtra("type", type).putExtra("message", message).putExtra("pop_type", 0);
        context.sendBroadcast(intent);
    }

    /**
     * Joins the segments with "/" and URL-decodes the result as UTF-8. For example, ("albums",
     * "12%203") gives "albums/12 3". With no arguments, or if decoding fails, it returns null. A
     * null segment is appended as the text "null".
     */
    public static String setTidalPath(String... args){
        String path = null;
        StringBuffer buf = new StringBuffer();

        if(args.length > 0){
            for(String item : args){
                buf.append(item);
                buf.append("/");
            }
            try {
                // Trims the trailing "/" added after the last segment before decoding.
                path = URLDecoder.decode(buf.substring(0, buf.length()-1), "UTF-8");
                LogUtil.logD(TAG, "tidal api path : " + path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * True when any active network exists; whether that network is actually connected is not
     * checked.
     */
    public static boolean isNetworkState(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null;
        }

        return false;
    }

    /**
     * Logged in means the stored authorization token is non-empty after trimming.
     */
    public static boolean isTidalLogin(Context context){
        String token = SharedPrefManager.getAuthorization(context).trim();

        if(token.length() == 0)
            return false;
        return true;
    }

    /**
     * Packs the whole track list, the start position, the play mode and the shuffle flag into one
     * TidalQueueData. It then broadcasts the serialized form on "com.renmeren.rosetidal.play".
     * Nothing is sent when serialization returns null.
     */
    public static void sendPlayTrackArr(Context context, ArrayList<TidalItems> track, int position, int mode, int shuffle){

        TidalQueueData mItem = new TidalQueueData();

        mItem.setTidalModeItem(track);
        mItem.setCurrentPosition(position);
        mItem.setPlayType(mode);
        mItem.setShuffle(shuffle);

        String sendItem = UtilsKt.Companion.setDataFile(mItem);

        if(sendItem != null) {
            Intent intent = new Intent("com.renmeren.rosetidal.play");
            intent.putExtra("Value", sendItem);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Same queue broadcast as sendPlayTrackArr, but each video is first wrapped as a TidalItems. A
     * null or empty list sends nothing.
     */
    public static void sendPlayVideoArr(Context context, ArrayList<TidalVideoItems> track, int position, int mode, int shuffle){

        if(track == null || track.size() == 0)
            return;

        ArrayList<TidalItems> temp = new ArrayList<>();

        for(TidalVideoItems t : track){
            temp.add(new TidalItems(t));
        }

        TidalQueueData mItem = new TidalQueueData();

        mItem.setTidalModeItem(temp);
        mItem.setCurrentPosition(position);
        mItem.setPlayType(mode);
        mItem.setShuffle(shuffle);

        String sendItem = UtilsKt.Companion.setDataFile(mItem);

        if(sendItem != null) {
            Intent intent = new Intent("com.renmeren.rosetidal.play");
            intent.putExtra("Value", sendItem);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The music-mode flag plays no part; this only forwards to sendPlay.
     */
    public static void sendPlayTrack(Context context, boolean isMusicMode, TidalModeItem track, int position){
        sendPlay(context, track, position);
    }

    /**
     * Builds a 4-byte packet: two fixed header bytes, then the command and the value, each cut to
     * its low 8 bits (300 becomes 44). The packet is broadcast to the UDP bridge, and BR_KEY marks
     * it as a byte command.
     */
    public static void sendCommand(Context mContext, int command, int value) {
        byte[] data = new byte[] {(byte)0xAA, (byte) 0x20, (byte) command, (byte) value};
        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_UDP_WARE");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_BYTE_COMMAND");
        intent.putExtra("Value", data);
        mContext.sendBroadcast(intent);
    }

    /**
     * Broadcasts only the track at the given position. That position must be inside the track
     * list, or get throws IndexOutOfBoundsException.
     */
    private static void sendPlay(Context context, TidalModeItem track, int position){

        Intent sendItemIntent = new Intent();
        sendItemIntent.setAction("com.renmeren.rosetidal.tidal.item.play");
        sendItemIntent.putExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM,track.getTrack().getData().get(position));

        context.sendBroadcast(sendItemIntent);
    }

    /**
     * Opens the group detail screen in album mode for the track at the given position, passing the
     * item under the "qobuz_data" key.
     */
    public static void getTrackFromAlbum(Context context, TidalModeItem track, int position){

        TidalItems item = track.getTrack().getData().get(position);

        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("qobuz_mode", TidalModeItem.TYPE.ALBUM);
        intent.putExtra("qobuz_data", item);

        context.startActivity(intent);
    }

    /**
     * Works on a copy of the item and reduces the copy's playlist list to just the chosen
     * playlist. Because that playlist is then the only entry, the player screen is given position
     * 0.
     */
    public static void getTrackFromPlaylist(Context context, TidalModeItem item, int position, boolean isUserMode){

        TidalModeItem mData = new TidalModeItem(item);
        TidalPlayListItems playlist = mData.getPlaylist().getData().get(position);

        mData.getPlaylist().getData().clear();
        mData.getPlaylist().getData().add(playlist);

        Intent intent = new Intent(context, TidalPlayerActivity.class);
        intent.putExtra(TidalPlayerActivity.TIDAL_ITEM, mData);
        intent.putExtra(TidalPlayerActivity.TIDAL_ITEM_POSITION, 0);
        intent.putExtra(TidalPlayerActivity.TIDAL_ITEM_IS_TOP, false);
        intent.putExtra(TidalPlayerActivity.TIDAL_ITEM_TYPE, TidalModeItem.TYPE.PLAYLIST.toString());
        intent.putExtra(TidalPlayerActivity.TIDAL_ITEM_IS_USER_MODE, isUserMode);
        // Callers include the API bridge, a service, which can start an activity only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Launches the equalizer app's main activity by explicit component. Does nothing when that
     * package is not installed.
     */
    public static void goEqualizer(Context context) {
        String app_name = "com.renmeren.roseequalizer";
        String activity_name = "com.renmeren.roseequalizer.MainActivity";
        if (isAppInstalled(context, app_name)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(new ComponentName(app_name, activity_name));
            context.startActivity(i);
        }
    }

    /**
     * Enabled only when the property reads exactly "1"; a failed read counts as disabled.
     */
    public static boolean isEqualizerEnable() {
        String result = Utils.getProp("getprop rose.audio.eq_enabled");
        return result != null ? result.equals("1") : false;
    }

    /**
     * Checks only for "<name>.json" in the ROSE_WARE folder; the contents are not checked.
     */
    public static boolean isFileCheck(String name){
        File fl = new File(MusicDataPath(),name + ".json");
        LogUtil.logD("Util_music" , "isFileCheck file : " +  fl.getPath());
        return fl.exists();
    }

    /**
     * When the folder holds more files than count, a count of 0 deletes every file. Any other
     * count deletes only the first file in listing order and stops. If the folder does not exist,
     * nothing happens.
     */
    public static void removeMusicData(int count){
        File mFilePath = new File(MusicDataPath());
        if(mFilePath.exists()){
            File[] list = mFilePath.listFiles();
            LogUtil.logD("Util_music", "removeMusicData pre length : " + mFilePath.listFiles().length);
            if(list.length > count){
                for(File f : list){
                    f.delete();
                    if(count != 0)
                        break;
                }
            }
            LogUtil.logD("Util_music", "removeMusicData finish length : " + mFilePath.listFiles().length);
        }
    }

    /**
     * Creates the ROSE_WARE folder with a single-level mkdir, so its parent must already exist.
     * Then it creates "<name>.json". Returns true only when this call created the file; it returns
     * false if the file already existed or creation failed.
     */
    public static boolean makeFileCheck(String name){

        File file = new File(MusicDataPath());
        if(!file.exists())
            file.mkdir();

        File mFile = new File(MusicDataPath(),name + ".json");

        if(!mFile.exists()){
            try {
                return mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Serializes data with Gson and overwrites "<name>.json" in the ROSE_WARE folder. The folder
     * must already exist, which makeFileCheck provides. The writer is closed in finally, and the
     * result is true only when no IOException occurred.
     */
    public static boolean writeMusicDataFile(String name, Object data){

        boolean isSuccess = false;
        try {
            BufferedWriter mBufWirte = new BufferedWriter(new FileWriter(MusicDataPath() + "/" + name + ".json"));
            try {
                Gson mGs = new Gson();
                mBufWirte.write(mGs.toJson(data));
                mBufWirte.flush();
            } finally {
                mBufWirte.close();
            }
            isSuccess = true;
            LogUtil.logD("Util_music", "writeMusicDataFile");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Reads "<name>.json" as cls and returns the parsed object. The passed-in t is returned
     * unchanged when the file is missing or parsing fails.
     */
    public static <T> T readTextFile(String name, T t, Class cls){

        Gson gs = new Gson();
        File file = new File(MusicDataPath(),name + ".json");

        if(file.exists()){
            FileReader mFr = null;
            try {
                mFr = new FileReader(file);
                t = (T) gs.fromJson(mFr, cls);
                // The file is consumed once: it is deleted after a successful parse, and the
                // finally block deletes it again after a failure. A second call therefore returns
                // the default.
                file.delete();
                LogUtil.logD("Util_music", "readTextFile : " + name + ", delete success");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            } catch (JsonIOException e){
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }finally {
                if(mFr != null){
                    try {
                        mFr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(file.exists()){
                    file.delete();
                }
            }
        }
        return t;
    }

    /**
     * True for any class name except the main activity's; a null argument throws.
     */
    public static boolean backPointCheck(String last_back_point){
        String [] bp = { "com.renmeren.rosetidal.ui.activity.MainActivity"};

        return !last_back_point.equals(bp[0]);
    }

    public static String getRunActivityClassName(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of getRunningTasks(1) and returns its top activity's class name.
        // An empty task list would throw here.
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity.getClassName();
    }

    /**
     * Maps track, album and playlist types to their plural path words; every other type gives
     * null.
     */
    public static String getTypeString(TidalModeItem.TYPE mode){

        if(mode == TidalModeItem.TYPE.TRACK){
            return "tracks";
        }else if(mode == TidalModeItem.TYPE.ALBUM){
            return "albums";
        }else if(mode == TidalModeItem.TYPE.PLAYLIST){
            return "playlists";
        }
        return null;
    }

    /**
     * Picks the id that identifies the group for each mode. TRACK and GOTO_ALBUM_TRACK use the
     * track id at the position. ALBUM uses the album id of that item, or the item's own id if it
     * has no album. PLAYLIST uses the playlist UUID, MIX and VIDEO_MIX use the mix id and ignore
     * the position, and ARTIST uses the single artist, else the artist at the position. Any other
     * case, or a null item, gives an empty string.
     */
    public static String setGropupID(TidalModeItem mItem, int position){

        if(mItem != null){
            switch (mItem.getModelType()){
                case TRACK:
                case GOTO_ALBUM_TRACK:
                    return String.valueOf(mItem.getTrack().getData().get(position).getId());
                case ALBUM:
                    if(mItem.getTrack().getData().get(position).getAlbum() != null)
                        return String.valueOf(mItem.getTrack().getData().get(position).getAlbum().getId());
                    else
                        return String.valueOf(mItem.getTrack().getData().get(position).getId());
                case PLAYLIST:
                    return mItem.getPlaylist().getData().get(position).getUuid();
                case MIX:
                case VIDEO_MIX:
                    return String.valueOf(mItem.getMix().getId());
                case ARTIST:
                    if(mItem.getArtist() != null)
                        return String.valueOf(mItem.getArtist().getId());
                    else if(mItem.getArtists() != null)
                        return String.valueOf(mItem.getArtists().getData().get(position).getId());
            }
        }
        return "";
    }

    /**
     * Joins multiple artist names with commas, for example A and B give "A,B". It falls back to
     * the single artist field, and gives an empty string when neither is set.
     */
    public static String getArtistName(TidalItems mItem){
        String name = "";

        if(mItem != null) {
            if (mItem.getArtists() != null && mItem.getArtists().size() > 0) {
                for (Artist n : mItem.getArtists()) {
                    name += n.getName();
                    name += ",";
                }
                // Removes the comma added after the last name.
                name = name.substring(0, name.length() - 1);
            } else if (mItem.getArtist() != null)
                name = mItem.getArtist().getName();
        }
        return name;
    }

    /**
     * Sends the show-main-activity broadcast only while the top activity belongs to a class under
     * the com.renmeren.rosetidal package prefix.
     */
    public static void onLogProcess(Context context){
        if(context != null){
            String mCurActivity = Utils.getRunActivityClassName(context);

            if(mCurActivity.startsWith("com.renmeren.rosetidal")){
                Intent intent = new Intent().setAction("com.renmeren.rosetidal.ACTION_SHOW_TIDAL_MAIN_ACTIVITY");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Dialogs use a wider left margin fraction on the RS150 model: 0.16 instead of 0.1.
     */
    public static float getDialogLeftMargin() {
        return Build.MODEL.equals("RS150") ? 0.16f : 0.1f;
    }

    /**
     * Sends a shell command string to the same UDP bridge as the byte form; here BR_KEY marks a
     * string command and the text goes in BR_VALUE.
     */
    public static void sendCommand(Context mContext, String command) {
        Log.d("TidalMediaPlayService", "sendCommand " + command);
        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_UDP_WARE");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_STRING_COMMAND");
        intent.putExtra("BR_VALUE", command);
        mContext.sendBroadcast(intent);
    }

    public static void setTidalIp(Context mContext) {
        String ip = SharedPrefManager.getTidalIp(mContext);
        String cmd = null;
        if(ip.equals("0.0.0.0")) {
            cmd = "busybox echo -e \"127.0.0.1 localhost\\n::1 ip6-localhost\" > /data/rose/hosts";
            Utils.sendCommand(mContext, cmd);
        } else {
            // In manual mode, the stored address is mapped to the four TIDAL audio hosts on one
            // hosts line. In automatic mode, the line is just the stored text.
            if(!SharedPrefManager.getTidalIpAutomatic(mContext)) {
                String tmpIp = ip + " ab-pr-ak.audio.tidal.com sp-pr-ak.audio.tidal.com ab-ad-ak.audio.tidal.com sp-ad-ak.audio.tidal.com";
                ip = tmpIp;
            }

            // The reset with ">" must be sent before the append with ">>"; otherwise earlier
            // entries would stay or the new line would be lost.
            cmd = "busybox echo -e \"127.0.0.1 localhost\\n::1 ip6-localhost\" > /data/rose/hosts";
            Utils.sendCommand(mContext, cmd);
            // The line is placed inside double quotes in the shell command, so quoteShellArg
            // escapes the characters a shell still treats as special there.
            cmd = "busybox echo \"" + quoteShellArg(ip) + "\" >> /data/rose/hosts";
            Utils.sendCommand(mContext, cmd);
        }
    }

    /**
     * Puts a backslash before each \, ", $ and `, for example a"b becomes a\"b. Other characters
     * are copied as they are.
     */
    private static String quoteShellArg(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '$' || c == '`') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A null item or null type is not a video. Otherwise only the six listed type strings count,
     * and the match is exact and case-sensitive.
     */
    public static boolean isVideoType(TidalItems item){
        boolean isVideo = false;

        if(item == null || item.getType() == null)
            return isVideo;

        switch (item.getType()){
            case "video":
            case "Music Video":
            case "Interview":
            case "Live":
            case "Documentary":
            case "Other":
                isVideo = true;
        }

        return isVideo;
    }

    /**
     * Same top-task lookup as getRunActivityClassName, but returns the full ComponentName.
     */
    public static ComponentName getTopComponentName(Context context){
        ActivityManager mAm = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = mAm.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity;
    }

    /**
     * Starts the VU meter as a service, passing the orientation in "isRotate". It does this only
     * when the package is installed and that service class is not already running, so repeated
     * calls do not start it again.
     */
    public static void goVuMeter(Context context, boolean landscape) {

        String app_name = "com.renmeren.rosevumeter";
        String activity_name = "com.renmeren.rosevumeter.VuMeterUIService";
        if (isAppInstalled(context, app_name)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.putExtra("isRotate", landscape);
            if (!isServiceRunningCheck(context, activity_name)) {
                i.setComponent(new ComponentName(app_name, activity_name));
                context.startService(i);
            }
        }
    }

    /**
     * Package lookup by name: a NameNotFoundException means not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs the command directly, without a shell, and returns only the first line of its output.
     * It gives null when the process cannot be started or prints nothing. An unset property
     * usually reads as an empty line, which is why callers also check for an empty string.
     */
    public static String getProp(String command) {
        String result = null;
        try {
            Process p = Runtime.getRuntime().exec(command);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()), 2048);
            try {
                result = stdInput.readLine();
            } finally {
                stdInput.close();
                p.destroy();
            }
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Defaults to 15 when the property is missing, empty or not a whole number.
     */
    public static int getPlayTypeProperty() {
        String playTypeStr = "getprop rose.audio.music.playType";
        int playType = 15;
        playTypeStr = getProp(playTypeStr);
        if (playTypeStr != null && playTypeStr.length() > 0) {
            try {
                playType = Integer.valueOf(playTypeStr);
            } catch (NumberFormatException e) {
                playType = 15;
            }
        }
        return playType;
    }

    /**
     * Every format except "DOLBY_ATMOS" is reported as supported, null included.
     */
    public static boolean checkSupport(String format) {
        if ("DOLBY_ATMOS".equals(format)) {
            return false; //note : DOLBY ATMOS is not supported.
        } else {
            return true;
        }
    }

    /**
     * Recursively adds up the lengths of all files under a directory. A plain file returns its own
     * length.
     */
    public static long getFolderSize(File file) {
        long length = 0;
        if(file.isDirectory()){
            File[] items = file.listFiles();

            for(File item : items){
                length += getFolderSize(item);
            }
        }else{
            length = file.length();
        }
        return length;
    }


    public static String getFileSize(long size, boolean isUnit) {
        return getFileSize(size, "", isUnit);
    }

    /**
     * The unit index is the whole part of log base 1024 of the size. For example, 1536 gives 1.06,
     * so index 1, then 1536/1024 = 1.5, shown as "1.5 KB". A size of 0 or less returns "0" with no
     * unit.
     */
    public static String getFileSize(long size, String fmt, boolean isUnit) {
        if (size <= 0)
            return "0";

        String[] byteUnits = {"B", "KB", "MB", "GB"};
        String unit = "";
        String convSize;
        int unitIdx = (int) (Math.log10(size) / Math.log10(1024));
        // terabyte sizes are shown in GB, the largest unit.
        unitIdx = unitIdx == 4 ? 3 : unitIdx;
        // An empty pattern selects the default "#,##0.#", which has grouping separators and at
        // most one decimal place.
        if (fmt != null && fmt.length() == 0) {
            convSize = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unitIdx));
        } else {
            convSize = new DecimalFormat(fmt).format(size / Math.pow(1024, unitIdx));
        }

        if (isUnit)
            unit = " " + byteUnits[unitIdx];

        return convSize + unit;
    }

    public static int dpToPixel(Context context, double dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Recursively deletes the files under the path, keeping any ".nomedia" files. The directories
     * themselves are left in place.
     */
    public static void removeDir(final String path) {
        final File file = new File(path);
        final File[] childFiles = file.listFiles();
        if (file.length() <= 0) {
            return;
        }
        for (final File childFile : childFiles) {
            if (childFile.isDirectory()) {
                removeDir(childFile.getAbsolutePath());
            } else {
                if (!childFile.getName().equals(".nomedia"))
                    childFile.delete();
            }
        }
    }

    /**
     * Frees space by removing up to five successful downloads, in the order the DownloadManager
     * cursor returns them. This happens when the folder is larger than the configured cache size,
     * or when free space is below the requested size. The requested size is raised to at least
     * 104857600 bytes (100 MiB).
     */
    public static void checkAbailable(Context mContext, String folder_path, long filesize) {
        final StatFs stat = new StatFs(folder_path);
        // Free space is computed as the free block count times the block size, both widened to
        // long first.
        long available = (long) stat.getFreeBlocks() * (long) stat.getBlockSize();
        boolean isAvailable = (getFolderSize( new File(folder_path)) > SharedPrefManager.getCacheSize(mContext));
        if (104857600L > filesize) {
            filesize = 104857600L;
        }

        if(isAvailable || available < filesize) {
            LogUtil.logD(TAG, "bytesAvailable = " + available + "   checkSize = " + filesize);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

            Cursor completeCursor = manager.query(query);
            if (completeCursor.getCount() > 0) {
                LogUtil.logD(TAG, "old file delete >> start");
                for (int i = 0; i < 5; i++) {
                    if (completeCursor.moveToNext()) {
                        // Each removed entry is identified by its DownloadManager id.
                        long index = completeCursor.getLong(completeCursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        manager.remove(index);
                    } else {
                        break;
                    }
                }
                LogUtil.logD(TAG, "old file delete >> end");
            }
            completeCursor.close();
        }
    }

    /**
     * Adds up file sizes in whole MiB, dividing each file before summing. A 1.5 MiB file therefore
     * counts as 1, and files under 1 MiB count as 0. An unreadable or missing directory gives 0.
     */
    public static long folderMemoryCheckMB(String path) {
        long totalMemory = 0;
        File dir = new File(path);
        final File[] childFiles = dir.listFiles();
        if (childFiles == null) {
            return 0;
        }
        for (final File childFile : childFiles) {
            if (childFile.isDirectory()) {
                totalMemory += folderMemoryCheckMB(childFile.getAbsolutePath());
            } else {
                totalMemory += childFile.length() / 1024L / 1024L;
                if (totalMemory > 100000) {
                    LogUtil.logD(TAG, "totalMemory = " + totalMemory + "MB");
                }
            }
        }
        return totalMemory;
    }

    /**
     * Finds the first thumbnail entry that contains key and reads the text after its first ":".
     * Only "true" gives true, so "cache:true" with key "cache" is true. The search stops at the
     * first match even when its value is false. An entry without a colon is compared whole.
     */
    public static boolean isCheckStateItemValue(CurrentStateItem currentState, String key) {
        boolean isValue = false;
        if (currentState != null && currentState.getThumbnail().size() > 0) {
            for (String item : currentState.getThumbnail()) {
                if (item != null && item.contains(key)) {
                    int i = item.indexOf(":");
                    String result = item.substring(i + 1, item.length());
                    if (result.equals("true")) {
                        isValue = true;
                    }
                    break;
                }
            }
        }
        return isValue;
    }

    /**
     * Looks for a successful download whose title equals filename. It only searches when the
     * configured cache folder exists; otherwise it returns false.
     */
    public static boolean isCompleteFile(Context mContext, String filename) {
        boolean isCompleteFile = false;

        File cacheDir = new File(SharedPrefManager.getCachePath(mContext));
        if (cacheDir.exists()) {
            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor completeCursor = manager.query(query);
            LogUtil.logD(TAG, "main isCompleteFile() : cursor.getCount()= " + completeCursor.getCount());
            if (completeCursor != null && completeCursor.getCount() > 0) {
                completeCursor.moveToFirst();
                do {
                    if (completeCursor.getString(completeCursor.getColumnIndex(DownloadManager.COLUMN_TITLE)).equals(filename)) {
                        isCompleteFile = true;
                        break;
                    }
                } while(completeCursor.moveToNext());
            }
            completeCursor.close();
        }
        return isCompleteFile;
    }

    /**
     * Turns a zero-based position into a one-based number with at least two digits: 0 gives "01"
     * and 9 gives "10".
     */
    public static String getTrackCnt(int position) {
        String count = "";
        if (10 > position + 1) {
            count = "0" + (position + 1);
        } else {
            count = String.valueOf((position + 1));
        }
        return count;
    }

    /**
     * Sets the heart icon for counts 0 to 3; any other count leaves the current background as it
     * is.
     */
    public static void setFavCnt(ImageView view, int cnt) {
        switch (cnt) {
            case 0:
                view.setBackgroundResource(R.drawable.heart_ico_0);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.heart_ico_1);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.heart_ico_2);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.heart_ico_3);
                break;
        }
    }

    /**
     * Compares className with the class name of every running service and stops at the first
     * match.
     */
    public static boolean isServiceRunningCheck(Context mContext, String className) {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = null;

        boolean isRun = false;

        if (am.getRunningServices(Integer.MAX_VALUE) != null){
            list = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo info : list){
                if (className.equals(info.service.getClassName())){
                    isRun = true;
                    break;
                }
            }
        } else {
            Log.d("isServiceRunningCheck", "manager.getRunningServices list is null");
        }
        return isRun;
    }

    /**
     * The music cache is on only on the RS150T model, and only when the cache state equals 1.
     */
    public static boolean isMusicCache() {
        boolean isCache;
        if(Build.MODEL.equals("RS150T") && UtilsKt.Companion.getCacheState() == 1) {
                isCache = true;
        } else {
            isCache = false;
        }
        return isCache;
    }

    /**
     * Maps 17, 18 and 19 to 15, 12 and 13; every other value is returned as it is.
     */
    public static int getRealType(int playType) {
        int realType = 0;
        switch (playType) {
            case 17:
                realType = 15;
                break;
            case 18:
                realType = 12;
                break;
            case 19:
                realType = 13;
                break;
            default:
                realType = playType;
                break;
        }
        return realType;
    }
}
