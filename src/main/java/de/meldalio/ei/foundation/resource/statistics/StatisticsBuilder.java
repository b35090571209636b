/*
 * Gathers statistics for every resource class of a store. For each class it counts resources per
 * state and per processing state, and it records references to those that are blocked, failed or
 * pending. Optional per-class enhancers add properties after the built-in counters. Results are
 * sorted by apiVersion and kind.
 */
package de.meldalio.ei.foundation.resource.statistics;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsBuilder {
	// manager

	private static final Logger log = LoggerFactory.getLogger(StatisticsBuilder.class);

	// members

	private ResourceStore store;
	/**
	 * Looked up by exact class, so an enhancer registered for a superclass is not used for its
	 * subclasses.
	 */
	private Map<Class<? extends Resource>, ResourceStatisticsEnhancer> enhancers = new HashMap<>();
	
	// construction

	public void addEnhancer(Class<? extends Resource> rc, ResourceStatisticsEnhancer enhancer) {
		enhancers.put(rc, enhancer);
	}

	public StatisticsBuilder(ResourceStore store) {
		this.store = store;
	}

	public StoreStatistics buildStoreStatistics() {
		try {
			StoreStatistics ss = new StoreStatistics();
			
			for (Class<? extends Resource> rc : store.getResourceClasses()) {
				ResourceStatisticsEnhancer enhancer = enhancers.get(rc);
				ResourceStatistics rs = buildResourceStatistics(rc, enhancer);
				
				ss.getResources().add(rs);
			}
			
			// Sorting on the "apiVersion#kind" string gives a stable order, for example for CSV
			// rows.
			Collections.sort(ss.getResources(), new Comparator<ResourceStatistics>(){
				@Override
				public int compare(ResourceStatistics o1, ResourceStatistics o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});
			
			return ss;
		} catch (Exception e) {
			// Only failures outside buildResourceStatistics reach here, such as listing the
			// classes. Per-class failures are stored in each result instead.
			throw Util.throwx(e, "can't create for store #1", store);
		}
	}

	public ResourceStatistics buildResourceStatistics(Class<? extends Resource> rc) {
		return buildResourceStatistics(rc, null);
	}
	
	/**
	 * Each resource adds 1 to count and to the "S(state)" and "PS(processingState)" counters. For
	 * example, two resources, one of them blocked, give count 2 and an S(blocked) value of 1
	 * holding one reference.
	 */
	public ResourceStatistics buildResourceStatistics(Class<? extends Resource> rc, ResourceStatisticsEnhancer enhancer) {
		ResourceStatistics rs = new ResourceStatistics();
		
		rs.setApiVersion(ResourceUtil.getApiVersion(rc));
		rs.setKind(rc.getSimpleName());

		// Any exception while reading stops the loop without throwing. Counts gathered so far are
		// kept, and the stack trace goes into error.
		try {
			// one bucket for grouping all resources related to a apiversion and a kind

			log.info("Calculating: {}", rc);
			
			for (Resource r : store.getAll(rc)) {
				// prepare buckets

				rs.setCount(rs.getCount() + 1);
				
				{
					// we create evaluation property by state
					
					String name = "S(" + r.getState().toString() + ")";
					StatisticsProperty p = rs.ensureProperty(name);
					// A freshly created property has a null value, so the first resource sets it
					// to 1.
					Integer i = (Integer) p.getValue();
					
					p.setValue(i == null ? 1 : i + 1);
					
					if (r.getState() == Resource.State.blocked) {
						p.addResource(r);
					}
				}
				
				{
					// we create evaluation property by processing state
					
					String name = "PS(" + r.getProcessingState().toString() + ")";
					StatisticsProperty p = rs.ensureProperty(name);
					Integer i = (Integer) p.getValue();
					
					p.setValue(i == null ? 1 : i + 1);

					// Only failed and pending resources are listed by reference, so problem cases
					// can be found.
					if (r.getProcessingState() == Resource.ProcessingState.failed || r.getProcessingState() == Resource.ProcessingState.pending) {
						p.addResource(r);
					}
				}

				// Runs after the built-in counters, so an enhancer sees them already updated for
				// this resource.
				if (enhancer != null) {
					enhancer.enhanceStatistics(rs, r);
				}
			}
		} catch (Exception e) {
			rs.setError(Util.getStackTrace(e));
		}
		
		return rs;
	}

	// setter & getter

	public void setStore(final ResourceStore store) {
		this.store = store;
	}

	public void setEnhancers(final Map<Class<? extends Resource>, ResourceStatisticsEnhancer> enhancers) {
		this.enhancers = enhancers;
	}
}
