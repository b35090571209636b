/*
 * Holds the results of one measurement run: gauges keyed by category, the gauge currently being
 * timed, a tree of sections, and start and stop timestamps. MeasurementManager creates one per
 * recorded thread plus a common one, calls getGauge, addGauge and the current-gauge and
 * current-section accessors while timing, and reads the sections and gauges afterwards.
 * getFailedSections walks the section tree to collect the sections that failed.
 */
package de.meldalio.ei.foundation.utilities.measure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Marks that no custom deserializer is used, so Jackson's default bean deserialization applies to
 * this class.
 */
@JsonDeserialize(using=JsonDeserializer.None.class)
public class Measurement extends Component {
	private HashMap<String, Gauge> gauges = new HashMap<String, Gauge>();
    /**
     * The gauge whose run is open; while a nested gauge runs, this one waits on that gauge's
     * parents stack.
     */
    @JsonIgnore
    private Gauge currentGauge = null;
    
    private String startTime;
    /**
     * Epoch milliseconds used to compute elapsed times; the string startTime is only a formatted
     * timestamp.
     */
    @JsonIgnore
    private long _startTime;
    
    private String stopTime;
    private long elapsedTime;
    
    private String name;

    private List<Section> sections = new ArrayList<Section>();
    private Section rootSection = null;
    private Section currentSection = null;
    
	/**
	 * When true, MeasurementManager also builds a Section tree for each start and stop.
	 */
	private boolean recordSections = false;
    

	public Measurement() {
		reset();
	}
	
	/**
	 * Besides clearing gauges and sections, reset sets recordSections back to false, so a caller
	 * that wants sections must set it again, as MeasurementManager.reset does.
	 */
	public void reset() {
	    gauges.clear();
	    startTime = TimeUtil.createTimestamp();
	    _startTime = System.currentTimeMillis();
	    stopTime = "";
	    sections.clear();
	    rootSection = null;
	    currentSection = null;
	    recordSections = false;
	}
	
	/**
	 * Replaces any gauge already stored under the same category.
	 */
	public synchronized Gauge addGauge(Gauge g) {
		gauges.put(g.getCategory(), g);
		return g;
	}
	
	/**
	 * Creates and stores a gauge on the first lookup of a category, so the result is never null.
	 */
	public Gauge getGauge(String category) {
		Gauge g = gauges.get(category);
		
		if (g == null) {
			g = new Gauge(category);
			addGauge(g);
		}
		
		return g;
	}
	
	/**
	 * Elapsed time is wall time since construction or the last reset.
	 */
	public void stop() {
	    elapsedTime = System.currentTimeMillis() - _startTime;
	    stopTime = TimeUtil.createTimestamp();
	}

    public List<Section> getFailedSections() {
        List<Section> failedSections = new ArrayList<>();
        addFailedSections(failedSections, getSections());
        return failedSections;
    }
    
    /**
     * Walks the tree depth-first. A failed section is added without visiting its children, so only
     * the outermost failed section on each path appears. If A has a failed child B, which itself
     * has a failed child C, the result holds only B.
     */
    private void addFailedSections(List<Section> failedSections, List<Section> sections) {
        if (sections != null) {
            for (Section s : sections) {
                if (s.isFailed()) {
                    failedSections.add(s);
                } else {
                    addFailedSections(failedSections, s.getSections());
                }
            }
        }
    }
    
	public void setGauges(final HashMap<String, Gauge> gauges) {
		this.gauges = gauges;
	}

    @JsonIgnore
	public void setCurrentGauge(final Gauge currentGauge) {
		this.currentGauge = currentGauge;
	}

	public void setStartTime(final String startTime) {
		this.startTime = startTime;
	}

    @JsonIgnore
	public void set_startTime(final long _startTime) {
		this._startTime = _startTime;
	}

	public void setStopTime(final String stopTime) {
		this.stopTime = stopTime;
	}

	public void setElapsedTime(final long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setSections(final List<Section> sections) {
		this.sections = sections;
	}

	public void setRootSection(final Section rootSection) {
		this.rootSection = rootSection;
	}

	public void setCurrentSection(final Section currentSection) {
		this.currentSection = currentSection;
	}

	public void setRecordSections(final boolean recordSections) {
		this.recordSections = recordSections;
	}

	public HashMap<String, Gauge> getGauges() {
		return gauges;
	}

	public Gauge getCurrentGauge() {
		return currentGauge;
	}

	public String getStartTime() {
		return startTime;
	}

	public long get_startTime() {
		return _startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public String getName() {
		return name;
	}

	public List<Section> getSections() {
		return sections;
	}

	public Section getRootSection() {
		return rootSection;
	}

	public Section getCurrentSection() {
		return currentSection;
	}

	public boolean isRecordSections() {
		return recordSections;
	}
}
