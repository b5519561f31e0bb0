/*
 * Sends a debug or crash report as a form-encoded HTTP POST through Volley, blocking the calling
 * thread until a reply arrives or 20 seconds pass. sendDebugLog gathers the platform, the device
 * maker, model and OS release, the package name with its version name, and the report text. It
 * then hands them to postDebugLog with the URL read from ConfigStore.
 */
package tw.com.quametia.windspeedmeter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class DebugReporter {

    public static int sendDebugLog(Context context, String content) {


        // The result is 0 even when the post fails, because that error is caught in the inner
        // block. It is -1 only when reading package info or building the parameters throws.
        int ret = 0;
        try {

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;

            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "ANDROID");
            params.put("model", Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE);
            params.put("package", context.getPackageName() + "(" + version + ")");
            params.put("content", content);

            try {
                postDebugLog(context, ConfigStore.getDebugServerUrl(context), params);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            ret = -1;
            e.printStackTrace();
        }


        return ret;
    }

    static String postDebugLog(Context context, String url, final HashMap<String, String> params) {

        String rxLine = "";
        RequestQueue requestQueue = null;
        try {

            // A new request queue is created on every call and stopped when the call ends.
            requestQueue = Volley.newRequestQueue(context);

            RequestFuture<String> future = RequestFuture.newFuture();
            // The future serves as both the success and the error listener, so future.get either
            // returns the response body or throws.
            StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
                @Override
                protected Map<String, String> getParams() {

                    return params;
                }
            };
            requestQueue.add(request);
            // Blocks for up to 20 * 1000 = 20000 ms. A timeout or error is logged and the empty
            // string is returned.
            rxLine = future.get(20 * 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (requestQueue != null)
                requestQueue.stop();
        }
        return rxLine;
    }
}
