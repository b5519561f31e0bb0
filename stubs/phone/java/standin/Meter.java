/*
 * Stand-in for the wind speed and temperature meter, a Bluetooth LE device, on Robolectric's
 * Bluetooth shadows: it advertises its name to LE scans, answers a GATT connection with its
 * service (0000ff12, notify ff02 with descriptor 2902, write ff01), sends each reading it is given
 * as a notification packet, and can drop the connection.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Meter {
    static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The link's supervision timeout, the status a dropped connection reports. */
    private static final int CONNECTION_TIMEOUT = 8;

    final BluetoothDevice device;
    int rssi;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public Meter(String name, String address, int rssi) {
        this.rssi = rssi;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private void accept(BluetoothGatt connection) {
        gatt = connection;
        BluetoothGattService service = new BluetoothGattService(SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * One advertisement, with the meter's complete local name, heard by every running LE scan.
     */
    public void advertise() {
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(name.length + 1);
        record.write(ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE);
        record.write(name, 0, name.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()),
                rssi, SystemClock.elapsedRealtimeNanos());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * Measures a temperature (°C) and a wind speed (m/s) with a battery level (0 to 3) and
     * notifies the connected phone in every unit.
     */
    public void send(float celsius, float metresPerSecond, int battery) {
        notifyPhone(packet(celsius, celsius * 9f / 5f + 32f, metresPerSecond,
                metresPerSecond * 196.85f, metresPerSecond * 3.6f, metresPerSecond * 2.23694f,
                metresPerSecond * 1.94384f, battery));
    }

    /**
     * Notifies the connected phone with raw bytes.
     */
    public void notifyPhone(byte[] value) {
        notifyCharacteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCharacteristic, value);
    }

    /**
     * The link drops, as when the meter goes out of range.
     */
    public void drop() {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, CONNECTION_TIMEOUT,
                BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * 0x98 0x98, then °F and °C (one decimal), m/s (two), ft/min (none), km/h, MPH and knots (one),
     * each as its digits in an unsigned big-endian 16-bit number, then the battery, the sign flags
     * (bit 0 set: °C is positive, bit 1 set: °F is positive) and a spare byte.
     */
    public static byte[] packet(float tempC, float tempF, float ms, float ftMin, float kmh,
                                float mph, float knots, int battery) {
        byte[] packet = new byte[19];
        packet[0] = (byte) 0x98;
        packet[1] = (byte) 0x98;
        put(packet, 2, Math.abs(tempF) * 10f);
        put(packet, 4, Math.abs(tempC) * 10f);
        put(packet, 6, ms * 100f);
        put(packet, 8, ftMin);
        put(packet, 10, kmh * 10f);
        put(packet, 12, mph * 10f);
        put(packet, 14, knots * 10f);
        packet[16] = (byte) battery;
        packet[17] = (byte) ((tempC >= 0 ? 0x01 : 0) | (tempF >= 0 ? 0x02 : 0));
        return packet;
    }

    private static void put(byte[] packet, int offset, float digits) {
        int value = Math.round(digits);
        packet[offset] = (byte) (value >> 8);
        packet[offset + 1] = (byte) value;
    }
}
