/*
 * Pairs an integer attribute with a Date in public fields and formats epoch seconds as text.
 */
package ixdevia.desaypatterns.patterns;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BleDataTime {
	public int timeAttri = -1;
	public Date time;

	public BleDataTime(int attri, Date time) {
		timeAttri = attri;
		this.time = time;
	}

	/**
	 * @param time seconds since the epoch
	 */
	public String getTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Seconds are scaled to milliseconds, so 60 becomes 60000, and formatting uses the default
		// time zone; under UTC that reads 1970/01/01 00:01:00.
		return sdf.format(new Date(time * 1000));
	}
}
