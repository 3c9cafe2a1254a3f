/*
 * Singleton that holds a user token string and reads device identity and display size. getDeviceID
 * builds a UUID from the ANDROID_ID hash in its high 64 bits and the HARDWARE and BRAND hashes in
 * its low 64 bits, so the id stays the same while those three values do. The display helpers are
 * static and go through WindowManager.
 */
package com.fenrotro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.UUID;

public class KDDevice {
    private static KDDevice instance = new KDDevice();

    private String u_token = "";
    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    private KDDevice() {
    }

    public static KDDevice getInstance() {
        return instance;
    }

    public String getSERIAL() {
        String serial = "";
        try {
            serial = android.os.Build.SERIAL;

            return serial;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return serial;
    }

    public String getAndroidID(ContentResolver ctx) {
        String str_androidID = "";

        str_androidID = Settings.Secure.getString(ctx, Settings.Secure.ANDROID_ID); //唯一的设备ID：
        // Prefixing "" turns a null ANDROID_ID into the text "null", so getDeviceID can still hash
        // it.
        return "" + str_androidID;
    }

    public String getDeviceID(TelephonyManager tm, ContentResolver ctx, Context context) {
        String str_uuid = "";

        try {
            String tmDevice, tmSerial, androidId;
            tmDevice = android.os.Build.HARDWARE;

            tmSerial = android.os.Build.BRAND;

            androidId = getAndroidID(ctx); //唯一的设备ID：
            // The HARDWARE hash fills the upper 32 low bits and BRAND's is OR'd below; BRAND's int
            // is sign-extended first, so a negative hash sets all of those upper 32 bits to one.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            String deviceId = deviceUuid.toString(); //这个16进制数就是咱们想要的了。
            str_uuid = deviceId;
        } catch (Exception ex) {
            // On failure the exception text is toasted and "" is returned.
            Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
            System.out.println("e = " + ex.toString());
        }

        return str_uuid;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics, from API 17, reports the full physical display including system bars;
        // getMetrics may report a smaller app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    public static void printDisplayMetrics(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        System.out.println("---printDisplayMetrics---" +
                "widthPixels=" + dm.widthPixels + ", heightPixels=" + dm.heightPixels +
                ", density=" + dm.density + ", densityDpi=" + dm.densityDpi);
    }

}
