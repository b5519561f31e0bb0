/*
 * Base for the app's screens. onCreate stores this as context and activity, runs the setupContent
 * hook and requests permissions. onResume runs initViews, which binds the shared title bar with
 * its back button, export button and progress bar once. Subclasses override setupContent,
 * handleBack, onExportClicked, shouldFinishOnResume and releaseResources. One wait dialog is
 * created lazily and shown or dismissed through main-thread posts; onDestroy dismisses it before
 * calling releaseResources.
 */
package tw.com.quametia.windspeedmeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class BaseActivity extends Activity {

    protected Context context = null;
    protected Activity activity = null;
    protected View titleView = null;
    protected TextView titleTextView;
    protected ImageButton backButton;
    protected ImageButton exportButton;
    protected ProgressBar progressBar;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Any touch while a view has focus hides the soft keyboard, and the event is still
        // dispatched normally afterwards.
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(activity);
        }

        return super.dispatchTouchEvent(event);
    }

    protected void handleBack(Context context) {

        finish();
    }

    protected void dismissWaitDialog() {
        // Main-thread posts run in order, so a dismiss posted after a showWaitDialog call always
        // runs after that show.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // When the title bar's back button is visible, the handleBack hook runs first and the
        // default back handling still runs after it.
        if (backButton != null && backButton.getVisibility() == View.VISIBLE)
            handleBack(context);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setupContent and the permission check so that both can use these fields.
        context = this;
        activity = this;

        setupContent();

        AppUtils.checkPermissions(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the activity; releaseResources
        // runs only after this.
        if (waitDialog != null)
            waitDialog.dismiss();

        releaseResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty result array counts as not granted, as when the permission request is
            // interrupted.
            boolean allGranted = grantResults != null && grantResults.length > 0;
            // The loop stops at the first denied entry.
            for (int i = 0; allGranted && i < grantResults.length; i++)
                allGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {

            } else {
                Toast.makeText(this, getString(R.string.please_grant_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hook read by onResume together with AppUtils.isScanning.
     */
    protected boolean shouldFinishOnResume() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        initViews();

        // A subclass that returns true from shouldFinishOnResume closes when resumed while
        // AppUtils reports a scan.
        if (shouldFinishOnResume() && AppUtils.isScanning())
            finish();
    }

    public void setBackButtonVisible(boolean visible) {
        if (backButton != null)
            backButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public void setExportButtonVisible(boolean visible) {
        if (exportButton != null) {
            exportButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    protected void onExportClicked(Context context) {

    }

    protected void initViews() {
        // titleView serves as the done-once marker, so every resume after the first returns here.
        // The content set up in setupContent must contain titleView and the controls looked up
        // below, or these lookups throw on a null view.
        if (titleView != null)
            return;

        this.titleView = findViewById(R.id.titleView);
        titleTextView = titleView.findViewById(R.id.titleTextView);

        backButton = titleView.findViewById(R.id.backButtonImageButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(context);
            }
        });


        // Searched in the whole activity, while the other title controls are searched only inside
        // titleView.
        exportButton = findViewById(R.id.exportButtonImageButton);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExportClicked(context);
            }
        });
        progressBar = titleView.findViewById(R.id.titleProgressBar);
    }


    @Override
    public void setTitle(int resId) {

        // Works only after initViews has run in onResume; before then titleTextView is still null.
        titleTextView.setText(getString(resId));
    }

    protected void setupContent() {

    }


    protected void setProgressVisible(boolean visible) {

        // Also needs initViews to have run. Green with MULTIPLY tints the indeterminate drawable.
        progressBar.setVisibility((visible) ? View.VISIBLE : View.GONE);

        progressBar.getProgressDrawable();

        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    Color.GREEN, PorterDuff.Mode.MULTIPLY);
        }

    }

    /**
     * Created once per activity and reused; touched only on the main thread.
     */
    private Dialog waitDialog;

    protected void showWaitMessage(int resourceId) {
        showWaitDialog(getString(resourceId));
    }

    protected void showWaitDialog(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                if (null == waitDialog) {
                    waitDialog = new Dialog(activity);
                    waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //不顯示標題
                    waitDialog.setContentView(R.layout.dialog_wait_alert);
                    waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Back cannot cancel the dialog, but a touch outside it can. A tap on waitView
                    // also dismisses it.
                    waitDialog.setCancelable(false);
                    waitDialog.setCanceledOnTouchOutside(true);
                    View waitView = waitDialog.findViewById(R.id.waitView);
                    waitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissWaitDialog();
                        }
                    });
                }

                TextView messageTextView = waitDialog.findViewById(R.id.waitMessageTextView);
                messageTextView.setText(message);


                // Dismissing first re-shows a dialog already on screen with its new message.
                // Exceptions from show, such as when the activity's window is gone, are only
                // logged.
                try {
                    if (waitDialog.isShowing())
                        waitDialog.dismiss();
                    waitDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * Hook called from onDestroy after the wait dialog has been dismissed.
     */
    protected void releaseResources() {
    }


}
