/*
 * Shows the stored readings of one meter as a line chart of either temperature or wind speed, and
 * lets the user save or share the chart as a JPEG. onCreate takes the mode from the TREND_TYPE
 * extra, styles the chart in setupChart and fills it through loadRecords. loadRecords reads the
 * records from LogListStore and rebuilds the data set in updateChartData. While resumed, the
 * activity registers itself on the application object so new readings can reload it. Saving
 * captures the chart container into a numbered file, and sharing saves first and then sends that
 * file.
 */
package tw.com.quametia.windspeedmeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.quametia.windspeedmeter.db.ConfigStore;
import tw.com.quametia.windspeedmeter.db.LogListStore;
import tw.com.quametia.windspeedmeter.ble.WindRecord;

/**
 * Selection events and most gesture events are only logged. onChartGestureEnd is the one callback
 * that changes the chart.
 */
public class TrendActivity extends BaseActivity implements OnChartValueSelectedListener, OnChartGestureListener {

    private LineChart chart;
    /**
     * These three values are read once, when the activity object is built. updateChartData and
     * buildImageFileName use the unit fields, while setupChart reads the units from ConfigStore
     * again. storeName, the meter's MAC address, selects which log loadRecords reads.
     */
    private String temperatureUnit = ConfigStore.getTempUnit(this); // default temperature unit, "°C", "°F"
    private String speedUnit = ConfigStore.getWindSpeedUnit(this); // default wind speed unit
    private String storeName = ConfigStore.getMacAddress(this); // default storage file name

    private RelativeLayout chartView;
    private List<WindRecord> windRecords = new ArrayList<>();
    private MyApplication app;
    /**
     * 0 plots temperature and 1 plots wind speed. Any other value gets no axis range from
     * setupChart and no data set from updateChartData.
     */
    private int trendType = 0;
    /**
     * Holds the last built image name, with its leading '/', so shareChartImage can find the file
     * that saveChartImage just wrote.
     */
    private String exportFileName = "";

    /**
     * setupChart must run before loadRecords, because loadRecords writes its data into the chart
     * that setupChart assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_trend);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.app = ((MyApplication) getApplicationContext());

        Intent it = getIntent();
        if (it != null) {
            // A missing extra leaves temperature mode (0).
            this.trendType = it.getIntExtra("TREND_TYPE", 0);
        }

        initViews();

        // set up the chart
        setupChart();

        // When Back button is clicked
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaving through the back button runs handleBack and then clears the stored logs
                // through LogListStore.
                handleBack(context);
                LogListStore.clearLogs(context);
            }
        });


        chartView = findViewById(R.id.view);
        // Share button
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExportOptions();
            }
        });

        // load the stored records into the chart
        loadRecords();
    }

    /**
     * reload history data for next data be record.
     */
    private void reloadRecords() {
        // Clearing comes before reloading, so the chart is rebuilt from whatever LogListStore
        // holds after clearLogs.
        LogListStore.clearLogs(context);
        loadRecords();
    }

    /**
     * The application holds this activity only between onResume and onPause. Calls to refresh or
     * onDataReceived from elsewhere therefore reach it only while it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.app.trendActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.app.trendActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored logs are cleared when the activity is destroyed, as on the back-button path.
        LogListStore.clearLogs(context);
        this.app = null;
    }

    /**
     * save chart to local path and reload history data to chart; true when the picture was saved.
     */
    private boolean saveChartImage(boolean isShowMessage) {
        // An empty stored export path falls back to the public Downloads folder. If the save works
        // and isShowMessage is false, the method returns true at once, with no toast and no
        // reload, and leaves the reload to the caller. Sharing relies on this. In every other case
        // it shows Export Success or Export Failed, reloads the records and returns the result.
        String exportPath = ConfigStore.getExportPath(context);
        // if picture saved failed, notify to user.
        boolean isExportSuccess = false;
        if (TextUtils.equals(exportPath, "")) {
            exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            isExportSuccess = this.exportToFolder(exportPath);
        } else {
            isExportSuccess = this.exportToFolder(exportPath);
        }

        if (isExportSuccess == true) {
            // if showing "export success" toast message.
            if (!isShowMessage)
                return true;
            Toast.makeText(TrendActivity.this, "Export Success", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(TrendActivity.this, "Export Failed", Toast.LENGTH_SHORT).show();
        }

        // re-load data loaded from history data.
        reloadRecords();
        return isExportSuccess;
    }

    private String buildImageFileName() {
        // The counter is incremented before it is read, so each call uses up a number whether or
        // not the save works. With units °C and m/s and a count of 7, the result is "/" + prefix +
        // "_C_m_s_0007.jpg". The degree sign is dropped, and '/' becomes '_' so the unit cannot
        // split the path.
        ConfigStore.incrementDocCount(this.context);
        int nextCount = ConfigStore.getDocCount(this.context);
        String tUnit = this.temperatureUnit.replace("°", "");
        String wUnit = this.speedUnit.replace("/", "_");
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.app_export_prefix_name));
        sb.append("_");
        sb.append(tUnit);
        sb.append("_");
        sb.append(wUnit);
        sb.append("_");
        sb.append(String.format("%04d", nextCount));
		sb.append(".jpg");
        return '/' + sb.toString();
    }

    /**
     * initialize the Chart instance, setup Chart styles.
     */
    private void setupChart() {
        // find chart id
        this.chart = findViewById(R.id.chart);
        // Taps reach onValueSelected and onNothingSelected, which only log.
        this.chart.setOnChartValueSelectedListener(this);
        this.chart.setDrawGridBackground(false);

        // no description text
        this.chart.getDescription().setEnabled(false);

        // enable touch gestures
        this.chart.setTouchEnabled(true);

        // enable scaling and dragging
        this.chart.setDragEnabled(true);
        this.chart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        this.chart.setPinchZoom(true);

        // x axis at the bottom, labelled with the record time
        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X values are record indexes, so each label is the time of the record at that index,
        // formatted HH:mm:ss; a value of 2.7 reads index 2. An index outside the current
        // windRecords, including a negative one, throws inside the try and yields an empty label.
        // The formatter reads the field on every call, so it follows the list that loadRecords
        // last stored.
        xAxis.setValueFormatter(new ValueFormatter() {
            private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                String time = "";
                try {
                    long timeStamp = windRecords.get((int) value).getTimestamp();
                    time = timeFormat.format(new Date(timeStamp));
                } catch (Exception e) {
                    // no record at this index, leave the label empty
                }
                return time;
            }
        });

        // set temperature range on left ruler.
        AxisBase leftAxis = this.chart.getAxisLeft();
        // The 0 to 100 default remains when the mode is 0 or 1 but the stored unit matches none of
        // the strings below. For other modes no range is set at all.
        float ymin = 0f, ymax = 100f; // default y axis range(UI proportion)
        if (this.trendType == 0) // temperature mode
        {
            String tempUnit = ConfigStore.getTempUnit(this);
            if ("\u00b0C".equals(tempUnit)) {
                ymin = -10;
                ymax = 50;
            } else if ("\u00b0F".equals(tempUnit)) {
                // -10 °C and 50 °C in Fahrenheit
                ymin = 14;
                ymax = 122;
            }
            // set y axis range(UI proportion)
            leftAxis.setAxisMinimum(ymin);
            leftAxis.setAxisMaximum(ymax);
        } else if (this.trendType == 1) // wind speed mode
        {
            String unit = ConfigStore.getWindSpeedUnit(this);
            // Every wind-speed maximum is about 30 m/s in the chosen unit: 30 × 3.6 = 108 km/h, 30
            // × 196.85 ≈ 5905 ft/min, 30 × 2.237 ≈ 67 mph and 30 × 1.944 ≈ 58 knots. The minimum
            // stays at 0.
            if ("m/s".equals(unit)) {
                ymax = 30;
            } else if ("ft/min".equals(unit)) {
                ymax = 5905;
            } else if ("km/h".equals(unit)) {
                ymax = 108;
            } else if ("MPH".equals(unit)) {
                ymax = 67;
            } else if ("knots".equals(unit)) {
                ymax = 58;
            }
            // set y axis range(UI proportion)
            leftAxis.setAxisMinimum(ymin);
            leftAxis.setAxisMaximum(ymax);
        }

        // no right ruler
        AxisBase rightAxis = this.chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = this.chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        // refresh
        this.chart.invalidate();
    }

    /**
     * Rotate Bitmap picture.
     *
     * @param bitmap
     * @param orientationDegree
     * @return
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        // Scaling the bitmap to its own width and height keeps its size, and createBitmap then
        // applies the rotation matrix to the result. exportToFolder passes 0 degrees, so there the
        // matrix is the identity.
        Matrix matrix = new Matrix();

        matrix.postRotate(orientationDegree);

        Bitmap copyBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                bitmap.getHeight(), true);
        return Bitmap.createBitmap(copyBitmap, 0, 0, copyBitmap.getWidth(),
                copyBitmap.getHeight(), matrix, true);
    }

    /**
     * Save bitmap to JPG picture file
     * @param bm
     * @param file
     * @return
     */
    private boolean saveBitmapAsJpeg(Bitmap bm, File file) {

        // Returns false for a null bitmap or file, and when opening, compressing or flushing
        // throws. The stream is closed in finally either way. A failure while closing is only
        // printed, so the method can still return true. JPEG quality is 80 out of 100.
        if (bm == null || file == null) {
            return false;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
        } catch (Exception e) {
            Log.e(">>>", "save bitmap failed!");
            e.printStackTrace();
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Only an existing folder is used; a missing one makes the method return false without
     * creating it or using up a file number. The whole chart container is captured, not only the
     * chart. The drawing cache is read and passed through rotateBitmap before the cache is
     * disabled again. exportFileName is set before the write, so it names the attempted file even
     * when writing fails.
     */
    private boolean exportToFolder(String desFolder) {
        boolean result = false;

        File folder = new File(desFolder);
        Log.d(">>>", "Pictures Folder path: " + folder);

        if (folder.exists()) {
            String fname = buildImageFileName();
            File imgFile = new File(folder, fname);

            chartView.setDrawingCacheEnabled(true);
            chartView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            Bitmap bm = chartView.getDrawingCache();
            int orientationDegree = 0;
            bm = rotateBitmap(bm, orientationDegree);
            chartView.setDrawingCacheEnabled(false);

            exportFileName = fname;
            result = saveBitmapAsJpeg(bm, imgFile);
        }

        return result;
    }

    /**
     * Refresh chart data.
     */
    private void updateChartData()
    {
        // A null list leaves the chart untouched. Each record becomes one entry: x is its index,
        // which the x-axis formatter turns back into a time, and y is the value converted to the
        // unit fields. For example, three records give x = 0, 1 and 2. The new data set replaces
        // whatever the chart held before.
        if (this.windRecords == null)
            return;

        float value ;
        // combine all x,y data.
        ArrayList<Entry> values = new ArrayList<Entry>();
        int len = this.windRecords.size();
        for (int i = 0; i < len; i++)
        {
            WindRecord record = windRecords.get(i);
            value = 0;
            // For modes other than 0 and 1 the entries stay at 0, and no data set is built from
            // them below.
            if (this.trendType == 0) // temperature
                value = record.getTemperature(this.temperatureUnit);
            else if (this.trendType == 1) // speed
                value = record.getWindSpeed(this.speedUnit);
            values.add(new Entry(i, value));
        }

        // create a dataset and give it a type
        LineDataSet set1;
        LineData data;

        if (this.trendType == 0)
        {
            set1 = new LineDataSet(values, "Temperature-" + this.temperatureUnit);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setColor(Color.GREEN);
            set1.setLineWidth(2f);
            set1.setCircleColor(Color.GREEN);

            data = new LineData(set1);
            this.chart.setData(data);
        }
        else if (this.trendType == 1)
        {
            set1 = new LineDataSet(values, "Wind Speed-" + this.speedUnit);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setColor(Color.GREEN);
            set1.setLineWidth(2f);
            set1.setCircleColor(Color.GREEN);

            data = new LineData(set1);
            this.chart.setData(data);
        }

        // refresh
        this.chart.invalidate();
    }

    private void shareChartImage() {
        String exportPath = ConfigStore.getExportPath(context);
        if (TextUtils.equals(exportPath, "")) {
            exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/jpeg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Android Nougat (7.0) or later.
            String jpegPath = exportPath + File.separator + exportFileName;
            // exportFileName starts with '/', so jpegPath holds a double separator. Splitting
            // still leaves the bare name last: ".../Download//prefix_C_m_s_0007.jpg" yields
            // "prefix_C_m_s_0007.jpg".
            String[] list = jpegPath.split(File.separator);
            String picName = list[list.length - 1];
            String shareCopyPath = AppUtils.getExternalShareDir(context) + File.separator + picName;
            try {
                AppUtils.copyFile(new File(jpegPath), new File(shareCopyPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(shareCopyPath));

        } else{
            File imageFile = new File(exportPath);
            uri = Uri.parse("file:///" + new File(imageFile, exportFileName));
        }
        it.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooserIntent = Intent.createChooser(it, getString(R.string.export_share_file));
        // startActivity returns before the user picks a target, so the records are reloaded
        // straight away.
        startActivity(chooserIntent);
        // re-load data loaded from history data.
        reloadRecords();
    }

    /**
     * choose location to save picture.
     */
    private void showSaveLocationDialog() {
        // OK saves to the stored or default folder and shows a toast. Other opens the directory
        // chooser with request code 10, and onActivityResult finishes the save once a folder comes
        // back.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.app_name);
        String exportPath = ConfigStore.getExportPath(context);
        if (TextUtils.equals(exportPath, "")) {
            exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        String message = getResources().getString(R.string.export_prompt2) + " " + exportPath + "?";
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveChartImage(true);
            }
        });

        builder.setNegativeButton(R.string.other, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
                // set picture export location by directory chooser.
                Intent chooserIntent = new Intent(TrendActivity.this, DirectoryChooserActivity.class);
                DirectoryChooserConfig.Builder configBuilder = DirectoryChooserConfig.builder();
                // The chooser starts with an empty new-folder name that the user may edit, and it
                // allows read-only folders to be picked.
                configBuilder.newDirectoryName("");
                configBuilder.allowReadOnlyDirectory(true);
                configBuilder.allowNewDirectoryNameModification(true);
                chooserIntent.putExtra("config", configBuilder.build());
                startActivityForResult(chooserIntent, 10);
            }
        });
        builder.show();
    }

    /**
     * show Export options for user.
     */
    private void showExportOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TrendActivity.this);
        builder.setTitle(R.string.app_name);
        String[] exportString = getResources().getStringArray(R.array.export_array);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(TrendActivity.this, android.R.layout.select_dialog_singlechoice, exportString);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String optionStr = adapter.getItem(which);
                // The choice depends on the item text. Only an entry equal to "Share" takes the
                // share path; any other entry of export_array opens the save-location dialog. A
                // failed save has already shown Export Failed and reloaded, so nothing is shared.
                boolean isShare = TextUtils.equals(optionStr, "Share");
                dialog.dismiss();
                if (isShare) {
                    // A. save the picture in the export path.
                    // B. share the saved picture, only when it was saved.
                    if (saveChartImage(false))
                        shareChartImage();
                } else {
                    showSaveLocationDialog();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10, the directory chooser, is handled. A selected folder is stored as
        // the export path for later saves and shares before this save runs. The logs are then
        // cleared, after saveChartImage has already reloaded the records. Any other result code is
        // only logged.
        switch (requestCode) {
            case 10:
                Log.i("TrendActivity", String.format("Return from DirChooser with result %d", resultCode));

                if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                    String selectedDir = data.getStringExtra("selected_dir");
                    // save setting
                    ConfigStore.setExportPath(context, selectedDir);

                    // export to local path.
                    saveChartImage(true);

                    LogListStore.clearLogs(context);
                } else {
                    Log.e("TrendActivity", "nothing selected");
                }
                break;
        }
    }

    /**
     * Called by the main screen on each new reading.
     */
    public void refresh()
    {
        loadRecords();
    }

    /**
     * Called by DataReceiver when the user action broadcast arrives.
     */
    public void onDataReceived()
    {
        loadRecords();
    }

    void loadRecords()
    {
        // clear() empties the previous list object before the field is pointed at the list that
        // LogListStore returns for storeName, and updateChartData then redraws. Every reload path
        // ends here, including refresh and onDataReceived.
        this.windRecords.clear();
        this.windRecords = LogListStore.loadLogs(this.context, this.storeName);
        this.updateChartData();
    }

    //-------------------------- chart value selection callbacks --------------------//
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the entry together with the visible and total ranges; a selection changes no
        // state.
        Log.i("Entry selected", e.toString());


        Log.i("LOWHIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + chart.getXChartMin() + ", xmax: " + chart.getXChartMax()
                + ", ymin: " + chart.getYChartMin() + ", ymax: " + chart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }


    //--------------------------- chart gesture callbacks --------------------------//
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // The gesture callbacks other than onChartGestureEnd only log.
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Passing null to highlightValues clears every highlight, so a highlight survives only a
        // single tap.
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            this.chart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }
}
