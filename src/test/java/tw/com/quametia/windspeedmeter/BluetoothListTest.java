/*
 * Drives BluetoothListActivity opened directly with HIDE_BACK_BUTTON set. Devices found through
 * Phone.discover are listed by name, a tap stores the device and closes the list, and the list
 * follows each discovery round.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import standin.Meter;
import standin.Phone;
import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class BluetoothListTest extends RobolectricBase {

    private ActivityController<Activity> openList() throws Exception {
        // The extra set to true is expected to hide the back button, which the first test checks
        // as GONE.
        return open(Phone.start(new Intent(app, BluetoothListActivity.class).putExtra("HIDE_BACK_BUTTON", true)));
    }

    @Test
    public void discoveredSlaveIsListedAndATapSavesItAndCloses() throws Exception {
        ActivityController<Activity> list = openList();
        Meter slave = new Meter("BLE SLAVE 01", "00:11:22:33:44:77", -45);
        Phone.discover(slave);
        assertEquals(View.GONE, list.get().findViewById(R.id.backButtonImageButton).getVisibility());
        assertEquals(List.of("BLE SLAVE 01"), listedNames(list.get()));

        shadowOf((ListView) list.get().findViewById(R.id.listView)).performItemClick(0);
        assertTrue(list.get().isFinishing());
        // The tap stores the slave's address and name under the same keys the BLE list uses.
        assertEquals("00:11:22:33:44:77", ConfigStore.getMacAddress(app));
        assertEquals("BLE SLAVE 01", ConfigStore.getConfig(app, "kBLE_DEVICE_NAME", ""));
    }

    @Test
    public void onlySlavesAreListedAndOneNotFoundAgainLeaves() throws Exception {
        ActivityController<Activity> list = openList();
        Meter first = new Meter("BLE SLAVE 01", "00:11:22:33:44:77", -45);
        Meter second = new Meter("BLE SLAVE 02", "00:11:22:33:44:88", -75);
        // The meter named "Wind Meter" is found in the same round but is expected to stay off the
        // list, leaving only the two slaves.
        Phone.discover(first, second, meter);
        assertEquals(2, listedNames(list.get()).size());
        assertTrue(listedNames(list.get()).containsAll(List.of("BLE SLAVE 01", "BLE SLAVE 02")));

        // A later round that finds only the first slave leaves only that slave listed.
        Phone.discover(first);
        assertEquals(List.of("BLE SLAVE 01"), listedNames(list.get()));
    }
}
