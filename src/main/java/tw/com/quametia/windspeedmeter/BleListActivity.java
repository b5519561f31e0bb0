/*
 * Lists nearby Bluetooth LE devices and lets the user pick one, whose name and address are saved
 * through ConfigStore and AppUtils.selectedDevice before the activity finishes with RESULT_OK.
 * onResume starts a Timer that stops and restarts an LE scan every 5 seconds. Scan results reach
 * onDeviceFound, which fills the devices map keyed by address and rebuilds or refreshes the list
 * adapter. Each entry remembers the scan cycle it was last seen in, and startScan drops entries
 * not seen since the previous restart. onPause and onDestroy cancel the timer and stop the scan.
 */
package tw.com.quametia.windspeedmeter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.quametia.windspeedmeter.ble.Setting;
import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class BleListActivity extends BaseActivity {
    private ListView deviceListView = null;
    /**
     * Keyed by device address; each value holds the name in value, the address in label, the
     * latest RSSI in amount and the last scan cycle in count.
     */
    private HashMap<String, Setting> devices = null;
    private Timer refreshTimer;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Number of scans started so far; startScan raises it after pruning, so devices reported
     * during a scan carry the new value.
     */
    private int scanCycle = 0;
    /**
     * Replaced on each refreshDeviceList call; onDeviceFound only notifies it once a device is
     * known, and by then a refresh has already created it.
     */
    private DeviceListAdapter deviceAdapter = null;
    private ScanCallback scanCallback;
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;

    @Override
    protected void handleBack(Context context) {
        super.handleBack(context);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_list);
        initViews();

        setProgressVisible(true);
        setTitle(R.string.ble_list_title);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the method returns before devices and scanCallback are set, so
        // startScan and stopScan later return at their first check.
        if (bluetoothAdapter == null) {
            AppUtils.showMessageDialog(context, R.string.only_support_ble_device);
            finish();
            return;
        }
        // 检查蓝牙是否开启，没开启就启用
        if (!bluetoothAdapter.isEnabled()) {
            // enable() only requests the switch-on; until the adapter reports enabled, startScan
            // returns early and the next timer tick tries again.
            bluetoothAdapter.enable();
        }

        devices = new HashMap<String, Setting>();
        deviceListView = findViewById(R.id.listView);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The clicked position indexes a list built from devices.values() the same way
                // refreshDeviceList builds the adapter's list.
                ArrayList<Setting> deviceList = new ArrayList<Setting>(devices.values());
                AppUtils.selectedDevice = deviceList.get(i);

                if (AppUtils.selectedDevice != null) {
                    // The device name is stored from value and the address from label, matching
                    // how onDeviceFound fills them.
                    ConfigStore.setBleDeviceName(view.getContext(), AppUtils.selectedDevice.value);
                    ConfigStore.setBleMacAddress(view.getContext(), AppUtils.selectedDevice.label);
                }
                setResult(RESULT_OK);
                finish();
            }
        });

        scanCallback = new ScanCallback() {
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // A result without a scan record passes null for the bytes.
                onDeviceFound(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                super.onScanResult(callbackType, result);
            }
        };

        Intent i = getIntent();
        if (i != null) {
            // The back button is shown unless the caller sets HIDE_BACK_BUTTON to true; a missing
            // extra counts as false.
            boolean showBack = !i.getBooleanExtra("HIDE_BACK_BUTTON", false);
            setBackButtonVisible(showBack);
        }
    }

    /**
     * Devices with neither a name nor an alias are ignored. A new address is added and the list is
     * rebuilt; a known one only gets its RSSI and cycle updated before the adapter is notified.
     */
    private void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String devName = device.getName();
        if (AppUtils.isEmpty(devName)) {
            devName = getDeviceAlias(device);
        }

        boolean available = false;
        if (!AppUtils.isEmpty(devName)) {
            String matchPattern = "";
            if (AppUtils.isEmpty(matchPattern) || devName.startsWith(matchPattern)) {
                available = true;
            }
        }

        if (available) {
            Setting setting = devices.get(device.getAddress());
            if (setting == null) {
                setting = new Setting();
                setting.value = devName;
                setting.label = device.getAddress();
                setting.amount = rssi;
                setting.count = scanCycle;
                devices.put(setting.label, setting);
                refreshDeviceList();
            } else {
                setting.amount = rssi;
                setting.count = scanCycle;
                devices.put(setting.label, setting);
            }
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tries getAliasName and then getAlias through reflection; if neither exists or the call
     * fails, the stack trace is printed and the empty initial value is returned.
     */
    private String getDeviceAlias(BluetoothDevice device) {
        String ret = "";
        try {
            Method method = null;
            try {
                method = device.getClass().getMethod("getAliasName");
            } catch (NoSuchMethodException e) {
                // not on this platform; getAlias is tried below
            }
            if (method == null) {
                method = device.getClass().getMethod("getAlias");
            }
            if (method != null) {
                ret = (String) method.invoke(device);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        cancelRefreshTimer();
        stopScan();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer and the running scan stop here; onResume starts both again.
        cancelRefreshTimer();
        stopScan();
        super.onPause();
    }

    @Override
    protected void onResume() {
        schedulePeriodicScan();
        super.onResume();
    }

    @SuppressLint("NewApi")
    private void startScan() {
        // Returns without scanning while the adapter is missing or off, or when onCreate left
        // early and devices was never created.
        if (bluetoothAdapter == null
                || !bluetoothAdapter.isEnabled()
                || devices == null) {
            return;
        }

        // 从列表中清除已消失的设备
        if (devices.size() > 0) {
            boolean modified = false;
            Iterator<Map.Entry<String, Setting>> iter = devices.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Setting> entry = iter.next();
                Setting setting = entry.getValue();
                // An entry whose count is below the current cycle was not reported during the scan
                // that is ending. Example: with scanCycle 3, an entry last seen in cycle 2 is
                // removed and one seen in cycle 3 stays; the counter then becomes 4.
                if (setting.count < scanCycle) {
                    iter.remove();
                    modified = true;
                }
            }

            // The list is rebuilt only when something was removed.
            if (modified) {
                refreshDeviceList();
            }
        }

        scanCycle++;

        // The scanner, the low-latency settings and the empty filter list are created once and
        // reused on each restart; an empty filter list applies no filtering.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanFilters = new ArrayList<>();
        }
        bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
    }

    private void schedulePeriodicScan() {
        // The first run is immediate and later runs follow every 5000 ms. Each run hands stopScan
        // and startScan to AppUtils.runOnMainThread instead of running them on the Timer's own
        // thread.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                        startScan();
                    }
                });

            }
        }, 0, 5000);
    }

    @SuppressLint("NewApi")
    private void stopScan() {
        // Skips when the adapter is missing or off, or when devices is null; before the first
        // startScan there is no scanner to stop.
        if (bluetoothAdapter == null
                || !bluetoothAdapter.isEnabled()) {
            return;
        }
        if (devices == null) {
            return;
        }
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
    }

    private void cancelRefreshTimer() {
        // cancel and purge end the schedule, and clearing the field makes repeated calls from
        // onPause and onDestroy do nothing.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    private void refreshDeviceList() {
        // A new adapter over a fresh copy of the map's values replaces the old one, so the list
        // shows both additions and removals.
        ArrayList<Setting> deviceList = new ArrayList<Setting>(devices.values());
        deviceAdapter = new DeviceListAdapter(BleListActivity.this, deviceList);
        deviceListView.setAdapter(deviceAdapter);
    }
}
