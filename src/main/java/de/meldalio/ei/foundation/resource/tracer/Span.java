/*
 * Records one timed action on a resource. A constructor stamps the start time. The resource
 * constructor also takes a parent id from the resource's trigger in the store and a new id from
 * buildTrigger, and keeps a YAML clone of the resource. A finish call then stamps the stop time or
 * merges tags. Nested spans go in the children list so that net time can exclude them. The
 * children list and tags map are returned directly by their getters, so callers change this span's
 * own state through them.
 */
package de.meldalio.ei.foundation.resource.tracer;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Span {
	private static final Logger log = LoggerFactory.getLogger(Span.class);

	private String   action;
	private String   id;
	private String   parentId;
	/**
	 * Snapshot of the resource at construction, taken through YamlUtil.cloneObject.
	 */
	private Resource startResource;
	private Resource stopResource;
	private long     startTime;
	private long     stopTime;
	
	List<Span>            children = new ArrayList<Span>();
	/**
	 * Free-form string labels; finish(Resource) fills fixed keys such as State, Kind and Status.
	 */
	HashMap<String,String>tags     = new HashMap<String,String>();
	
	public Span( ResourceStore store, ResourceImpl r, String action) {
		this.action = action;
		parentId = r.getTrigger(store);
		id = r.buildTrigger();
		startResource = YamlUtil.cloneObject(r);
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * This variant only seeds tags and start time, so id, parentId and both resources stay null
	 * until set.
	 */
	public Span( ResourceStore store, Map<String,String> tags, String action) {
		copyTags(tags);
		this.action = action;
		startTime = System.currentTimeMillis();
	}

	/**
	 * Falls back to the literal "none" and logs the error when the resource cannot build a
	 * trigger.
	 */
	private String buildTrigger(ResourceImpl r) {
		try {
			return r.buildTrigger();
		} catch ( Exception x ) {
			log.error("can't build trigger for resource '{}'", r, x);
			return "none";
		}
	}
	
	/**
	 * A stopTime of 0 means not finished, so elapsed time keeps growing from the current clock;
	 * start 1000 and stop 1500 give 500.
	 */
	public long getElapsedTime() {
		if ( stopTime > 0 )
			return stopTime - startTime;
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * Subtracts each direct child's elapsed time from the total; 500 with children of 120 and 80
	 * gives 300.
	 */
	public long getElapsedNettoTime() {
		long t = getElapsedTime();
		for(Span s : children) {
			t -= s.getElapsedTime();
		}
		return t;
	}
	
	/**
	 * The resource must be a ResourceImpl or the casts below throw, and only after stopTime and
	 * stopResource are already set.
	 */
	public void finish(Resource r) {
		stopTime = System.currentTimeMillis();
		stopResource = YamlUtil.cloneObject(r);
		// Null annotations, state and processing state become empty strings, so these keys are
		// always present after finish.
		setTag("Annotaion", ((ResourceImpl)r).getMetadata().getAnnotations()!=null?((ResourceImpl)r).getMetadata().getAnnotations().toString():"");
		setTag("State", ((ResourceImpl)r).getState()!=null?((ResourceImpl)r).getState().toString():"");
		setTag("ProcessingState", ((ResourceImpl)r).getProcessingState()!=null?((ResourceImpl)r).getProcessingState().toString():"");
		setTag("Namespace", ((ResourceImpl)r).getMetadata().getNamespace());
		setTag("Kind", ((ResourceImpl)r).getKind());
		// Status is the one tag that can be missing, because it is added only when the resource
		// has a status.
		if (  r.status() != null )
			setTag("Status", YamlUtil.toString(r.status()));
	}
	
	public void finish(Map<String,String> t) {
		// Keys in t overwrite existing tags with the same key.
		copyTags(t);
		for(String k : tags.keySet() ) {
			setTag(k, tags.get(k));
		}
	}

	public void setTag(String key, String value) {
		tags.put(key, value);
	}

	/**
	 * A null map throws because of the keySet call; a later put for the same key wins.
	 */
	public void copyTags(Map<String,String> t) {
		for(String k : t.keySet() ) {
			tags.put(k, t.get(k));
		}
	}

	public String getAction() {
		return action;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public Resource getStartResource() {
		return startResource;
	}

	public Resource getStopResource() {
		return stopResource;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public List<Span> getChildren() {
		return children;
	}

	public HashMap<String, String> getTags() {
		return tags;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setStartResource(Resource startResource) {
		this.startResource = startResource;
	}

	public void setStopResource(Resource stopResource) {
		this.stopResource = stopResource;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public void setChildren(List<Span> children) {
		this.children = children;
	}

	public void setTags(HashMap<String, String> tags) {
		this.tags = tags;
	}

}
