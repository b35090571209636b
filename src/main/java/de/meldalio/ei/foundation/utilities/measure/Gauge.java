/*
 * Accumulates timing statistics for one category over repeated runs: start() opens a run and its
 * netto clock, suspend() and resume() pause and restart the netto clock while nested work runs,
 * and stop() closes the run and folds its times into totals, minimum and maximum values, a failure
 * count and per-result counts. Gross time is measured from start() to stop(), while netto time
 * counts only the intervals between resume() and the following suspend() or stop(). A runs value
 * of -1 and minimum values of -1 mean that no run has been recorded yet. The parents deque lets a
 * caller remember which gauge was current before this one started, so it can be resumed later.
 */
package de.meldalio.ei.foundation.utilities.measure;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Gauge {

	private String category;

	/** start-time of current run */
	private long startTime = 0L;

	/** start-time of current section */
	private long startNettoTime = 0L;
	/**
	 * Netto time of the current run only; start() sets it back to 0, each suspend adds to it, and
	 * stop() returns it.
	 */
	private long sectionNettoElapsedTime = 0;

	/** number of total runs */
	private int runs = -1;

	/** number of total suspensions */
	private int suspensions = 0;

	/** number of total failures */
	private int failed = 0;
	
	/** summarized elapsed-time of all runs */
	private long elapsedTime = 0L;

	/** minimum elapsed-time of a single run */
	private long minElapsedTime = -1L;

	/** maximum elapsed-time of a single run */
	private long maxElapsedTime = 0L;

	/** summarized elapsed-time of all sections */
	private long nettoElapsedTime = 0L;

	/** minimum elapsed-time of a single section */
	private long minNettoElapsedTime = -1L;

	/** maximum elapsed-time of a single section */
	private long maxNettoElapsedTime = 0L;
    
    /**
     * Stack of the gauges that were current whenever this gauge was started; addParent pushes and
     * removeParent pops, so the most recent enclosing gauge comes back first. Jackson leaves it
     * out of JSON.
     */
    @JsonIgnore
	private Deque<Gauge> parents = new LinkedList<Gauge>();

	/**
	 * Counts how many stop() calls ended with each non-empty result string.
	 */
	@JsonIgnore 
	Map<String, Integer> results = new HashMap<String, Integer>();

	public Gauge() {
		
	}

	public Gauge(String category) {
		this.category = category;
	}

	/**
	 * Opens a new run. The run's netto clock starts at the same moment through resume(), and the
	 * per-run netto total is cleared so earlier runs do not leak into this one.
	 */
	public void start() {
		this.startTime = System.currentTimeMillis();
		resume();

		// A gauge that has never run (runs == -1) goes to 1 and its suspension count starts at 0;
		// after that each start adds one, so the second start gives 2.
		if (this.runs == -1) {
			this.runs = 1; // auto start
			this.suspensions = 0;
		} else
			this.runs++;

		this.sectionNettoElapsedTime = 0L;
	}

	public void resume() {
		this.startNettoTime = System.currentTimeMillis();
	}

	/**
	 * Counts the pause and adds the netto time since the last resume; resume() restarts the netto
	 * clock.
	 */
	public void suspend() {
		suspensions++;
		suspend(System.currentTimeMillis());
	}

	/**
	 * Adds the time since the last resume to both the current run's netto total and the overall
	 * netto total.
	 */
	private void suspend(long stopTime) {
		long et = stopTime - startNettoTime;
		sectionNettoElapsedTime += et;
		nettoElapsedTime += et;
	}

	/**
	 * Closes the current run using one timestamp for both the netto and the gross part. For
	 * example, with start at 1000, suspend at 1300, resume at 1700 and stop at 2000, the gross
	 * time is 1000 ms and the netto time is 300 + 300 = 600 ms, which is returned.
	 */
	public long stop(String result, boolean failed) {
		long stopTime = System.currentTimeMillis();

		// stop netto
		suspend(stopTime);

		// stop
		long et = stopTime - startTime;
		elapsedTime += et;
		if (maxElapsedTime < et)
			maxElapsedTime = et;
		// A minimum of -1 means no run has been recorded yet, so the first run always sets it.
		if (minElapsedTime == -1 || minElapsedTime > et)
			minElapsedTime = et;

		if (maxNettoElapsedTime < sectionNettoElapsedTime)
			maxNettoElapsedTime = sectionNettoElapsedTime;
		if (minNettoElapsedTime == -1 || minNettoElapsedTime > sectionNettoElapsedTime)
			minNettoElapsedTime = sectionNettoElapsedTime;

		// The parameter shadows the counter field, which is why the counter is reached through
		// this.
		if (failed) {
			this.failed++;
		}
		
		// Null or empty results are not counted; two stops with "OK" leave "OK" mapped to 2.
		if (StringUtil.isNotEmpty(result)) {
			Integer count = results.get(result);
			if (count == null)
				count = 0;
			results.put(result, ++count);
		}

		return this.sectionNettoElapsedTime;
	}

	@Override
	public String toString() {
		try {
			return category + ".runs:" + runs + ".time:" + elapsedTime + "/" + nettoElapsedTime + ".avarage:"
					+ getAvarageElapsedTime() + "/" + getAvarageNettoElapsedTime() + ".max:" + maxElapsedTime + "/"
					+ maxNettoElapsedTime;
		} catch (Exception e) {
			throw new RuntimeException("can't to string", e);
		}
	}

	public Gauge removeParent() {
		if (parents.isEmpty())
			return null;

		try {
			return parents.pop();
		} catch (Exception e) {
			return null;
		}
	}

	public void addParent(Gauge parent) {
		parents.push(parent);
	}

	/**
	 * Integer average over all runs, so 1000 ms over 3 runs gives 333. It returns 0 while runs is
	 * -1 or 0, which avoids division by zero.
	 */
	public long getAvarageElapsedTime() {
		if (this.runs <= 0)
			return 0;
		return this.elapsedTime / this.runs;
	}

	public long getAvarageNettoElapsedTime() {
		if (this.runs <= 0)
			return 0;
		return this.nettoElapsedTime / this.runs;
	}
	
	// ignored, the average is always computed
	public void setAvarageNettoElapsedTime(long avarageNettoElapsedTime) {
	    
	}

	public String getCategory() {
		return category;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStartNettoTime() {
		return startNettoTime;
	}

	public long getSectionNettoElapsedTime() {
		return sectionNettoElapsedTime;
	}

	public int getRuns() {
		return runs;
	}

	public int getSuspensions() {
		return suspensions;
	}

	public int getFailed() {
		return failed;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public long getMinElapsedTime() {
		return minElapsedTime;
	}

	public long getMaxElapsedTime() {
		return maxElapsedTime;
	}

	public long getNettoElapsedTime() {
		return nettoElapsedTime;
	}

	public long getMinNettoElapsedTime() {
		return minNettoElapsedTime;
	}

	public long getMaxNettoElapsedTime() {
		return maxNettoElapsedTime;
	}

	/**
	 * Returns the live deque, not a copy, so changes made by callers affect parent tracking.
	 */
	public Deque<Gauge> getParents() {
		return parents;
	}

	public Map<String, Integer> getResults() {
		return results;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public void setStartNettoTime(final long startNettoTime) {
		this.startNettoTime = startNettoTime;
	}

	public void setSectionNettoElapsedTime(final long sectionNettoElapsedTime) {
		this.sectionNettoElapsedTime = sectionNettoElapsedTime;
	}

	public void setRuns(final int runs) {
		this.runs = runs;
	}

	public void setSuspensions(final int suspensions) {
		this.suspensions = suspensions;
	}

	public void setFailed(final int failed) {
		this.failed = failed;
	}

	public void setElapsedTime(final long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setMinElapsedTime(final long minElapsedTime) {
		this.minElapsedTime = minElapsedTime;
	}

	public void setMaxElapsedTime(final long maxElapsedTime) {
		this.maxElapsedTime = maxElapsedTime;
	}

	public void setNettoElapsedTime(final long nettoElapsedTime) {
		this.nettoElapsedTime = nettoElapsedTime;
	}

	public void setMinNettoElapsedTime(final long minNettoElapsedTime) {
		this.minNettoElapsedTime = minNettoElapsedTime;
	}

	public void setMaxNettoElapsedTime(final long maxNettoElapsedTime) {
		this.maxNettoElapsedTime = maxNettoElapsedTime;
	}

    @JsonIgnore
	public void setParents(final Deque<Gauge> parents) {
		this.parents = parents;
	}

    @JsonIgnore
	public void setResults(final Map<String, Integer> results) {
		this.results = results;
	}
}
