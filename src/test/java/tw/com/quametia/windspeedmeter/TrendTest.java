/*
 * Robolectric tests of the trend screen, which charts a meter's stored readings as a temperature
 * or wind speed line and exports the chart as a JPEG. openTrendFromMain connects a meter, sends
 * two readings and opens the screen through the main screen's trend dialog, so each chart starts
 * with those two values. Exports go through the share button's dialog, and the file numbers keep
 * rising within a test (0001, 0002, 0003).
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import tw.com.quametia.windspeedmeter.db.ConfigStore;
import tw.com.quametia.windspeedmeter.db.LogListStore;

public class TrendTest extends RobolectricBase {
    /**
     * Item positions in the export dialog that the share button opens.
     */
    private static final int SHARE = 0;
    private static final int SAVE = 1;

    /**
     * With update interval 0, both readings sent below reach the stored log, as the first test's
     * 21.4 and 22 show. Type 0 picks the temperature trend and type 1 the wind speed trend.
     */
    private ActivityController<TrendActivity> openTrendFromMain(int type) throws Exception {
        ConfigStore.setUpdateInterval(app, 0);
        MainActivity screen = startConnected();
        meter.send(21.4f, 3.25f, 3);
        meter.send(22f, 4.5f, 3);
        Phone.idle();
        screen.findViewById(R.id.trendButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        return open(Phone.start(shadowOf(screen).getNextStartedActivity()));
    }

    private static LineDataSet dataSet(Activity trend) {
        return ((LineChart) trend.findViewById(R.id.chart)).getData().getDataSet();
    }

    private static List<Float> ys(Activity trend) {
        List<Float> ys = new ArrayList<>();
        for (Entry entry : dataSet(trend).getValues()) {
            ys.add(entry.getY());
        }
        return ys;
    }

    /**
     * For SAVE the returned dialog is the follow-up: its positive button saves to the stored
     * export folder and its negative button opens the folder chooser. Callers ignore it for SHARE.
     */
    private AlertDialog chooseExport(Activity trend, int option) {
        trend.findViewById(R.id.share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertJpeg(File file) throws Exception {
        assertTrue(file + " not written", file.exists());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the start-of-image marker that every JPEG begins with, and decoding then
        // checks the whole image.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        assertNotNull(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    @Test
    public void chartShowsTheStoredReadingsAndFollowsNewOnes() throws Exception {
        TrendActivity trend = openTrendFromMain(0).get();
        LineChart chart = trend.findViewById(R.id.chart);
        assertEquals("Temperature-°C", dataSet(trend).getLabel());
        assertEquals(List.of(21.4f, 22f), ys(trend));
        // With no stored unit the temperature is in °C, whose fixed range is -10 to 50.
        assertEquals(-10f, chart.getYChartMin(), 0f);
        assertEquals(50f, chart.getYChartMax(), 0f);
        // The x value 0 is labelled with the first stored log's time as HH:mm:ss.
        long firstTime = LogListStore.loadLogs(app, meter.getAddress()).get(0).getTimestamp();
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(firstTime)), chart.getXAxis().getLabel(0f));

        meter.send(23f, 5f, 3);
        Phone.idle();
        assertEquals(List.of(21.4f, 22f, 23f), ys(trend));

        // A log written straight into the store, with 24.5 as its temperature, shows up once the
        // USER_ACTION broadcast is handled; setPackage limits that broadcast to this app.
        LogListStore.insertLog(app, "24.5", "76.1", "6.00", "1181", "21.6", "13.4", "11.7",
                meter.getAddress(), System.currentTimeMillis());
        app.sendBroadcast(new Intent("tw.com.quametia.windspeedmeter.USER_ACTION").setPackage(app.getPackageName()));
        Phone.idle();
        assertEquals(List.of(21.4f, 22f, 23f, 24.5f), ys(trend));
    }

    @Test
    public void chartIsSavedToTheChosenFolderAndSharedAsJpeg() throws Exception {
        ActivityController<TrendActivity> controller = openTrendFromMain(1);
        TrendActivity trend = controller.get();
        assertEquals("Wind Speed-m/s", dataSet(trend).getLabel());
        chooseExport(trend, SAVE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("Export Success", ShadowToast.getTextOfLatestToast());
        assertJpeg(new File(downloads(), "WindMeter_C_m_s_0001.jpg"));

        chooseExport(trend, SHARE);
        File shared = new File(downloads(), "WindMeter_C_m_s_0002.jpg");
        assertJpeg(shared);
        // The started activity is a chooser, and the send intent it wraps sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(trend).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(AppUtils.getExternalShareDir(app), shared.getName()).getAbsolutePath(), uri.getPath());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(shared.toPath()), in.readAllBytes());
        }

        // The folder must exist first, since the chooser only lists folders that are already
        // there.
        File charts = new File(Environment.getExternalStorageDirectory(), "charts");
        charts.mkdirs();
        chooseExport(trend, SAVE).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        ActivityController<Activity> chooser = open(Phone.startNextForResult(trend));
        chooseFolder(chooser, "charts");
        Phone.returnResult(chooser, trend);
        // The picked folder becomes the stored export path, and numbering still goes on to 0003.
        assertEquals(charts.getAbsolutePath(), ConfigStore.getExportPath(app));
        assertJpeg(new File(charts, "WindMeter_C_m_s_0003.jpg"));
    }

    @Test
    public void missingFolderReportsTheFailedSave() throws Exception {
        ConfigStore.setExportPath(app, new File(downloads(), "missing").getAbsolutePath());
        TrendActivity trend = openTrendFromMain(0).get();
        chooseExport(trend, SAVE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("Export Failed", ShadowToast.getTextOfLatestToast());

        // Clearing first means the null below shows that the failed share started nothing.
        shadowOf(trend).clearNextStartedActivities();
        chooseExport(trend, SHARE);
        Phone.idle();
        assertNull(shadowOf(trend).getNextStartedActivity());
    }

    @Test
    public void yRangeFollowsTheUnit() {
        // The trend screen reads its units while it is built, through the reader that the main
        // screen has opened by then.
        ConfigStore.getTempUnit(app);
        // The columns are trend type, temperature unit, wind unit, then the expected y minimum and
        // maximum. For °F the range is -10 to 50 °C converted (14 to 122). Each wind range is 30
        // m/s converted with the fraction dropped, e.g. 67.1 MPH gives 67 and 5905.5 ft/min gives
        // 5905.
        Object[][] cases = {{0, "°C", "m/s", -10f, 50f}, {0, "°F", "m/s", 14f, 122f}, {0, "K", "m/s", 0f, 100f},
                {1, "°C", "m/s", 0f, 30f}, {1, "°C", "ft/min", 0f, 5905f}, {1, "°C", "km/h", 0f, 108f},
                {1, "°C", "MPH", 0f, 67f}, {1, "°C", "knots", 0f, 58f}};
        for (Object[] c : cases) {
            ConfigStore.setTempUnit(app, (String) c[1]);
            ConfigStore.setWindSpeedUnit(app, (String) c[2]);
            // Built directly with the TREND_TYPE extra; setup() runs create, start and resume.
            ActivityController<TrendActivity> trend = open(Robolectric.buildActivity(TrendActivity.class,
                    new Intent(app, TrendActivity.class).putExtra("TREND_TYPE", (int) c[0])).setup());
            LineChart chart = trend.get().findViewById(R.id.chart);
            assertEquals(c[1] + " " + c[2], (float) c[3], chart.getYChartMin(), 0f);
            assertEquals(c[1] + " " + c[2], (float) c[4], chart.getYChartMax(), 0f);
        }
    }
}
