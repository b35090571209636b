/*
 * Status of a store configuration: a list of log lines that starts empty and can be appended to or
 * replaced.
 */
package de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class ResourceStoreConfigStatus extends ResourceStatusImpl {
	/**
	 * Replaces the whole list. Passing null makes getLogs return null.
	 */
	public void setLogs(final List<String> logs) {
		this.logs = logs;
	}

	// members

	private List<String>		logs = new ArrayList<>();

	// setter & getter

	public List<String> getLogs() {
		return logs;
	}

}
