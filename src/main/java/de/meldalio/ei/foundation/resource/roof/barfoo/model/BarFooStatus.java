/*
 * Holds the observed state of a BarFoo: collected log lines and the Bar reference it is tied to.
 */
package de.meldalio.ei.foundation.resource.roof.barfoo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.bar.model.BarRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class BarFooStatus extends ResourceStatusImpl {

	/**
	 * Starts as an empty list; setLogs stores the caller's list object itself, so later changes to
	 * that list show up here.
	 */
	private List<String> logs = new ArrayList<>();
	private BarRef bar;

	public void setLogs(final List<String> logs) {
		this.logs = logs;
	}

	public void setBar(final BarRef bar) {
		this.bar = bar;
	}

	public List<String> getLogs() {
		return logs;
	}

	public BarRef getBar() {
		return bar;
	}
}
