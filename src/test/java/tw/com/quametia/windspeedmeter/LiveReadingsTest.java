/*
 * Follows the main screen once a meter is connected: the status line, the shown readings and
 * units, and the battery icon. It also checks how often readings are stored, how packets are
 * decoded, and what happens when the link drops or the user disconnects. send has the meter report
 * a temperature in °C, a wind speed in m/s and a battery level, while sendRaw pushes prepared
 * bytes. Both run the phone's queue so the screen has updated before the asserts.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Meter;
import standin.Phone;
import tw.com.quametia.windspeedmeter.db.ConfigStore;
import tw.com.quametia.windspeedmeter.db.LogListStore;

public class LiveReadingsTest extends RobolectricBase {

    private int storedReadings() {
        return LogListStore.loadLogs(app, meter.getAddress()).size();
    }

    private int batteryIcon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.batteryImageView)).getDrawable()).getCreatedFromResId();
    }

    private void send(float celsius, float metresPerSecond, int battery) {
        meter.send(celsius, metresPerSecond, battery);
        Phone.idle();
    }

    private void sendRaw(byte[] packet) {
        meter.notifyPhone(packet);
        Phone.idle();
    }

    /**
     * Collects, in order, each text the status view shows after this call; changes made before it
     * are not seen.
     */
    private static List<String> statusesShownOn(Activity screen) {
        List<String> statuses = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.connectStatusTextView)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                statuses.add(s.toString());
            }
        });
        return statuses;
    }

    @Test
    public void chosenMeterConnectsShowsAndStoresReadingsAndShowsTheDrop() throws Exception {
        main = open(Phone.launch());
        List<String> statuses = statusesShownOn(main.get());
        MainActivity screen = pickMeter();

        assertTrue(meter.isConnected());
        int connecting = statuses.indexOf("Connecting");
        // Connecting must appear, and Connected must follow it at some point, whatever statuses
        // come in between.
        assertTrue(statuses.toString(), connecting >= 0 && statuses.subList(connecting, statuses.size()).contains("Connected"));
        assertEquals("Connected", text(screen, R.id.connectStatusTextView));

        send(21.4f, 3.25f, 3);
        assertEquals("21.4", text(screen, R.id.temperatureTextView));
        assertEquals("3.25", text(screen, R.id.windSpeedTextView));
        // Battery level 3 shows the full icon.
        assertEquals(R.drawable.battery_full, batteryIcon(screen));
        assertEquals(1, storedReadings());
        // The stored record keeps the Celsius value exactly as it was sent.
        assertEquals(21.4f, LogListStore.loadLogs(app, meter.getAddress()).get(0).getTemperature("°C"), 0.001f);

        // After the drop both readings fall back to the placeholder and the status shows
        // Disconnected.
        meter.drop();
        Phone.idle();
        assertEquals("- - - -", text(screen, R.id.temperatureTextView));
        assertEquals("- - - -", text(screen, R.id.windSpeedTextView));
        assertEquals("Disconnected", text(screen, R.id.connectStatusTextView));
    }

    @Test
    public void rightButtonDisconnectsAndReopensTheListWithBack() throws Exception {
        MainActivity screen = startConnected();
        List<String> statuses = statusesShownOn(screen);
        screen.findViewById(R.id.rightButtonImageButton).performClick();
        Phone.idle();

        assertFalse(meter.isConnected());
        // Every status shown after the tap is Disconnected, so no Connecting appears.
        assertTrue(statuses.toString(), statuses.stream().allMatch("Disconnected"::equals));
        ActivityController<Activity> list = open(Phone.startNextForResult(screen));
        assertTrue(list.get() instanceof BleListActivity);
        // Opened from the main screen, the list keeps its back button, unlike the list opened with
        // HIDE_BACK_BUTTON.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.backButtonImageButton).getVisibility());
    }

    @Test
    public void unitButtonsChangeAndKeepTheShownUnits() throws Exception {
        MainActivity screen = startConnected();
        screen.findViewById(R.id.fTempButton).performClick();
        screen.findViewById(R.id.knotsButton).performClick();
        assertEquals("°F", text(screen, R.id.temperatureUnitTextView));
        assertEquals("knots", text(screen, R.id.windSpeedUnitTextView));
        // The chosen units are written to ConfigStore as well as shown.
        assertEquals("°F", ConfigStore.getTempUnit(app));
        assertEquals("knots", ConfigStore.getWindSpeedUnit(app));

        send(20f, 10f, 1);
        // 20 °C shows as 68.0 °F, and 10 m/s as 19.4 knots (19.438 to one decimal); level 1 shows
        // the low battery icon.
        assertEquals("68.0", text(screen, R.id.temperatureTextView));
        assertEquals("19.4", text(screen, R.id.windSpeedTextView));
        assertEquals(R.drawable.battery_low, batteryIcon(screen));

        screen.findViewById(R.id.ft_minButton).performClick();
        send(20f, 10f, 1);
        // In ft/min, 10 m/s is about 1968.5, which is shown with no decimals as 1969.
        assertEquals("1969", text(screen, R.id.windSpeedTextView));
    }

    @Test
    public void chosenIntervalIsStoredShownAndGatesStoring() throws Exception {
        MainActivity screen = startConnected();
        screen.findViewById(R.id.updateInterval).performClick();
        // The fifth item sets a 60-second interval, which is both stored and shown on the button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(60, ConfigStore.getUpdateInterval(app));
        assertEquals("Update interval: 60", text(screen, R.id.updateInterval));

        send(20f, 5f, 2);
        send(21f, 6f, 2);
        // The second reading comes within 60 seconds of the first, so only the first is stored.
        assertEquals(1, storedReadings());

        screen.findViewById(R.id.updateInterval).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // After the first item is chosen, waiting just over a second lets the next reading be
        // stored again.
        Thread.sleep(1100);
        send(22f, 7f, 2);
        assertEquals(2, storedReadings());
    }

    @Test
    public void packetsAreDecodedWithTheirFractionsAndSignFlags() throws Exception {
        MainActivity screen = startConnected();
        // Meter.packet takes the temperature in °C and in °F, then the wind speed in five units,
        // then the battery level; 74.1 is 23.4 °C in °F and 242 is 1.23 m/s in ft/min. Level 0
        // shows the empty battery icon.
        sendRaw(Meter.packet(23.4f, 74.1f, 1.23f, 242f, 4.4f, 2.8f, 2.4f, 0));
        assertEquals("23.4", text(screen, R.id.temperatureTextView));
        assertEquals("1.23", text(screen, R.id.windSpeedTextView));
        assertEquals(R.drawable.battery_empty, batteryIcon(screen));

        // -5.5 must come back negative after decoding.
        sendRaw(Meter.packet(-5.5f, 22.1f, 0f, 0f, 0f, 0f, 0f, 9));
        assertEquals("-5.5", text(screen, R.id.temperatureTextView));
        assertEquals(R.drawable.battery_half, batteryIcon(screen));
        screen.findViewById(R.id.fTempButton).performClick();
        // With °F chosen, the screen shows the packet's own °F value, 22.1, which is the same
        // temperature as -5.5 °C.
        sendRaw(Meter.packet(-5.5f, 22.1f, 0f, 0f, 0f, 0f, 0f, 2));
        assertEquals("22.1", text(screen, R.id.temperatureTextView));
        // -30 °C is -22 °F, so a negative °F field must also keep its sign; it is shown with one
        // decimal as -22.0.
        sendRaw(Meter.packet(-30f, -22f, 0f, 0f, 0f, 0f, 0f, 2));
        assertEquals("-22.0", text(screen, R.id.temperatureTextView));
    }

    @Test
    public void shortOrForeignPacketShowsAndStoresNothing() throws Exception {
        MainActivity screen = startConnected();
        byte[] packet = Meter.packet(23.4f, 74.1f, 1.23f, 242f, 4.4f, 2.8f, 2.4f, 3);
        // A packet cut to 18 bytes is expected to be ignored.
        sendRaw(Arrays.copyOf(packet, 18));
        // Changing the second byte is expected to make an otherwise full packet ignored as well.
        packet[1] = 0x12;
        sendRaw(packet);
        assertEquals("- - - -", text(screen, R.id.temperatureTextView));
        // Neither packet is shown or stored, so the placeholder remains and the store stays empty.
        assertEquals(0, storedReadings());
    }
}
