/*
 * Sets the shared context in AppUtils at startup and installs a CrashReporter as the default
 * uncaught exception handler, wrapping the previous handler unless one is already installed.
 */
package tw.com.quametia.windspeedmeter;

import android.app.Application;

public class MyApplication extends Application {
    TrendActivity trendActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.appContext = this;
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!(currentHandler instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(currentHandler));
        }
    }
}
