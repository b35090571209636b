/*
 * Times one piece of work. The constructor starts a gauge whose category is the owner's class name
 * plus "#" plus item, and passes the context values joined with "#" as the message; the first stop
 * or failed call ends the timing.
 */
package de.meldalio.ei.foundation.utilities.measure;

import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Measure {

	private String category;
	private boolean stopped = false;

	public Measure(Object owner, String item, Object... context) {
		this.category = owner.getClass().getName() + "#" + item;
		List<String> cs = new ArrayList<>();
		for (Object c : context)
			cs.add("" + c);
		String m = StringUtil.concatenate(cs, "#");
		MeasurementManager.instance().start(category, m);

	}

	/**
	 * The stopped flag makes every later stop or failed call a no-op, so one Measure is never
	 * stopped twice.
	 */
	private void stop(String result, boolean failed, Throwable cause) {
		if (!stopped) {
			MeasurementManager.instance().stop(category, result, failed, cause);
			stopped = true;
		}
	}

	public void stop(String result) {
		stop(result, false, null);
	}

	public void stop() {
		stop(null, false, null);
	}

	public void failed() {
		stop(null, true, null);
	}

	public void failed(String result) {
		stop(result, true, null);
	}

	public void failed(Throwable cause) {
		stop(null, true, cause);
	}
}
