package de.meldalio.ei.rover.api.foundation;

public abstract class RoverLegacyResource extends AbstractRoverResource {
	// constants -----------------------------------------------------------
	public static final String API_GROUP = "tcp.ei.meldalio.de";
	public static final String API_PURE_VERSION = "v1";
	/**
	 * This gives "tcp.ei.meldalio.de/v1" as the apiVersion of every legacy resource.
	 */
	public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;
	
	// constructors --------------------------------------------------------
	public RoverLegacyResource() {
		super(API_VERSION);
	}
}
