/*
 * Maps a battery level to a drawable: 0 empty, 1 low, 2 half, 3 full. Any other value, negative or
 * above 3, falls back to the half icon.
 */
package tw.com.quametia.windspeedmeter;

/**
 * BatteryIconMapper.
 * Convert battery number to icon resource.
 *
 */
public class BatteryIconMapper {
    public static int batteryIconFor(int number) {
        switch (number) {
            case 0:
                return R.drawable.battery_empty;
            case 1:
                return R.drawable.battery_low;
            case 2:
                return R.drawable.battery_half;
            case 3:
                return R.drawable.battery_full;
        }
        return R.drawable.battery_half;
    }
}
