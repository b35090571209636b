/*
 * Handling stages of an event; Jackson reads and writes each constant by its upper-case name.
 */
package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum HandlingState {
	
	@JsonProperty("PENDING")
	pending,

	@JsonProperty("INPROCESS")
	inprocess,
	
	@JsonProperty("ABORTED")
	aborted,
	
	@JsonProperty("FAILED")
	failed,

	@JsonProperty("SUCCESS")
	success;
}
