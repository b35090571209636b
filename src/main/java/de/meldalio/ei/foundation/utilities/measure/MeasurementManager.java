/*
 * Singleton that sends every Measure start and stop to two places: a per-thread Measurement, only
 * for threads that opted in through start(), and a common Measurement shared by all threads.
 * Starting a category suspends the measurement's current gauge, pushes it as the new gauge's
 * parent and makes the new gauge current; stopping pops that parent, resumes it and makes it
 * current again, so netto times exclude nested work. When section recording is on, each start also
 * opens a child of the current Section and each stop closes it and moves up to the parent. The
 * maps and the gauge bookkeeping are guarded by this instance's monitor.
 */
package de.meldalio.ei.foundation.utilities.measure;

import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.HashSet;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.HttpClientErrorException;

public class MeasurementManager extends Component {

	private static final Logger log = LoggerFactory.getLogger(MeasurementManager.class);

	private static MeasurementManager instance;

	/**
	 * Created on the first call and shared by every caller after that.
	 */
	public static MeasurementManager instance() {
		if (instance == null)
			instance = new MeasurementManager();
		return instance;
	}

	private Measurement commonMeasurement;
	/**
	 * Threads that called start() and have not yet called stop(); only these get a per-thread
	 * measurement.
	 */
	private Set<Thread> recordedThreads = new HashSet<Thread>();
	private Map<Thread, Measurement> measurements = new HashMap<Thread, Measurement>();
	/**
	 * Copied into a thread's measurement when it is created or reset, so changing it later does
	 * not affect measurements that already exist.
	 */
	private boolean recordSections = false;

	public MeasurementManager() {
		resetCommon();
	}

	/**
	 * Only registers the thread; its Measurement is created on the first ensureMeasurement call.
	 */
	public synchronized void start() {
		recordedThreads.add(Thread.currentThread());
	}

	/**
	 * Unregisters the thread and discards its measurement along with its data.
	 */
	public synchronized void stop() {
		Thread thread = Thread.currentThread();
		recordedThreads.remove(thread);
		measurements.remove(thread);
	}

	/**
	 * Returns null for a thread that is not registered, which is how every per-thread operation
	 * becomes a no-op for it.
	 */
	private synchronized Measurement ensureMeasurement() {
		Thread thread = Thread.currentThread();
		if (!recordedThreads.contains(thread))
			return null;

		Measurement measurement = measurements.get(thread);
		if (measurement == null) {
			measurement = new Measurement();
			measurement.setName(thread.getName() + "@" + thread.hashCode());
			measurement.setStartTime(TimeUtil.createUtcTimestamp());
			measurement.setRecordSections(recordSections);
			measurements.put(thread, measurement);
		}
		return measurement;
	}

	public void resetCommon() {
		commonMeasurement = new Measurement();
		commonMeasurement.setName("common");
		commonMeasurement.setStartTime(TimeUtil.createUtcTimestamp());
	}

	public void reset() {
		Measurement measurement = ensureMeasurement();
		if (measurement == null)
			return;

		measurement.reset();
		measurement.setRecordSections(recordSections);
	}

	public Gauge ensureGauge(Measurement measurement, String category) {
		Gauge g = measurement.getGauge(category);
		if (g == null) {
			g = new Gauge(category);
			measurement.addGauge(g);
		}
		return g;
	}

	/**
	 * The same category is timed twice, in the thread's measurement and in the common one. A
	 * section opened while none is current becomes a new top-level section; otherwise it becomes a
	 * child of the current one.
	 */
	public void start(String category, String message) {
		Measurement measurement = ensureMeasurement();
		if (measurement != null) {
			start(measurement, category);

			if (measurement.isRecordSections()) {
				Section cs = measurement.getCurrentSection();
				Section s;
				if (cs == null) {
					s = new Section();
					s.setCategory(category);
					s.setMessage(message);
					measurement.getSections().add(s);
				} else {
					s = measurement.getCurrentSection().addSection(category, message);
				}
				measurement.setCurrentSection(s);
			}
		}

		if (commonMeasurement != null)
			start(commonMeasurement, category);
	}

	/**
	 * If A is current and B starts, A is suspended, B's parents become [A], and B becomes current;
	 * stopping B later resumes A.
	 */
	public synchronized void start(Measurement measurement, String category) {
		Gauge g = ensureGauge(measurement, category);
		Gauge cg = measurement.getCurrentGauge();
		if (cg != null) {
			cg.suspend();
			g.addParent(cg);
		}

		g.start();
		measurement.setCurrentGauge(g);
	}

	/**
	 * Failures are logged and not thrown, so a timing problem never reaches the measured code.
	 */
	public void stop(String category, String result, boolean failed, Throwable cause) {
		try {
			Measurement measurement = ensureMeasurement();
			if (measurement != null) {
				stop(measurement, category, result, failed, cause);
			}
			if (commonMeasurement != null)
				stop(commonMeasurement, category, result, failed, cause);
		} catch (Exception e) {
			error(log, e, "can't stop category #1", category);
		}
	}

	/**
	 * Returns the stopped gauge, or null after logging when the category was never started in this
	 * measurement or when stopping fails.
	 */
	public synchronized Gauge stop(Measurement measurement, String category, String result, boolean failed, Throwable cause) {

		try {
			Gauge g = measurement.getGauges().get(category);
			if (g == null) {
				error(log, "Gauge #1 not found", category);
				return null;
			}
			
			Gauge parent = g.removeParent();

			// With no result but a cause, the gauge counts the HTTP status code for an
			// HttpClientErrorException root cause, and the root cause's class name otherwise. The
			// section, by contrast, stores the full stack trace of the cause.
			Throwable rootCause = cause!=null ? Util.getRootCause(cause) : null; 
			String _result = result;
			if (StringUtil.isEmpty(result) && rootCause != null) {
				if (rootCause instanceof HttpClientErrorException) {
					HttpClientErrorException rc = (HttpClientErrorException) rootCause;
					_result = "" + rc.getStatusCode();
				}
				else {
					_result = rootCause.getClass().getName(); 
				}
			}
			g.stop(_result, failed);

			if (parent != null)
				parent.resume();
			measurement.setCurrentGauge(parent);

			Section cs = measurement.getCurrentSection();
			if (cs != null) {
				cs.setStopTime(System.currentTimeMillis());
				// Netto time is the section's time minus the elapsed times of its direct children;
				// a 500 ms section with children of 100 ms and 150 ms gets 250 ms.
				cs.setElapsedTime(cs.getStopTime() - cs.getStartTime());
				cs.setFailed(failed);

				long subSectionTime = 0;
				for (Section ss : cs.getSections())
					subSectionTime += ss.getElapsedTime();
				cs.setNettoElapsedTime(cs.getElapsedTime() - subSectionTime);
				
				if (StringUtil.isEmpty(result) && cause != null) 
					cs.setResult(Util.getStackTrace(cause));
				else 
					cs.setResult(result);
				
				// After a top-level section, the parent is null, so the next start opens a new
				// top-level section.
				measurement.setCurrentSection(cs.getParent());
			}
			return g;
		} catch (Exception e) {
			error(log, e, "can't stop #1", category);
		}
		return null;
	}

	/**
	 * Merges statistics gathered elsewhere into the thread's gauge and the common gauge, leaving
	 * netto times unchanged. It does nothing for a thread that is not registered, and then the
	 * common measurement is skipped as well.
	 */
	public void addGaugings(String category, int runs, long elapsedTime, long minElapsedTime, long maxElapsedTime) {
		Measurement measurement = ensureMeasurement();
		if (measurement == null)
			return;

		addGaugings(measurement, category, runs, elapsedTime, minElapsedTime, maxElapsedTime);
		addGaugings(commonMeasurement, category, runs, elapsedTime, minElapsedTime, maxElapsedTime);
	}

	public synchronized void addGaugings(Measurement measurement, String category, int runs, long elapsedTime, long minElapsedTime, long maxElapsedTime) {
		Gauge g = ensureGauge(measurement, category);

		long totalElapsedTime = g.getElapsedTime() + elapsedTime;

		// A gauge that never ran (runs -1) takes the given count, so adding 5 gives 5; one with 3
		// runs ends up with 8.
		int totalRuns = g.getRuns() < 0 // == -1
				? runs
				: g.getRuns() + runs;

		long totalMinElapsedTime = g.getMinElapsedTime();
		if (totalMinElapsedTime < 0L // == -1L
				|| minElapsedTime < totalMinElapsedTime)
			totalMinElapsedTime = minElapsedTime;

		long totalMaxElapsedTime = g.getMaxElapsedTime();
		if (maxElapsedTime > totalMaxElapsedTime)
			totalMaxElapsedTime = maxElapsedTime;

		g.setElapsedTime(totalElapsedTime);
		g.setRuns(totalRuns);
		g.setMinElapsedTime(totalMinElapsedTime);
		g.setMaxElapsedTime(totalMaxElapsedTime);
	}

	/**
	 * An unregistered thread gets a fresh measurement named "Disabled" that is not stored, so
	 * callers always receive a non-null value.
	 */
	public Measurement getMeasurement() {
		Measurement measurement = ensureMeasurement();
		if (measurement == null) {
			measurement = new Measurement();
			measurement.setName("Disabled");
			measurement.setStartTime(TimeUtil.createTimestamp());
			measurement.setStopTime(TimeUtil.createTimestamp());
		}
		return measurement;
	}

	public Measurement getCommonMeasurement() {
		return commonMeasurement;
	}

	public boolean isRecordSections() {
		return recordSections;
	}

	public void setRecordSections(final boolean recordSections) {
		this.recordSections = recordSections;
	}
}
