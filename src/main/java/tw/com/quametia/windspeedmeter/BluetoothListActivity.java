/*
 * Lists nearby Bluetooth devices found by classic discovery whose names start with "BLE SLAVE",
 * and saves the one the user picks through ConfigStore and AppUtils.selectedDevice before
 * finishing. A receiver registered in onCreate and unregistered in onDestroy follows the discovery
 * broadcasts. A start raises the scan cycle, each found device is added or updated in the devices
 * map, and a finish prunes stale entries and starts discovery again. While the activity is
 * resumed, a Timer also calls restartDiscovery every 5 seconds.
 */
package tw.com.quametia.windspeedmeter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.quametia.windspeedmeter.ble.Setting;
import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class BluetoothListActivity extends BaseActivity {
    private ListView deviceListView = null;
    private HashMap<String, Setting> devices = null;
    private Timer refreshTimer;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Raised on each discovery-start broadcast; found devices record the current value in count.
     */
    private int scanCycle = 0;
    private DeviceListAdapter deviceAdapter = null;

    // 接收蓝牙搜索相关的广播
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 搜索开启
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Devices found during this discovery take the new value, so older entries fall
                // below it and are pruned when discovery finishes.
                scanCycle++;
            }
            // 当搜索完成，就会发出此广播
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Restarting from here keeps discovery going after onPause cancels the Timer, for
                // as long as the receiver stays registered.
                restartDiscovery();
            }
            // 从某蓝牙设备取得发出的广播
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 取得该蓝牙设备的物件
                BluetoothDevice device = intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE);
                String devName = device.getName();
                String matchPattern = "BLE SLAVE";
                // Devices without a name, or whose name lacks the "BLE SLAVE" prefix, are ignored.
                if (devName != null && devName.startsWith(matchPattern)) {
                    // 信号强度
                    short rssi = intent.getShortExtra(
                            BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                    // RSSI defaults to Short.MIN_VALUE when the broadcast carries none. A new
                    // address is added and the list rebuilt, which also creates deviceAdapter
                    // before it is notified; a known one gets its RSSI and cycle updated.
                    Setting setting = devices.get(device.getAddress());
                    if (setting == null) {
                        setting = new Setting();
                        setting.value = device.getName();
                        setting.label = device.getAddress();
                        setting.amount = (int) rssi;
                        setting.count = scanCycle;
                        devices.put(setting.label, setting);
                        refreshDeviceList();
                    } else {
                        setting.amount = (int) rssi;
                        setting.count = scanCycle;
                        devices.put(setting.label, setting);
                    }
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void restartDiscovery() {
        // Returns while the adapter is missing or off, or while devices has not been created.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || devices == null) {
            return;
        }

        // 从列表中清除已消失的设备
        if (devices.size() > 0) {
            boolean modified = false;
            Iterator<Map.Entry<String, Setting>> iter = devices.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Setting> entry = iter.next();
                Setting setting = entry.getValue();
                // An entry below the current cycle was not found in the discovery now ending.
                // Example: after a start raised scanCycle to 2, a device found in that discovery
                // has count 2 and stays, while one last found in cycle 1 is removed.
                if (setting.count < scanCycle) {
                    iter.remove();
                    modified = true;
                }
            }

            if (modified) {
                refreshDeviceList();
            }
        }

        bluetoothAdapter.startDiscovery();
    }

    private void schedulePeriodicDiscovery() {
        // The first run is immediate and later runs follow every 5000 ms, with restartDiscovery
        // passed to AppUtils.runOnMainThread rather than run on the Timer's own thread.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        restartDiscovery();
                    }
                });

            }
        }, 0, 5000);
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            // Clearing the field after cancel and purge makes a second call do nothing.
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }


    private void refreshDeviceList() {
        // Builds a new adapter over a fresh copy of the map's values.
        ArrayList<Setting> deviceList = new ArrayList<Setting>(devices.values());
        deviceAdapter = new DeviceListAdapter(BluetoothListActivity.this, deviceList);
        deviceListView.setAdapter(deviceAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_list);
        initViews();

        setProgressVisible(true);
        setTitle(R.string.ble_list_title);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 检查蓝牙是否开启，没开启就启用
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

        devices = new HashMap<String, Setting>();
        deviceListView = findViewById(R.id.listView);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position indexes a list built from devices.values() the same way
                // refreshDeviceList builds the adapter's list.
                ArrayList<Setting> deviceList = new ArrayList<Setting>(devices.values());
                AppUtils.selectedDevice = deviceList.get(i);

                if (AppUtils.selectedDevice != null) {
                    ConfigStore.setBleDeviceName(view.getContext(), AppUtils.selectedDevice.value);
                    ConfigStore.setBleMacAddress(view.getContext(), AppUtils.selectedDevice.label);
                }

                finish();
            }
        });

        // 注册用以接收到已搜索到的蓝牙设备的receiver
        IntentFilter discoverFilter = new IntentFilter();
        discoverFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoverFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoverFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered once here and removed in onDestroy, so discovery broadcasts keep arriving
        // while the activity is paused.
        registerReceiver(discoveryReceiver, discoverFilter);

        Intent i = getIntent();
        if (i != null) {
            boolean showBack = !i.getBooleanExtra("HIDE_BACK_BUTTON", false);
            setBackButtonVisible(showBack);
        }
    }

    @Override
    public void onDestroy() {
        cancelRefreshTimer();
        unregisterReceiver(discoveryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the timer stops here; discovery keeps restarting from the finished broadcast until
        // onDestroy.
        cancelRefreshTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        schedulePeriodicDiscovery();
        super.onResume();
    }

}
