/*
 * Bluetooth helpers: one checks the device's Bluetooth Low Energy support and the other fetches
 * the system BluetoothManager.
 */
package tw.com.quametia.windspeedmeter;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothHelper {


    /************************************************************************************************
     * 是否有BLE的功能。
     *
     * @return 回傳是否有BLE功能
     ***********************************************************************************************/
    public static boolean hasBleFeature(Context context) {
        // Checks the system features the device declares, so it tells whether BLE hardware exists,
        // not whether Bluetooth is switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    /************************************************************************************************
     * 取得bluetooth manager
     ***********************************************************************************************/
    public static BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }


}
