package tw.com.quametia.windspeedmeter;

import android.content.Context;

/**
 * crash reporter
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;


    public CrashReporter(Thread.UncaughtExceptionHandler pDefaultHandler) {

        defaultHandler = pDefaultHandler;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // The report holds the exception, the thread, its stack, then the direct cause and its
        // stack; deeper causes are left out.
        final StackTraceElement[] stackTrace = e.getStackTrace();
        final String report = e.toString() + "\n\n";
        final String threadName = t.toString();
        String errorReport = report + "--------- Stack trace ---------\n\n" + threadName;
        for (StackTraceElement element : stackTrace) {
            errorReport += "    " + element.toString() + "\n";
        }

        errorReport += "-------------------------------\n\n";
        errorReport += "--------- Cause ---------\n\n";
        final Throwable cause = e.getCause();
        if (cause != null) {
            errorReport += cause.toString() + "\n\n";
            final StackTraceElement[] causeTrace = cause.getStackTrace();
            for (StackTraceElement element : causeTrace) {
                errorReport += "    " + element.toString() + "\n";
            }
        }

        errorReport += "-------------------------------\n\n";

        Context context = AppUtils.appContext;

        // Uploads on a new thread only when a context is set and the network is up, and waits for
        // it to finish.
        if (context != null && AppUtils.isNetworkConnected(context)) {

            final String report1 = errorReport;
            Thread upload = new Thread() {
                @Override
                public void run() {
                    DebugReporter.sendDebugLog(AppUtils.appContext, report1);
                }
            };
            upload.start();
            try {
                upload.join();
            } catch (InterruptedException interrupted) {
                // pass on to the previous handler at once
            }
        }


        // Always passes on to the previous handler, which normally ends the process.
        defaultHandler.uncaughtException(t, e);
    }
}
