/*
 * Drives the BLE device list that the main screen opens. A scanned meter shows its name, its
 * address and a signal icon chosen from its RSSI; tapping a row stores the device and returns
 * RESULT_OK; devices that a scan misses drop out. openList launches the main screen, opens the
 * activity it started for a result, and waits for the list's scan to begin before anything
 * advertises. meter is the "Wind Meter" at -62 set up by RobolectricBase.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import standin.Meter;
import standin.Phone;
import tw.com.quametia.windspeedmeter.ble.Setting;
import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class BleListTest extends RobolectricBase {

    private ActivityController<Activity> openList() throws Exception {
        main = open(Phone.launch());
        ActivityController<Activity> list = open(Phone.startNextForResult(main.get()));
        Phone.awaitNewScan();
        return list;
    }

    /**
     * Reads the drawable resource that the row's signal image was created from, so icons can be
     * compared as resource ids.
     */
    private static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.rssiImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scannedMeterIsListedAndATapSavesItAndReturnsOk() throws Exception {
        ActivityController<Activity> list = openList();
        meter.advertise();
        Phone.idle();

        ListView listView = list.get().findViewById(R.id.listView);
        View row = listView.getChildAt(0);
        assertEquals("Wind Meter", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals(meter.getAddress(), ((TextView) row.findViewById(R.id.addressTextView)).getText().toString());
        // -62 falls in the band from -70 to -51, so the row shows signal_2.
        assertEquals(R.drawable.signal_2, iconOf(row));

        shadowOf(listView).performItemClick(0);
        assertTrue(list.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        // The tap stores the device's address as the chosen device and its name under
        // kBLE_DEVICE_NAME.
        assertEquals(meter.getAddress(), ConfigStore.getMacAddress(app));
        assertEquals("Wind Meter", ConfigStore.getConfig(app, "kBLE_DEVICE_NAME", ""));
    }

    @Test
    public void scanResultWithoutARecordIsListedByName() throws Exception {
        ActivityController<Activity> list = openList();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(device).setName("Bare Meter");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // A ScanResult with a null scan record, RSSI -62 and timestamp 0 goes to every
            // callback the scanner holds, so the listed name can only come from the
            // BluetoothDevice itself.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -62, 0));
        }
        assertEquals(List.of("Bare Meter"), listedNames(list.get()));
    }

    @Test
    public void meterNotHeardInTheLastScanLeavesTheList() throws Exception {
        ActivityController<Activity> list = openList();
        Meter other = new Meter("Other Meter", "00:11:22:33:44:66", -80);
        meter.advertise();
        other.advertise();
        // Both meters advertise during the first scan, so both are listed.
        assertEquals(2, listedNames(list.get()).size());

        // Pausing and resuming starts a new scan in which only the meter advertises. After the
        // next restart, the other meter, heard only in an earlier scan, is expected to be gone.
        list.pause().resume();
        Phone.awaitNewScan();
        meter.advertise();
        list.pause().resume();
        Phone.awaitNewScan();
        assertEquals(List.of("Wind Meter"), listedNames(list.get()));
    }

    @Test
    public void signalIconFollowsTheRssiBands() {
        // Each pair of RSSI and expected icon sits on an edge of a band: below -90 gives signal_0,
        // -90 to -71 gives signal_1, -70 to -51 gives signal_2, and -50 gives signal_3.
        int[][] bands = {{-91, R.drawable.signal_0}, {-90, R.drawable.signal_1}, {-71, R.drawable.signal_1},
                {-70, R.drawable.signal_2}, {-51, R.drawable.signal_2}, {-50, R.drawable.signal_3}};
        List<Setting> devices = new ArrayList<>();
        for (int[] band : bands) {
            Setting setting = new Setting();
            setting.value = "meter";
            setting.label = "address";
            // The adapter is built directly from Setting objects, with value as the name, label as
            // the address and amount as the RSSI.
            setting.amount = band[0];
            devices.add(setting);
        }
        DeviceListAdapter adapter = new DeviceListAdapter(app, devices);
        for (int row = 0; row < bands.length; row++) {
            // Passing null as the old view makes the adapter build each row anew, so no icon
            // carries over from an earlier row.
            assertEquals("rssi " + bands[row][0], bands[row][1],
                    iconOf(adapter.getView(row, null, new FrameLayout(app))));
        }
    }
}
