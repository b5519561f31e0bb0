/*
 * Exports the stored readings of a connected meter to an Excel workbook and checks the file, the
 * dialogs and the store. Each test stores two readings with the update interval at 0, opens the
 * export dialog and picks SHARE or SAVE. Saving asks whether to write to the export folder: the
 * positive button writes at once, while the negative one opens a directory chooser. awaitExported
 * waits for the file and for the meter's stored readings to be cleared, as the tests expect once
 * an export succeeds; a failed write keeps the readings.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import tw.com.quametia.windspeedmeter.db.ConfigStore;
import tw.com.quametia.windspeedmeter.db.LogListStore;

public class ExportTest extends RobolectricBase {
    /**
     * These are item indexes in the export dialog's list.
     */
    private static final int SHARE = 0;
    private static final int SAVE = 1;

    private MainActivity connectedWithTwoReadings() throws Exception {
        // Interval 0 stores every reading, so both readings sent are kept.
        ConfigStore.setUpdateInterval(app, 0);
        MainActivity screen = startConnected();
        meter.send(21.4f, 3.25f, 3);
        meter.send(22f, 4.5f, 3);
        Phone.idle();
        return screen;
    }

    private AlertDialog chooseExport(MainActivity screen, int option) {
        screen.findViewById(R.id.exportButtonImageButton).performClick();
        // Clicking an item opens a new dialog, so the second lookup returns the dialog that this
        // item opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void awaitExported(File file) throws InterruptedException {
        // Both conditions are needed, because the file can exist before the export has finished
        // and cleared the store.
        assertTrue(file + " not written", Phone.idleUntil(() -> file.exists()
                && LogListStore.loadLogs(app, meter.getAddress()).isEmpty(), 10000));
    }

    @Test
    public void savedLogHoldsTheHeaderAndOneRowPerReadingAndIsCleared() throws Exception {
        MainActivity screen = connectedWithTwoReadings();
        AlertDialog prompt = chooseExport(screen, SAVE);
        // The prompt names the folder the export will go to, which is Downloads while no other
        // folder is stored.
        assertEquals(app.getString(R.string.export_prompt1) + " " + downloads() + "?",
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The name carries the temperature unit letter, the wind unit with its slash turned into
        // an underscore, and a four-digit count starting at 0001.
        File file = new File(downloads(), "WindMeter_C_m_s_0001.xls");
        awaitExported(file);
        assertTrue(Phone.idleUntil(() -> "Export Success".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals("°C_m_s", sheet.getName());
        // The sheet holds one header row plus one row for each stored reading.
        assertEquals(3, sheet.getRows());
        // Temperature is written with one decimal and wind speed with two, so 4.5 m/s reads
        // "4.50"; the time column is checked separately below.
        String[][] expected = {{"Time", "Temperature", "Wind speed"}, {null, "21.4", "3.25"}, {null, "22.0", "4.50"}};
        for (int row = 0; row < 3; row++) {
            for (int col = 1; col < 3; col++) {
                assertEquals(expected[row][col], sheet.getCell(col, row).getContents());
            }
        }
        assertEquals("Time", sheet.getCell(0, 0).getContents());
        // Times are written as yyyy-MM-dd HH:mm:ss, which is 19 characters long.
        assertTrue(sheet.getCell(0, 1).getContents().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // jxl sizes columns in 1/256 of a character, so the time column is 19 characters wide plus
        // 100 and the wind speed column is 10 characters wide plus 100.
        assertEquals(100 + 19 * 256, sheet.getColumnView(0).getSize());
        assertEquals(100 + 10 * 256, sheet.getColumnView(2).getSize());
    }

    @Test
    public void readingArrivingWhileTheFileIsWrittenIsKeptForTheNextExport() throws Exception {
        MainActivity screen = connectedWithTwoReadings();
        File file = new File(downloads(), "WindMeter_C_m_s_0001.xls");
        // The store's lock holds the export back from clearing until the new reading is stored.
        synchronized (LogListStore.class) {
            chooseExport(screen, SAVE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> file.length() > 0, 10000));
            // This reading arrives after the file has data but before the store has been cleared.
            meter.send(23f, 5f, 3);
            Phone.idle();
        }
        assertTrue(Phone.idleUntil(() -> "Export Success".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The file still holds only the header and the two earlier readings.
        assertEquals(3, Workbook.getWorkbook(file).getSheet(0).getRows());
        // Only the readings that were written are cleared; the one that came in during the write
        // stays in the store.
        assertEquals(1, LogListStore.loadLogs(app, meter.getAddress()).size());
    }

    @Test
    public void otherFolderFromTheChooserIsRememberedAndTheCountRises() throws Exception {
        MainActivity screen = connectedWithTwoReadings();
        chooseExport(screen, SAVE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitExported(new File(downloads(), "WindMeter_C_m_s_0001.xls"));

        File reports = new File(Environment.getExternalStorageDirectory(), "reports");
        reports.mkdirs();
        // Switching to °F and km/h changes both the file name and the sheet name.
        screen.findViewById(R.id.fTempButton).performClick();
        screen.findViewById(R.id.km_hButton).performClick();
        // The first export cleared the store, so this reading is the only one in the next file.
        meter.send(23f, 5f, 3);
        Phone.idle();
        // The negative button opens the directory chooser instead of writing to the folder shown
        // in the prompt.
        chooseExport(screen, SAVE).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        ActivityController<Activity> chooser = open(Phone.startNextForResult(screen));
        assertTrue(chooser.get() instanceof DirectoryChooserActivity);
        assertTrue(chooser.get().getIntent().hasExtra("config"));
        chooseFolder(chooser, "reports");
        // The chooser is expected to finish with result code 1 once a folder is chosen.
        assertEquals(1, shadowOf(chooser.get()).getResultCode());
        Phone.returnResult(chooser, screen);

        // The count moves on to 0002 even though the units and the folder both differ from the
        // first export.
        File file = new File(reports, "WindMeter_F_km_h_0002.xls");
        awaitExported(file);
        assertEquals(reports.getAbsolutePath(), ConfigStore.getExportPath(app));
        assertEquals("°F_km_h", Workbook.getWorkbook(file).getSheet(0).getName());
        // 23 °C is 23 × 1.8 + 32 = 73.4 °F.
        assertEquals("73.4", Workbook.getWorkbook(file).getSheet(0).getCell(1, 1).getContents());
    }

    @Test
    public void sharedLogIsReadBackThroughTheProvider() throws Exception {
        MainActivity screen = connectedWithTwoReadings();
        // Sharing first writes the same file to Downloads and then offers it.
        chooseExport(screen, SHARE);
        File file = new File(downloads(), "WindMeter_C_m_s_0001.xls");
        awaitExported(file);

        assertTrue(Phone.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("tw.com.quametia.windspeedmeter.provider", uri.getAuthority());
        // The provider's URI path is the absolute path the file would have in the app's share
        // folder.
        assertEquals(new File(AppUtils.getExternalShareDir(app), file.getName()).getAbsolutePath(), uri.getPath());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver yields the same bytes as the file in Downloads.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void folderThatCannotBeWrittenShowsTheFailure() throws Exception {
        // This folder does not exist, so the write is expected to fail.
        ConfigStore.setExportPath(app, new File(downloads(), "missing").getAbsolutePath());
        MainActivity screen = connectedWithTwoReadings();
        chooseExport(screen, SAVE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String failed = app.getString(R.string.export_failed2);
        assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
        // A failed export leaves both readings in the store.
        assertEquals(2, LogListStore.loadLogs(app, meter.getAddress()).size());
    }
}
