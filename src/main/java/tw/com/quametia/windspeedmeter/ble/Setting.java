/*
 * Serializable holder of four public fields, with no behaviour of its own.
 */
package tw.com.quametia.windspeedmeter.ble;

import java.io.Serializable;

public class Setting implements Serializable {

	public int count;
	public Number amount;
	public String label;
	public String value;
}
