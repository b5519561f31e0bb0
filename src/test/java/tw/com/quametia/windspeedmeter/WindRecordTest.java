/*
 * WindRecord hands back the stored value for the named unit: the constructor takes °C, °F, then
 * speeds in m/s, ft/min, km/h, MPH and knots, then the timestamp.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tw.com.quametia.windspeedmeter.ble.WindRecord;

public class WindRecordTest {

    @Test
    public void unitsPickTheirValues() {
        WindRecord record = new WindRecord(20f, 68f, 5f, 984f, 18f, 11.2f, 9.7f, 1234L);
        assertEquals(20f, record.getTemperature("°C"), 0f);
        assertEquals(68f, record.getTemperature("°F"), 0f);
        // "K" yields the °F value, and the unknown "mph" yields 0.
        assertEquals(68f, record.getTemperature("K"), 0f);
        String[] units = {"m/s", "ft/min", "km/h", "MPH", "knots", "mph"};
        float[] speeds = {5f, 984f, 18f, 11.2f, 9.7f, 0f};
        for (int n = 0; n < units.length; n++) {
            assertEquals(units[n], speeds[n], record.getWindSpeed(units[n]), 0f);
        }
        assertEquals(1234L, record.getTimestamp());
    }
}
