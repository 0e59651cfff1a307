/*
 * Reads and writes one integer HDMI on/off flag held by another app's content provider, through
 * the settings URI. Reading maps the first row's hdmi_on_off column to true only when it equals 1.
 * Writing stores 1 or 0.
 */
package com.renmeren.rosetidal.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Provider{
    private static String URL = "content://com.renmeren.roseware.RoseWareProvider/token";
    private static String SETTING_URL = "content://com.renmeren.roseware.RoseWareProvider/settings";

    public static boolean getHdmiDB(Context context){
        boolean retValue;
        int result = -1;
        // query can return null when no provider answers the URI. result then stays -1 and the
        // flag reads false.
        Cursor c = context.getContentResolver().query(Uri.parse(SETTING_URL), null, null, null, null);
        if(c != null){
            try {
                // With no row the setting reads as off.
                if(c.moveToFirst())
                    result = c.getInt(c.getColumnIndex("hdmi_on_off"));
            } finally {
                c.close();
            }
        }
        // Any value other than 1 gives false, including the -1 default when there is no row or
        // cursor.
        if(result == 1){
            retValue = true;
        }else{
            retValue = false;
        }

        return retValue;
    }
    public static void setHdmiDB(Context context, boolean isOn){
        int hdmiOnOff;
        if(isOn){
            hdmiOnOff = 1;
        }else{
            hdmiOnOff = 0;
        }
        ContentValues values = new ContentValues();
        values.put("hdmi_on_off", hdmiOnOff);
        // No selection is passed, so which rows change is left entirely to the provider.
        context.getContentResolver().update(Uri.parse(SETTING_URL), values, null, null);

    }
}
