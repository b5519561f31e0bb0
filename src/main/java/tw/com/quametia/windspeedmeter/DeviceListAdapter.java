/*
 * Fills each row of the Bluetooth device list from a Setting: value is shown as the name and label
 * as the address, and amount, read as RSSI, picks one of four signal icons.
 */
package tw.com.quametia.windspeedmeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tw.com.quametia.windspeedmeter.ble.Setting;

public class DeviceListAdapter extends ArrayAdapter<Setting> {

    public DeviceListAdapter(Context context, List<Setting> settingList) {
        super(context, 0, settingList);
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {


        // Recycled rows are reused, and only new rows are inflated.
        if (vi == null) {
            vi = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bluetooth_item, null);
        }


        final Setting setting = getItem(position);
        if (setting == null) {
            return vi;
        }
        ImageView rssiImageView = vi.findViewById(R.id.rssiImageView);
        TextView nameTextView = vi.findViewById(R.id.nameTextView);
        TextView addressTextView = vi.findViewById(R.id.addressTextView);

        nameTextView.setText(setting.value);
        addressTextView.setText(setting.label);

        // If amount holds a fraction, intValue truncates it toward zero, so -70.5 becomes -70 and
        // gets signal_2.
        int rssi = setting.amount.intValue();

        int image;
        // The thresholds step by 20: -95 gives signal_0, -75 gives signal_1, -60 gives signal_2,
        // and -50 or higher gives signal_3.
        if (rssi < -90) {
            image = R.drawable.signal_0;
        } else if (rssi < -70) {
            image = R.drawable.signal_1;
        } else if (rssi < -50) {
            image = R.drawable.signal_2;
        } else {
            image = R.drawable.signal_3;
        }

        rssiImageView.setImageResource(image);

        return vi;
    }


}
