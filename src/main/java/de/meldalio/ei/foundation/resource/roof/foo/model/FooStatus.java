/*
 * Holds the observed state of a Foo as a list of log lines.
 */
package de.meldalio.ei.foundation.resource.roof.foo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class FooStatus extends ResourceStatusImpl {

	public void setLogs(final List<String> logs) {
		this.logs = logs;
	}

	/**
	 * Starts empty; setLogs stores the caller's list itself rather than a copy.
	 */
	private List<String> logs = new ArrayList<>();

	public List<String> getLogs() {
		return logs;
	}
}
