/*
 * Runs the meter's main screen. BleActivity callbacks report connection changes and readings, and
 * onMeasurement shows each reading in the selected units and stores at most one per update
 * interval through LogListStore. The export flow writes the stored readings to an .xls sheet with
 * jxl on a worker thread, then saves the file or shares it. Status codes passed to
 * setConnectionState are re-posted to MainHandler, which updates the status label and starts
 * connections on its own thread. Unit and interval choices persist in ConfigStore and are loaded
 * in onCreate, before any reading or export uses them.
 */
package tw.com.quametia.windspeedmeter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import jxl.Cell;
import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import tw.com.quametia.windspeedmeter.db.ConfigStore;
import tw.com.quametia.windspeedmeter.db.LogListStore;
import tw.com.quametia.windspeedmeter.db.LogQuery;

/**
 * Main screen that shows live temperature and wind speed from the BLE meter, logs readings at the
 * chosen interval, and exports the log as an .xls file. The MSG_* values are also the status codes
 * passed to setConnectionState, so they must stay in step with the base class.
 */
public class MainActivity extends BleActivity implements View.OnClickListener {
    /**
     * Each code is used both as a Handler message what and as a status passed to
     * setConnectionState; MainHandler switches on these same values.
     */
    private static final int MSG_START_SCAN = 0;
    private static final int MSG_DISCONNECT = 1;
    private static final int MSG_REQUEST_BT_ON = 2;
    private static final int MSG_CONNECTING = 3;
    private static final int MSG_CONNECTED = 4;
    private static final int MSG_DISCONNECTED = 5;

    /**
     * Minimum number of seconds between stored readings. It is loaded from ConfigStore in onCreate
     * and changed by the interval dialog.
     */
    private int updateIntervalSeconds;
    /**
     * Epoch seconds of the last stored reading. It starts at 0, so the first reading after launch
     * is always stored.
     */
    private long lastSaveTime;
    /** _id of the newest reading an export has written; clearing stops there. */
    private long lastExportedId;
    /**
     * Stays null when onCreate returns early because BLE is unsupported, which is why onDestroy
     * checks it.
     */
    private MainHandler handler;
    private DecimalFormat celsiusFormat;
    private DecimalFormat msFormat;
    private DecimalFormat ftMinFormat;
    private DecimalFormat kmhFormat;
    private DecimalFormat mphFormat;
    private DecimalFormat knotsFormat;
    private ImageView batteryImageView;
    private TextView temperatureTextView;
    private TextView temperatureUnitTextView;
    private TextView windSpeedTextView;
    private TextView windSpeedUnitTextView;
    private TextView updateIntervalTextView;
    private TextView connectStatusTextView;
    /**
     * Only the exact strings "°C" and "°F", or "m/s", "ft/min", "km/h", "MPH" and "knots", pick a
     * display format and a database column.
     */
    private String temperatureUnit;
    private String speedUnit;
    /**
     * When true, connectBle disconnects the current device before it opens the device list.
     */
    private boolean bleRequested = true;
    /**
     * Makes onResume open the device list only on the activity's first resume.
     */
    private boolean firstResume = true;

    /**
     * The same formatters build the on-screen values and the strings that onMeasurement saves, so
     * stored readings keep the displayed precision. For example, 3.456 m/s gives "3.46" with the
     * two-decimal pattern, and 3.456 km/h gives "3.5".
     */
    public MainActivity() {
        celsiusFormat = new DecimalFormat("0.0");
        msFormat = new DecimalFormat("0.00");
        ftMinFormat = new DecimalFormat("0");
        kmhFormat = new DecimalFormat("0.0");
        mphFormat = new DecimalFormat("0.0");
        knotsFormat = new DecimalFormat("0.0");
    }

    /**
     * Writes the choice to ConfigStore and reads it back, so the field and the label show what the
     * store holds. Later readings and exports use the new unit.
     */
    private void setTemperatureUnit(String unit) {
        ConfigStore.setTempUnit(this, unit);
        temperatureUnit = ConfigStore.getTempUnit(this);
        temperatureUnitTextView.setText(temperatureUnit);
    }

    /**
     * Same store-then-read-back pattern as setTemperatureUnit, applied to the wind speed unit.
     */
    private void setSpeedUnit(String unit) {
        ConfigStore.setWindSpeedUnit(this, unit);
        speedUnit = ConfigStore.getWindSpeedUnit(this);
        windSpeedUnitTextView.setText(speedUnit);
    }

    /**
     * Runs on a worker thread. Row 0 holds the three header labels and readings start at row 1.
     * The exported readings are cleared once the file is written, so each export holds only
     * readings taken since the last one.
     */
    private void exportData(String directory, boolean share) throws WriteException, IOException {
        File file = new File(directory);
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        // The sheet is named after both units, with "/" replaced by "_", for example "°C_m_s".
        String formattedUnit = speedUnit.replace("/", "_");
        WritableSheet sheet = workbook.createSheet(this.temperatureUnit + "_" + formattedUnit, 0);

        // Header row. Its column order must match the data cells written below: time, temperature,
        // wind speed.
        sheet.addCell(new Label(0, 0, context.getString(R.string.export_item1)));
        sheet.addCell(new Label(1, 0, context.getString(R.string.export_item2)));
        sheet.addCell(new Label(2, 0, context.getString(R.string.export_item3)));

        // If the query returns null, the file still gets the header row, and lastExportedId keeps
        // its previous value.
        Cursor cursor = LogQuery.queryAllSorted(context, 0);
        if (cursor != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int row = 1;

            while (cursor.moveToNext()) {
                String temperature = readTemperature(cursor);
                String windSpeed = readWindSpeed(cursor);
                // SAVE_TIME is treated as seconds and scaled to milliseconds for Date before it is
                // formatted.
                long saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                String timestamp = dateFormat.format(new Date(saveTime * 1000L));

                sheet.addCell(new Label(0, row, timestamp));
                sheet.addCell(new Label(1, row, temperature));
                sheet.addCell(new Label(2, row, windSpeed));
                // Keeps the largest _id written, whatever order the rows arrive in, and that id is
                // what clearLogs receives below.
                lastExportedId = Math.max(lastExportedId, cursor.getLong(cursor.getColumnIndex("_id")));
                row++;
            }
        }

        // Widths are set before write() so they are stored in the file.
        autoSizeColumns(sheet);
        if (cursor != null) {
            cursor.close();
        }
        // The file is written and closed before clearLogs runs. If writing throws, the readings
        // are not cleared and the exception reaches the calling thread's handler.
        workbook.write();
        workbook.close();

        LogListStore.clearLogs(context, lastExportedId);
        dismissWaitDialog();
        if (share) {
            shareFile(directory);
        } else {
            // The toast is posted to the main thread because this method runs on a worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Export Success", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void bindViews() {
        batteryImageView = findViewById(R.id.batteryImageView);
        temperatureTextView = findViewById(R.id.temperatureTextView);
        temperatureUnitTextView = findViewById(R.id.temperatureUnitTextView);
        windSpeedTextView = findViewById(R.id.windSpeedTextView);
        windSpeedUnitTextView = findViewById(R.id.windSpeedUnitTextView);
        updateIntervalTextView = findViewById(R.id.updateInterval);
        connectStatusTextView = findViewById(R.id.connectStatusTextView);
    }

    /**
     * Increments the persisted document counter on every call, even if the export later fails.
     * Example: a counter of 7 with °C and m/s gives "/<prefix>_C_m_s_0007.xls". The leading slash
     * lets callers append the name directly to a directory path.
     */
    private String buildExportFileName() {
        ConfigStore.incrementDocCount(context);
        String count = String.format("%04d", ConfigStore.getDocCount(context));
        String unitToken = temperatureUnit.replace("°", "");
        String speedToken = speedUnit.replace("/", "_");

        return "/" + getString(R.string.app_export_prefix_name) +
                "_" + unitToken +
                "_" + speedToken +
                "_" + count +
                ".xls";
    }

    private String readTemperature(Cursor cursor) {
        // Any unit other than exactly "°C" reads the Fahrenheit column.
        String column = temperatureUnit.equals("°C") ? "TEMP_C" : "TEMP_F";

        return cursor.getString(cursor.getColumnIndex(column));
    }

    private String readWindSpeed(Cursor cursor) {
        String column;
        if (speedUnit.equals("m/s")) {
            column = "WINDSPEED_M_S";
        } else if (speedUnit.equals("ft/min")) {
            column = "WINDSPEED_FT_MIN";
        } else if (speedUnit.equals("km/h")) {
            column = "WINDSPEED_KM_H";
        } else if (speedUnit.equals("MPH")) {
            column = "WINDSPEED_MPH";
        } else {
            // An unrecognised unit yields an empty cell instead of a column lookup.
            if (!speedUnit.equals("knots")) {
                return "";
            }

            column = "WINDSPEED_KNOTS";
        }

        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * These are label codes, separate from the MSG_* values. 1 shows connecting, 2 shows
     * connected, and every other value, including 0 and 3 from MainHandler, shows disconnected.
     */
    private void setConnectStatus(int status) {
        switch (status) {
            case 1:
                connectStatusTextView.setText(R.string.ble_connecting);
                break;
            case 2:
                connectStatusTextView.setText(R.string.ble_connected);
                break;
            default:
                connectStatusTextView.setText(R.string.ble_disconnected);
                break;
        }
    }

    private void setClickListeners() {
        findViewById(R.id.cTempButton).setOnClickListener(this);
        findViewById(R.id.fTempButton).setOnClickListener(this);
        findViewById(R.id.m_sButton).setOnClickListener(this);
        findViewById(R.id.ft_minButton).setOnClickListener(this);
        findViewById(R.id.km_hButton).setOnClickListener(this);
        findViewById(R.id.mphButton).setOnClickListener(this);
        findViewById(R.id.knotsButton).setOnClickListener(this);
        findViewById(R.id.trendButton).setOnClickListener(this);
        updateIntervalTextView.setOnClickListener(this);
    }

    private void shareFile(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/excel");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N and later require a content:// URI for sharing
            String[] parts = path.split(File.separator);
            String fileName = parts[parts.length - 1];
            String destination = AppUtils.getExternalShareDir(context) + File.separator + fileName;
            try {
                AppUtils.copyFile(new File(path), new File(destination));
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", new File(destination));
        } else {
            // Before Android N a plain file URI to the original path is shared.
            uri = Uri.parse("file:///" + path);
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.export_share_file));
        startActivity(shareIntent);
    }

    /**
     * Each column's width, in jxl units of 1/256 of a character, is the longest trimmed cell text,
     * capped at 255 characters, times 256, plus 100. A 19-character timestamp gives 100 + 19*256 =
     * 4964. Columns with no cells or only empty cells keep their default width.
     */
    private void autoSizeColumns(WritableSheet sheet) {
        for (int row = 0; row < sheet.getColumns(); row++) {
            Cell[] cells = sheet.getColumn(row);
            if (cells.length == 0) {
                continue;
            }

            int maxLength = -1;
            for (int col = 0; col < cells.length; col++) {
                // Cells no longer than the current maximum are skipped before trimming; maxLength
                // holds a trimmed length.
                if (cells[col].getContents().length() <= maxLength) {
                    continue;
                }

                String content = cells[col].getContents();
                if (content == null || content.isEmpty()) {
                    continue;
                }

                maxLength = content.trim().length();
            }

            if (maxLength == -1) {
                continue;
            }

            if (maxLength > 255) {
                maxLength = 255;
            }

            CellView columnFormat = sheet.getColumnView(row);
            columnFormat.setSize(100 + (maxLength * 256));
            sheet.setColumnView(row, columnFormat);
        }
    }

    /**
     * An empty stored path falls back to the public Downloads directory, the same fallback the
     * share branch of showExportOptions uses.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        String dirPath = ConfigStore.getExportPath(context);
        if (TextUtils.equals(dirPath, "")) {
            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        builder.setMessage(getResources().getString(R.string.export_prompt1)
                + " " + dirPath + "?");

        final String dir = dirPath;
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showWaitMessage(R.string.export_processing);
                // Runs the export off the main thread. Any exception dismisses the wait dialog and
                // shows export_failed2.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            exportData(dir + buildExportFileName(), false);
                        } catch (Exception exception) {
                            dismissWaitDialog();
                            AppUtils.showMessageDialog(context, R.string.export_failed2);
                            exception.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        // Opens the directory chooser with request code 0. onActivityResult then stores the chosen
        // directory and exports there.
        builder.setNegativeButton(R.string.other, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                final Intent intent = new Intent(context, DirectoryChooserActivity.class);
                final DirectoryChooserConfig.Builder configBuilder = DirectoryChooserConfig.builder();
                configBuilder.newDirectoryName("");
                configBuilder.allowReadOnlyDirectory(true);
                configBuilder.allowNewDirectoryNameModification(true);

                intent.putExtra("config", configBuilder.build());
                startActivityForResult(intent, 0);
            }
        });
        builder.show();
    }

    private void showExportOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        final String[] items = getResources().getStringArray(R.array.export_array);
        final ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.select_dialog_singlechoice, items);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an item whose text is exactly "Share" exports and shares; any other item
                // opens the save dialog.
                boolean shared = TextUtils.equals(adapter.getItem(which), "Share");
                dialog.dismiss();
                if (shared) {
                    showWaitMessage(R.string.export_processing);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The share export uses the stored directory or Downloads. A
                                // failure shows export_failed1 instead of export_failed2.
                                String dirPath = ConfigStore.getExportPath(context);
                                if (TextUtils.equals(dirPath, "")) {
                                    dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                                }
                                exportData(dirPath + buildExportFileName(), true);
                            } catch (Exception exception) {
                                dismissWaitDialog();
                                AppUtils.showMessageDialog(context, R.string.export_failed1);
                                exception.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showSaveDialog();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens BleListActivity with request code 1. When it returns, with any result,
     * onActivityResult posts MSG_START_SCAN so MainHandler connects. HIDE_BACK_BUTTON is the
     * inverse of allowBackNavigation.
     */
    private void connectBle(boolean allowBackNavigation, boolean autoConnect) {
        if (bleRequested) {
            handler.sendEmptyMessage(MSG_DISCONNECT);
            disconnectDevice();
        }

        Intent intent = new Intent(context, BleListActivity.class);
        intent.putExtra("HIDE_BACK_BUTTON", !allowBackNavigation);
        intent.putExtra("AUTO_CONNECT_BLE", autoConnect);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
    }

    private void showTemperature(float celsius, float fahrenheit) {
        // Both units use the one-decimal formatter. Any other unit string leaves the text
        // unchanged.
        if (temperatureUnit.equals("°C")) {
            temperatureTextView.setText(celsiusFormat.format(celsius));
        } else if (temperatureUnit.equals("°F")) {
            temperatureTextView.setText(celsiusFormat.format(fahrenheit));
        }
    }

    private void showUpdateIntervalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name) + "(second)");
        final String[] items = getResources().getStringArray(R.array.update_interval_array);
        final ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.select_dialog_singlechoice, items);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String label = adapter.getItem(which);
                // Every entry of update_interval_array must be a plain integer string, because
                // Integer.parseInt throws on anything else.
                int interval = Integer.parseInt(label);
                ConfigStore.setUpdateInterval(context, interval);
                updateIntervalTextView.setText("Update interval: " + interval);
                // The new interval applies from the next onMeasurement check onward.
                updateIntervalSeconds = interval;
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showWindSpeed(float ms, float ftMin, float kmh, float mph, float knots) {
        // With a unit that matches no branch, the previous text stays on screen.
        if (speedUnit.equals("m/s")) {
            windSpeedTextView.setText(msFormat.format(ms));
        } else if (speedUnit.equals("ft/min")) {
            windSpeedTextView.setText(ftMinFormat.format(ftMin));
        } else if (speedUnit.equals("km/h")) {
            windSpeedTextView.setText(kmhFormat.format(kmh));
        } else if (speedUnit.equals("MPH")) {
            windSpeedTextView.setText(mphFormat.format(mph));
        } else if (speedUnit.equals("knots")) {
            windSpeedTextView.setText(knotsFormat.format(knots));
        }
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // Goes through setConnectionState so MainHandler receives MSG_CONNECTED and updates the
        // label on its own thread.
        setConnectionState(MSG_CONNECTED);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.connected, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        setConnectionState(MSG_DISCONNECTED);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Placeholders replace the last values so stale readings are not shown while
                // disconnected.
                temperatureTextView.setText("- - - -");
                windSpeedTextView.setText("- - - -");
            }
        });
    }

    @Override
    protected void disconnectDevice() {
        super.disconnectDevice();
    }

    @Override
    protected void onDataReceived(byte[] value) {
        super.onDataReceived(value);
    }

    @Override
    protected void setConnectionState(int status) {
        // Re-posts the status to MainHandler, so a status raised on a BLE callback thread is
        // handled on the handler's thread.
        super.setConnectionState(status);
        handler.sendEmptyMessage(status);
    }

    @Override
    protected void onMeasurement(float celsius, float fahrenheit, float ms, float ftMin, float kmh,
                                  float mph, float knots, int batteryLevel, String timestamp) {
        // The view updates and the database insert all run on the main thread.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int iconRes = BatteryIconMapper.batteryIconFor(batteryLevel);
                batteryImageView.setImageResource(iconRes);
                showTemperature(celsius, fahrenheit);
                showWindSpeed(ms, ftMin, kmh, mph, knots);
                // Posted as a separate task so the trend screen refreshes after this reading's
                // views are set. It is skipped when MyApplication holds no TrendActivity.
                AppUtils.runOnMainThread(() -> {
                    TrendActivity trendActivity = ((MyApplication) context.getApplicationContext()).trendActivity;
                    if (trendActivity != null) {
                        trendActivity.refresh();
                    }
                });

                // Store a reading at most once per update interval (seconds)
                long now = System.currentTimeMillis() / 1000L;
                // Example with a 5-second interval: after a save at second 100, a reading at 104
                // is skipped and one at 105 is stored, and 105 becomes lastSaveTime.
                if (now - lastSaveTime >= updateIntervalSeconds) {
                    LogListStore.insertLog(context,
                            celsiusFormat.format(celsius),
                            celsiusFormat.format(fahrenheit),
                            msFormat.format(ms),
                            ftMinFormat.format(ftMin),
                            kmhFormat.format(kmh),
                            mphFormat.format(mph),
                            knotsFormat.format(knots),
                            timestamp,
                            now * 1000L);
                    lastSaveTime = now;
                }
            }
        });
    }

    @Override
    protected boolean allowBackNavigation() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Log.i("MainActivity", String.format("Return from DirChooser with result %d", resultCode));
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                // The chosen directory is saved as the export path, so the next save dialog offers
                // it.
                final String dirPath = data.getStringExtra("selected_dir");
                showWaitMessage(R.string.export_processing);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            ConfigStore.setExportPath(context, dirPath);
                            exportData(dirPath + buildExportFileName(), false);
                            LogListStore.clearLogs(context, lastExportedId);
                        } catch (Exception exception) {
                            dismissWaitDialog();
                            AppUtils.showMessageDialog(context, R.string.export_failed2);
                            exception.printStackTrace();
                        }
                    }
                }.start();
            } else {
                Log.e("MainActivity", "nothing selected");
            }
        } else if (requestCode == 1) {
            handler.sendEmptyMessage(MSG_START_SCAN);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trendButton: {
                AlertDialog.Builder chooseTypeDialog = new AlertDialog.Builder(this);
                chooseTypeDialog.setSingleChoiceItems(new CharSequence[]{getString(R.string.trend_menu_item_temp), getString(R.string.trend_menu_item_speed)}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared so a later connectBle call skips disconnecting, unless the title
                        // button or the first resume sets it back to true.
                        bleRequested = false;
                        Intent intent = new Intent(context, TrendActivity.class);
                        intent.putExtra("TREND_TYPE", which);
                        AppUtils.startActivityNewTask(context, intent);
                    }
                });
                chooseTypeDialog.setNegativeButton(R.string.cancel, null);
                chooseTypeDialog.setTitle("Trend Type");
                chooseTypeDialog.show();
            }
            break;

            case R.id.cTempButton:
                setTemperatureUnit("°C");
                break;
            case R.id.fTempButton:
                setTemperatureUnit("°F");
                break;
            case R.id.m_sButton:
                setSpeedUnit("m/s");
                break;
            case R.id.ft_minButton:
                setSpeedUnit("ft/min");
                break;
            case R.id.km_hButton:
                setSpeedUnit("km/h");
                break;
            case R.id.mphButton:
                setSpeedUnit("MPH");
                break;
            case R.id.knotsButton:
                setSpeedUnit("knots");
                break;
            case R.id.updateInterval:
                showUpdateIntervalDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.ensureDirectory(AppUtils.getExternalShareDir(context));
        bindViews();
        setClickListeners();

        // Settings are loaded before the BLE check, so the views show them even if the activity is
        // about to finish.
        updateIntervalSeconds = ConfigStore.getUpdateInterval(context);
        updateIntervalTextView.setText("Update interval: " + updateIntervalSeconds);
        temperatureUnit = ConfigStore.getTempUnit(this);
        temperatureUnitTextView.setText(temperatureUnit);
        speedUnit = ConfigStore.getWindSpeedUnit(this);
        windSpeedUnitTextView.setText(speedUnit);

        // Returns before the handler is created, so handler stays null here; onDestroy guards for
        // this.
        if (!checkBleSupport()) {
            finish();
            return;
        }

        handler = new MainHandler(this);
        initViews();
        setBackButtonVisible(false);
        setExportButtonVisible(true);
        setProgressVisible(false);
        setTitle(R.string.app_name);
        ImageButton rightButton = titleView.findViewById(R.id.rightButtonImageButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces connectBle to disconnect the current device before the list opens with
                // back navigation allowed.
                bleRequested = true;
                connectBle(true, true);
            }
        });

        setConnectStatus(0);
        LogListStore.clearLogs(context);
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed so queued status updates do not run against a finishing
        // activity.
        disconnectDevice();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Old readings are pruned on every resume. The device list opens only on the first resume,
        // with its back button hidden and auto-connect on.
        LogListStore.clearOldLogs(this.getApplicationContext());
        if (firstResume) {
            firstResume = false;
            bleRequested = true;
            connectBle(false, true);
        }
        super.onResume();
        AppUtils.setScanning(false);
    }

    @Override
    protected void onExportClicked(Context context) {
        showExportOptions();
    }

    @Override
    protected void connectDevice() {
        super.connectDevice();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (message.what) {
                case MSG_START_SCAN:
                    // Sleeps 500 ms on the handler's thread before connecting, blocking that
                    // thread for that time.
                    AppUtils.sleepQuietly(500L);
                    activity.connectDevice();
                    activity.setConnectStatus(1);
                    break;
                case MSG_DISCONNECT:
                    activity.disconnectDevice();
                    activity.setConnectStatus(3);
                    break;
                case MSG_REQUEST_BT_ON:
                    // Asks the system to turn Bluetooth on. Request code 11001 matches neither
                    // branch of onActivityResult here, so only the base class sees its result.
                    activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 11001);
                    break;
                case MSG_CONNECTING:
                    activity.setConnectStatus(1);
                    break;
                case MSG_CONNECTED:
                    activity.setConnectStatus(2);
                    // Sets the base class connection flag before onConnectionReady runs.
                    activity.connected = true;
                    activity.dismissWaitDialog();
                    activity.onConnectionReady();
                    break;
                case MSG_DISCONNECTED:
                    activity.setConnectStatus(3);
                    // Re-runs the BLE support check after each disconnection.
                    activity.checkBleSupport();
                    break;
            }
        }
    }
}
