/*
 * Robolectric tests of the launcher screen. Each test prepares stored settings or the phone's
 * permissions and features before launching, because MainActivity reads them as it starts. The
 * first test checks that stored units and interval are shown and that the screen goes on to the
 * device list. The second answers the location request with a refusal. The third runs on a phone
 * without Bluetooth LE.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class StartTest extends RobolectricBase {

    @Test
    public void launcherShowsStoredSettingsAndOpensTheDeviceListWithoutBack() throws Exception {
        ConfigStore.setTempUnit(app, "°F");
        ConfigStore.setWindSpeedUnit(app, "knots");
        ConfigStore.setUpdateInterval(app, 10);
        AppUtils.setScanning(true);

        main = open(Phone.launch());
        MainActivity screen = main.get();
        assertFalse(screen.isFinishing());
        assertEquals("°F", text(screen, R.id.temperatureUnitTextView));
        assertEquals("knots", text(screen, R.id.windSpeedUnitTextView));
        assertEquals("Update interval: 10", text(screen, R.id.updateInterval));
        assertEquals(app.getString(R.string.app_name), text(screen, R.id.titleTextView));

        // No click is made here, because the launched main screen has already started the device
        // list for a result, and that request is opened now.
        ActivityController<Activity> list = open(Phone.startNextForResult(screen));
        assertTrue(list.get() instanceof BleListActivity);
        assertEquals(View.GONE, list.get().findViewById(R.id.backButtonImageButton).getVisibility());
    }

    @Test
    public void refusedPermissionAsksToGrantIt() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = open(Phone.launch());

        String[] asked = shadowOf(main.get()).getLastRequestedPermission().requestedPermissions;
        // New int arrays start at 0, which is PERMISSION_GRANTED, so only the first requested
        // permission is refused (-1) and any others count as granted.
        int[] answers = new int[asked.length];
        answers[0] = PackageManager.PERMISSION_DENIED;
        main.get().onRequestPermissionsResult(200, asked, answers);
        assertEquals(app.getString(R.string.please_grant_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneWithoutBleIsToldAndTheScreenCloses() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity screen = Phone.<MainActivity>launch().get();
        assertEquals(app.getString(R.string.only_support_ble_device), ShadowToast.getTextOfLatestToast());
        // Without BLE the screen finishes during launch, so it is already destroyed by the time
        // launch returns.
        assertTrue(screen.isFinishing());
        assertTrue(screen.isDestroyed());
    }
}
