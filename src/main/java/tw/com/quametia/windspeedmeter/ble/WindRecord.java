package tw.com.quametia.windspeedmeter.ble;

/**
 * One stored reading of the meter in every unit it reports, with the time it was taken in
 * milliseconds. The unit names are the ones the main screen shows.
 */
public class WindRecord {

	private final float tempC;
	private final float tempF;
	private final float windSpeedMPS;
	private final float windSpeedFtPerMin;
	private final float windSpeedKmH;
	private final float windSpeedMPH;
	private final float windSpeedKnots;
	private final long timestamp;

	public WindRecord(float tempC, float tempF, float windSpeedMPS, float windSpeedFtPerMin,
					  float windSpeedKmH, float windSpeedMPH, float windSpeedKnots, long timestamp) {
		this.tempC = tempC;
		this.tempF = tempF;
		this.windSpeedMPS = windSpeedMPS;
		this.windSpeedFtPerMin = windSpeedFtPerMin;
		this.windSpeedKmH = windSpeedKmH;
		this.windSpeedMPH = windSpeedMPH;
		this.windSpeedKnots = windSpeedKnots;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Any unit other than "°C" gives Fahrenheit, as the log export reads it.
	 */
	public float getTemperature(String unit) {
		return "°C".equals(unit) ? tempC : tempF;
	}

	/**
	 * An unknown unit gives 0.
	 */
	public float getWindSpeed(String unit) {
		if ("m/s".equals(unit)) {
			return windSpeedMPS;
		} else if ("ft/min".equals(unit)) {
			return windSpeedFtPerMin;
		} else if ("km/h".equals(unit)) {
			return windSpeedKmH;
		} else if ("MPH".equals(unit)) {
			return windSpeedMPH;
		} else if ("knots".equals(unit)) {
			return windSpeedKnots;
		}
		return 0f;
	}
}
