package de.meldalio.ei.foundation.resource.statistics;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Statistics of a store, one entry per resource class.
 */
@Getter
@Setter
public class StoreStatistics {
	private List<ResourceStatistics> resources = new ArrayList<>();
}
