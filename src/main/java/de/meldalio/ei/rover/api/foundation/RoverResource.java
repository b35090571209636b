package de.meldalio.ei.rover.api.foundation;

public abstract class RoverResource extends AbstractRoverResource {
	// constants -----------------------------------------------------------
	public static final String API_GROUP = "rover.ei.meldalio.de";
	public static final String API_PURE_VERSION = "v1";
	/**
	 * This gives "rover.ei.meldalio.de/v1". The version matches RoverLegacyResource, and only the
	 * group differs.
	 */
	public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;
	
	// constructors --------------------------------------------------------
	public RoverResource() {
		super(API_VERSION);
	}
}
