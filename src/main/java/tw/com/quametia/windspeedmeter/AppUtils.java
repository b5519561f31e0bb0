/*
 * Static helpers and process-wide state shared by the app's screens. The state is an application
 * context, a scan flag and the chosen device, kept in static fields that callers assign directly.
 * Dialogs and runnables are posted to the main looper so any thread can call them. The rest are
 * file and directory helpers, a network check and a batch runtime-permission request.
 */
package tw.com.quametia.windspeedmeter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tw.com.quametia.windspeedmeter.ble.Setting;

public final class AppUtils {

    /**
     * Read by the crash handler to send reports. It stays null until some caller assigns it, and
     * while it is null crash uploads are skipped.
     */
    public static Context appContext;

    /**
     * Plain static flag with no synchronization. BaseActivity.onResume reads it through
     * isScanning.
     */
    private static boolean scanning = false;

    /**
     * Requested as one batch by checkPermissions whenever any single entry is not yet granted.
     */
    private static String[] requiredPermissions = {

            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static Setting selectedDevice;


    public static void startActivityNewTask(Context context, Intent intent) {
        // setFlags replaces whatever flags the intent already carried, so only single-top and
        // no-animation apply. Single-top reuses an instance already at the top of the stack
        // instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static void setScanning(boolean value) {
        scanning = value;
    }

    public static boolean isScanning() {
        return scanning;
    }

    public static void sleepQuietly(long time) {
        // An interrupt ends the sleep early and is swallowed, so the thread's interrupted status
        // is not restored.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    public static void showMessageDialog(final Context context, final int messageResId) {

        // The dialog is built later on the main thread, so the context must still be able to host
        // a window when the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(messageResId);
                dialog.setNegativeButton(R.string.i_see, null);
                dialog.show();
            }
        });

    }

    public static boolean isEmpty(String text) {
        // Treats null and a zero-length string alike; text of only spaces counts as not empty.
        return (text == null || text.length() < 1);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void runOnMainThread(Runnable runnable) {

        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String getFilesDirPath(Context context) {

        return context.getFilesDir().getPath();
    }

    public static float parseNumber(String s) {

        // Drops grouping commas before parsing, so "1,234.5" gives 1234.5. Null input throws, and
        // so does any other non-numeric text.
        return Float.parseFloat(s.replace(",", ""));
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Each pass writes only the len
            // bytes actually read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Runs in finally so the streams are closed even when a read or write throws.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void checkPermissions(Activity activity) {

        // Before API 23, permissions are granted at install, so there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        boolean noPermission = false;
        // Stops at the first permission that is not granted, leaving noPermission true.
        for (String permission : requiredPermissions) {

            noPermission = (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED);
            if (noPermission) {
                break;
            }
        }
        if (noPermission) {
            // Request code 200 is the value BaseActivity.onRequestPermissionsResult checks for.
            activity.requestPermissions(requiredPermissions, 200);
        }

    }

    public static void ensureDirectory(String dirName) {
        File mediaDir = new File(dirName);

        if (!mediaDir.exists()) {

            try {
                // mkdirs also creates missing parent directories. Its boolean result is ignored,
                // so a failure that does not throw goes unnoticed.
                mediaDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static String getExternalShareDir(Context context) {


        // Only builds the path, for example filesDir + "/external_share"; ensureDirectory must be
        // called to create it.
        return AppUtils.getFilesDirPath(context) + File.separator + "external_share";
    }


}
