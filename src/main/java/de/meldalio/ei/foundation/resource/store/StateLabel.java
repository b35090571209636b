/*
 * Decoration holding a single state entry; with casts the inherited result, so it relies on that
 * returning this instance.
 */
package de.meldalio.ei.foundation.resource.store;

public class StateLabel extends Decoration {

	private static final long serialVersionUID = -5037737328229361768L;
	
	public static final String STATE = "state";

	public StateLabel with( String state ) {
		return (StateLabel) with(STATE,state);
	}

	public static String getStateLabelName() {
		return new StateLabel().getFullName(STATE);
	}
}
