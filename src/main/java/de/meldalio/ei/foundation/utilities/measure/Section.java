/*
 * A node in a tree of timed calls. Its start time is taken when it is created, and
 * MeasurementManager fills in the stop time, elapsed and netto times, the failure flag and the
 * result when the matching stop arrives. Children are kept in sections and point back through
 * parent, which Jackson skips, so JSON follows only the downward links.
 */
package de.meldalio.ei.foundation.utilities.measure;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class Section {

	private String category;
	private String message;
	private String result;

	private List<Section> sections = new ArrayList<Section>();
	@JsonIgnore
	private Section parent;

	/**
	 * Set when the object is created, which is when MeasurementManager opens the section.
	 */
	private long startTime = System.currentTimeMillis();
	private long stopTime;
	private long elapsedTime;
	private long nettoElapsedTime;

	private boolean failed = false;

	/**
	 * Creates a child linked back to this section, appends it in call order and returns it so it
	 * can become the current section.
	 */
	public Section addSection(String category, String message) {
		Section s = new Section();

		s.setCategory(category);
		s.setMessage(message);
		s.setParent(this);

		sections.add(s);
		
		return s;
	}

	public String getCategory() {
		return category;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public List<Section> getSections() {
		return sections;
	}

	public Section getParent() {
		return parent;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public long getNettoElapsedTime() {
		return nettoElapsedTime;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setResult(final String result) {
		this.result = result;
	}

	public void setSections(final List<Section> sections) {
		this.sections = sections;
	}

	@JsonIgnore
	public void setParent(final Section parent) {
		this.parent = parent;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(final long stopTime) {
		this.stopTime = stopTime;
	}

	public void setElapsedTime(final long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setNettoElapsedTime(final long nettoElapsedTime) {
		this.nettoElapsedTime = nettoElapsedTime;
	}

	public void setFailed(final boolean failed) {
		this.failed = failed;
	}
}
