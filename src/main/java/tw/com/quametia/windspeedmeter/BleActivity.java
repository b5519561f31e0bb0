/*
 * Connects to one stored meter over Bluetooth LE and turns its notification packets into readings
 * for a subclass. checkBleSupport must succeed first, because connectDevice uses the adapter it
 * sets. connectDevice opens GATT to the MAC address kept in ConfigStore. gattCallback then starts
 * service discovery, finds the ff12 service, keeps its ff01 and ff02 characteristics and enables
 * notifications. Each packet goes raw to onDataReceived, and a packet with the 0x98 0x98 header is
 * also decoded into seven values passed to onMeasurement. disconnectDevice undoes the setup.
 */
package tw.com.quametia.windspeedmeter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.UUID;

import tw.com.quametia.windspeedmeter.db.ConfigStore;

/**
 * Base activity that connects to the meter over Bluetooth LE and decodes its measurements.
 */
public abstract class BleActivity extends BaseActivity {
    /**
     * The reference of the bluetooth adapter
     */
    protected BluetoothAdapter bluetoothAdapter;

    /**
     * The reference to the bluetooth device
     */
    protected BluetoothDevice bluetoothDevice;

    /**
     * The reference of the bluetooth GATT
     */
    protected BluetoothGatt gatt;

    /**
     * The reference to the bluetooth characteristic for receiving notification
     */
    protected BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * If the GATT services are ready
     */
    protected boolean servicesReady;

    /**
     * Set by the subclass once the meter's services are connected
     */
    protected boolean connected;

    /**
     * The bluetooth descriptor
     */
    protected BluetoothGattDescriptor notifyDescriptor;

    /**
     * The reference to the bluetooth characteristic for sending command
     */
    protected BluetoothGattCharacteristic writeCharacteristic;

    /**
     * The timer for disconnecting
     */
    protected Timer timer = null;

    /**
     * This is the call back which return the Bluetooth related activity.
     */
    protected final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Reads the two bytes as one unsigned big-endian 16-bit value and zero-pads its decimal
        // form to at least four digits. A point is then placed after the first length digits,
        // followed by the last fractionLength digits. For example, 0x01 0x2c is 300, padded to
        // "0300". With length 3 and fraction 1 this gives "030.0", and with length 2 and fraction
        // 2 it gives "03.00". With fractionLength 0 the padded digits are parsed as they are.
        protected float decodeValue( byte b1, byte b2, int length, int fractionLength){
            String hexString = String.format("%02x%02x", b1 & 0xff, b2 & 0xff);
            int value = Integer.parseInt( hexString , 16 );
            String strValue = String.format("%04d", value);
            if( fractionLength > 0 )
                strValue = strValue.substring(0, length ) + "." + strValue.substring(strValue.length()-fractionLength);
            return AppUtils.parseNumber( strValue );
        }

        // Runs for each notification from the notify characteristic. Every packet goes to
        // onDataReceived first, whatever its content. Only packets of at least 19 bytes that start
        // with 0x98 0x98 are decoded. The decimal layout is fixed per reading: both temperatures,
        // km/h, mph and knots have one decimal, m/s has two, and ft/min is a whole number.
        @Override
        public void onCharacteristicChanged ( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            byte[] data = characteristic.getValue();
            onDataReceived( data );

            // bytes 0-1: header 0x98 0x98, bytes 2-15: seven 2-byte readings,
            // byte 16: battery, byte 17: sign flags of the temperatures
            if( data.length >= 19 && (data[0]&0xff) == 0x98 && ( data[1]&0xff) == 0x98)
            {
                float tempF = decodeValue(data[2], data[3], 3, 1);
                float tempC = decodeValue(data[4], data[5], 3, 1);
                float ms = decodeValue(data[6], data[7], 2, 2);
                float ft = decodeValue(data[8], data[9], 4, 0);
                float kmh = decodeValue(data[10], data[11], 3, 1);
                float mph = decodeValue(data[12], data[13], 3, 1);
                float knots = decodeValue(data[14], data[15], 3, 1);

                int signFlags = data[17]&0xff;
                int battery =  data[16]&0xff;

                // A clear bit means negative: bit 0 governs Celsius and bit 1 governs Fahrenheit.
                // With flags 0x01, for instance, tempC stays positive and tempF is negated.
                if( ( signFlags & 0x01 ) != 0x01)
                    tempC *= -1;
                if( ( signFlags & 0x02 ) != 0x02)
                    tempF *= -1;

                // The last argument is the MAC address read from ConfigStore, not a name reported
                // by the device. This call, like the other hooks, runs on the thread that delivers
                // BluetoothGattCallback events, which Android does not guarantee to be the UI
                // thread.
                onMeasurement(
                        tempC,
                        tempF,
                        ms,
                        ft,
                        kmh,
                        mph,
                        knots,
                        battery,
                        ConfigStore.getMacAddress(context)
                );
                Log.d("VALUE1122", String.format("tempF:%.2f,tempC:%.2f,m/s:%.2f,ft/min:%.2f,km/h:%.2f,mph:%.2f,knots:%.2f, bat:%d",
                        tempF, tempC
                        ,ms
                        ,ft
                        ,kmh
                        ,mph
                        ,knots
                        ,battery));
            }

            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead ( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite ( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // Two independent decisions are made here. The first reports state 3 and starts discovery
        // on the activity's own gatt field only for a successful connect. It leaves the state
        // alone for status 133 and reports 5 for everything else, including a clean disconnect.
        // The second calls onConnected or onDisconnected from newState alone, so those hooks fire
        // even when status reports a failure.
        @Override
        public void onConnectionStateChange (BluetoothGatt gatt, int status, int newState)
        {
            if( status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED)
            {
                setConnectionState(3);
                // Do discovery on services
                BleActivity.this.gatt.discoverServices();
            }
            else if( status == 133 )
            {
                // status 133 leaves the connection state unchanged
            }
            else
            {
                setConnectionState(5);
            }

            if( newState == BluetoothProfile.STATE_CONNECTED )
            {
                Log.d("BLED-GATT", "Connected to GATT server.");
                BleActivity.this.onConnected();
            }
            else if( newState == BluetoothProfile.STATE_DISCONNECTED )
            {
                Log.d("BLED-GATT", "Disconnected from GATT server.");
                BleActivity.this.onDisconnected();
            }

            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onDescriptorRead ( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite ( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi (BluetoothGatt gatt, int rssi, int status)
        {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted ( BluetoothGatt gatt, int status)
        {
            super.onReliableWriteCompleted(gatt,status);
        }

        // Reports state 3 again, then stops at the first service whose UUID matches 0000ff12
        // ignoring case. A match cancels any classic discovery and stores the ff02 characteristic
        // for notifications and ff01 for writes. It then sets servicesReady and reports state 4,
        // even when ff02 is absent. If no service matches, the state stays at 3 and servicesReady
        // is left unchanged.
        @Override
        public void onServicesDiscovered (BluetoothGatt gatt, int status)
        {
            setConnectionState(3);
            for( BluetoothGattService service : gatt.getServices() )
            {
                if( service == null || service.getUuid() == null)
                    continue;

                Log.i("UDID", service.getUuid().toString());
                if( !"0000ff12-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(service.getUuid().toString()))
                    continue;

                bluetoothAdapter.cancelDiscovery();
                notifyCharacteristic = service.getCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
                writeCharacteristic = service.getCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
                if( notifyCharacteristic != null )
                {
                    notifyCharacteristic = service.getCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
                    // Notifications need both steps. setCharacteristicNotification only routes
                    // them to this callback locally, while writing ENABLE_NOTIFICATION_VALUE to
                    // the 0x2902 client configuration descriptor tells the meter to start sending.
                    BleActivity.this.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                    notifyDescriptor = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BleActivity.this.gatt.writeDescriptor(notifyDescriptor);
                }
                servicesReady = true;
                // the service has been found, mark the services as ready.
                setConnectionState(4);
                break;
            }

            super.onServicesDiscovered(gatt, status);
        }
    };

    /**
     * Empty hooks for subclasses. onConnected and onDisconnected are chosen from newState in
     * onConnectionStateChange.
     */
    protected void onConnected()
    {
    }

    protected void onDisconnected()
    {
    }

    protected void onConnectionReady()
    {
    }

    protected boolean allowBackNavigation()
    {
        return false;
    }

    /**
     * Tears down in reverse order of setup. It stops the timer and discovery, turns notifications
     * off both locally and on the meter's 0x2902 descriptor, then disconnects and closes the GATT
     * client. Because gatt and notifyCharacteristic end up null, a second call only cancels the
     * timer and discovery. connectDevice must then build a new client. writeCharacteristic and
     * servicesReady keep their values.
     */
    protected void disconnectDevice(){
        cancelTimer();
        if( this.bluetoothAdapter != null )
            this.bluetoothAdapter.cancelDiscovery();

        if( gatt != null )
        {
            if( notifyCharacteristic != null )
            {
                gatt.setCharacteristicNotification(notifyCharacteristic, false);
                notifyDescriptor = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                notifyDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(notifyDescriptor);
            }
            gatt.disconnect();
            gatt.close();
        }

        notifyCharacteristic = null;
        gatt = null;
    }

    /**
     * Returns false with a toast when the device lacks the BLE feature or has no adapter. A true
     * result means bluetoothAdapter is set, which connectDevice uses without checking.
     */
    protected boolean checkBleSupport(){
        if ( !BluetoothHelper.hasBleFeature(this))
        {
            Toast.makeText(this, R.string.only_support_ble_device, Toast.LENGTH_LONG ).show();
            return false;
        }

        final BluetoothManager bluetoothManager = BluetoothHelper.getBluetoothManager(this);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if( bluetoothAdapter == null)
        {
            Toast.makeText(this, R.string.only_support_ble_device, Toast.LENGTH_LONG ).show();
            return false;
        }

        return true;
    }

    /**
     * Hooks with empty defaults. onDataReceived gets every payload before the header check.
     * setConnectionState receives 3 after a connect or at the start of discovery, 4 once the ff12
     * service is found, and 5 on other connection changes.
     */
    protected void onDataReceived( byte[] data ){}
    protected void setConnectionState(int nState){}
    /**
     * Receives the decoded readings in this order: Celsius, Fahrenheit, m/s, ft/min, km/h, mph,
     * knots. battery is byte 16 read unsigned, so it ranges from 0 to 255.
     */
    protected abstract void onMeasurement(
            float tempC,
            float tempF,
            float ms,
            float ft,
            float kmh,
            float mph,
            float knots,
            int battery, String deviceName);

    /**
     * A cancelled Timer cannot take new tasks, so the field is cleared and any later use needs a
     * new Timer. purge drops the cancelled tasks from its queue.
     */
    protected void cancelTimer(){
        if( timer != null )
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Does nothing when no MAC is stored or the stored MAC is FF:FF:FF:FF:FF:FF. enable() only
     * starts turning the adapter on and returns before it is ready. connectGatt with autoConnect
     * false tries a direct connection, and its results arrive in gattCallback.
     */
    protected void connectDevice()
    {
        String mac = ConfigStore.getMacAddress( context );
        if( AppUtils.isEmpty( mac ) || "FF:FF:FF:FF:FF:FF".equals(mac) )
            return;

        if( !bluetoothAdapter.isEnabled())
            bluetoothAdapter.enable();

        bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
        if( bluetoothDevice != null )
            gatt = bluetoothDevice.connectGatt(this, false, gattCallback);

        if( gatt != null )
            gatt.connect();
    }
}
