/*
 * Checks that UTC timestamps ending in Z are read and written as UTC while the default zone is
 * Berlin, and restores the default afterwards.
 */
package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeUtilTest {

	@Test
	void utcStampsAreReadAsUtcWhateverTheJvmZone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			String stamp = "2024-03-01T08:30:00.000Z";
			assertEquals(Instant.parse(stamp).toEpochMilli(), TimeUtil.parseUtcTimestamp(stamp));
			// Formatting the parsed Date gives back the same string, milliseconds included.
			assertEquals(stamp, TimeUtil.createUtcTimestamp(TimeUtil.parseUtcTimestampAsDate(stamp)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
