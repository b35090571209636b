/*
 * Provides the shared base for custom resources: label and annotation helpers over the metadata
 * maps, reflective access to each subclass's spec and status, lookup of referenced resources
 * through a ResourceStore, and a status model of processing state and outcome state. Most instance
 * helpers delegate to static variants taking any HasMetadata, so the same rules apply to plain
 * Kubernetes objects. Lookups resolve a ResourceRef, filling in this resource's namespace when the
 * ref has none and the target class is not global. Status-changing helpers such as setStatus,
 * setFailure and validate create the status object first via ensureStatus, so later mutations
 * never meet a null status.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceRef;
import de.meldalio.ei.foundation.resource.store.ResourceSpec;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.SourceAnnotations;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.UidLabel;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.KubernetesResource;
import io.fabric8.kubernetes.client.CustomResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Kubernetes Custom Resources
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class ResourceImpl extends CustomResource implements Resource, KubernetesResource {
	final private static Logger log = LoggerFactory.getLogger(ResourceImpl.class);

	/**
	 * Fully qualified label marking a resource whose processing is to be skipped; it counts as set
	 * only when its value equals LABEL_EXCLUDEPROCESSING_VALUE, the string "true".
	 */
	public final static String LABEL_EXCLUDEPROCESSING  = Decoration.getFullName("ei.meldalio.de","excludeProcessing");
	public final static String LABEL_EXCLUDEPROCESSING_VALUE = Boolean.TRUE.toString();
	/**
	 * Fully qualified label marking a resource as protected; like the exclude label, only the
	 * exact value "true" counts.
	 */
	public final static String LABEL_PROTECTED  = Decoration.getFullName("ei.meldalio.de","protected");
	public final static String LABEL_PROTECTED_VALUE = Boolean.TRUE.toString();

	public ResourceImpl(String apiVersion) {
		// Gives the metadata a placeholder name so name-based helpers such as toString and ID have
		// a value before the real name is assigned.
		getMetadata().setName("unknown");
	}


	@Override
	@JsonIgnore
	public String getName() {
		return getMetadata().getName();
	}

	@Override
	@JsonIgnore
	public String getNamespace() {
		return getMetadata().getNamespace();
	}

	@Override
	@JsonIgnore
	public String getKindX() {
		return getKind();
	}

	@Override
	@JsonIgnore
	public String getApiVersionX() {
		return getApiVersion();
	}
	
	@Override
	@JsonIgnore
	public boolean isCarbonCopy() {
		// The carbon-copy flag lives on the spec, so only specs that are ResourceSpecImpl can
		// carry it; any other spec type reads as false.
		ResourceSpec rs = spec() ;
		
		if (rs instanceof ResourceSpecImpl) {
			ResourceSpecImpl rsi = (ResourceSpecImpl)rs;
			// The flag is a nullable Boolean, and both null and false mean "not a carbon copy".
			return rsi.getCarbonCopy()!=null && rsi.getCarbonCopy();
		}
		
		return false ; 
	}
	
	@Override
	public void setCarbonCopy(boolean carbonCopy) {
		ResourceSpec rs = spec() ;
		
		if (rs instanceof ResourceSpecImpl) {
			ResourceSpecImpl rsi = (ResourceSpecImpl)rs;
			// False is stored as null rather than Boolean.FALSE, so the field holds a value only
			// while the resource is a carbon copy.
			if (carbonCopy) rsi.setCarbonCopy(true);
			else rsi.setCarbonCopy(null);
		}
	}
	
	

	/**
	 * Is the resource marked as deleted.
	 *
	 * <p>
	 * The resource has finalizers preventing the immediate deletion of the
	 * resource. Deleted resources have a deletion timestamp set by kubernetes.
	 *
	 * To fully and finally delete a resource in kubernetes a finalizer must be
	 * deleted.
	 * </p>
	 *
	 * @return true If the resource is marked as deleted.
	 */
	@Override
	@JsonIgnore
	public boolean isDeleted() {
		return isDeleted(this);
	}

	public static boolean isDeleted(HasMetadata r) {
		// Any non-empty deletion timestamp counts as deleted, whatever finalizers are still
		// pending.
		return StringUtil.isNotEmpty(r.getMetadata().getDeletionTimestamp());
	}

	@Override
	@JsonIgnore
	public boolean isExcludeProcessing() {
		String  v = getLabel(LABEL_EXCLUDEPROCESSING);
		// Comparison is exact and case-sensitive, so a label value of "TRUE" or "yes" does not
		// exclude the resource.
		return LABEL_EXCLUDEPROCESSING_VALUE.equals(v);
	}

	@Override
	public void setExcludeProcessing(boolean excludeProcessing) {
		if (excludeProcessing) {
			addLabel(LABEL_EXCLUDEPROCESSING,LABEL_EXCLUDEPROCESSING_VALUE);
		}
		else {
			// Clearing removes the label entirely instead of writing "false", which keeps the
			// isExcludeProcessing check a simple presence-with-value test.
			removeLabel(LABEL_EXCLUDEPROCESSING);
		}
	}

	@Override
	@JsonIgnore
	public boolean isProtected() {
		String  v = getLabel(LABEL_PROTECTED);
		return LABEL_PROTECTED_VALUE.equals(v);
	}

	@Override
	public void setProtected(boolean p) {
		if (p) {
			addLabel(LABEL_PROTECTED,LABEL_PROTECTED_VALUE);
		}
		else {
			removeLabel(LABEL_PROTECTED);
		}
	}

	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass() {
		// Unchecked cast that holds because every concrete subclass implements Resource through
		// this base.
		return (Class<? extends Resource>) getClass();
	}

	public String ID() {
		return ResourceUtil.buildResourceId(this);
	}

	@Override
	final public String toString() {
		return ResourceUtil.toString(this);
	}

	/**
	 * Build a trigger.
	 *
	 * @return the trigger which uniquely identifies the state of the resource.
	 */
	public String buildTrigger() {
		// The trigger combines the resource identity with its current generation, or with "D" once
		// deleted, so a change of either gives a new trigger string.
		return buildTrigger(this, getGeneration(), isDeleted());
	}

	public String buildTrigger(ResourceItem ri, long generation, boolean deleted) {
		StringBuilder sb = new StringBuilder();
		sb.append(ri.toString()).append("/");
		// Example: an item printing as X with generation 3 yields "X/3"; the same item with a
		// deletion timestamp yields "X/D" whatever its generation.
		if (deleted) sb.append("D"); else sb.append(generation);
		return sb.toString();
	}

	@JsonIgnore
	public String getTrigger(ResourceStore store) {
		ResourceStatusImpl rs = status();

		// A trigger already recorded in the status takes precedence over one derived from the
		// source annotations.
		if (rs!=null && StringUtil.isNotEmpty(rs.getTrigger())) {
			return rs.getTrigger();
		}

		ResourceRef sr = SourceAnnotations.getSource(this);

		// Only resources annotated with a source get a derived trigger; it is built from the
		// source ref and the source generation recorded on this resource, not from the store
		// copy's current generation.
		if (sr!=null) {
			boolean deleted = false;

			try {
				Resource s = getSource(store);
				// A source missing from the store is treated like a deleted one, giving a trigger
				// ending in "/D".
				deleted = s==null || s.isDeleted();
			} catch (Exception e) {}
				// Any lookup failure is swallowed, leaving deleted false, so the trigger then
				// falls back to the recorded generation.
				return buildTrigger(sr, SourceAnnotations.getSourceGeneration(this), deleted);
		}

		return null;
	}

	public static void addLabel(HasMetadata r, String name, String value) {
		// Empty or null label values are rejected before the labels map is touched, so a failed
		// call never creates an empty map.
		if (StringUtil.isEmpty(value)) {
			throw Util.throwx("Empty value for label #1", name);
		}

		// Values longer than 63 characters throw; a 63-character value is accepted.
		if (value.length()> 63) {
			throw Util.throwx("Length #1 of value #2 of label #3 exceeds 64 characters", ""+value.length(), value, name);
		}

		// The labels map is created lazily because metadata may carry null instead of an empty
		// map.
		if (r.getMetadata().getLabels()==null) r.getMetadata().setLabels(new HashMap<>());
		r.getMetadata().getLabels().put(name, value);
	}

	@Override
	public void addLabel(String name, String value) {
		addLabel(this, name, value);
	}

	public static void addLabels(HasMetadata r, Map<String, String> labels) {
		// Each entry goes through addLabel, so one empty or overlong value throws midway and
		// leaves the earlier entries already added.
		if (labels!=null) for (String key : labels.keySet())
			addLabel(r, key,labels.get(key));
	}

	public void addLabels(Map<String, String> labels) {
		addLabels(this, labels);
	}

	public static String getLabel(HasMetadata r, String name) {
		// Returns null both when the label is absent and when the resource has no labels map at
		// all.
		if (r.getMetadata().getLabels()!=null) return r.getMetadata().getLabels().get(name);
		return null;
	}

	@Override
	public String getLabel(String name) {
		return getLabel(this, name);
	}

	@JsonIgnore
	public Map<String,String> getPureLabels() {
		// Always returns a fresh map, so callers may modify it without touching the metadata.
		Map<String,String> labels = new HashMap<String,String>() ;
		
		if (getMetadata().getLabels()==null) return labels;
		
		for (String n : getMetadata().getLabels().keySet()) {
			// Any label whose name contains "source.uid" anywhere is dropped, not only an exact
			// key.
			if (n.contains("source.uid")) continue;
			labels.put(n, getMetadata().getLabels().get(n));
		}
		
		return labels ;
	}
	
	public static void removeLabels(HasMetadata r, Map<String,String> labels) {
		// Only the keys of the given map matter; their values are not compared before removal.
		if (labels!=null) for (String name : labels.keySet())
			removeLabel(r,name);
	}

	public void removeLabels(Map<String,String> labels)	{
		removeLabels(this,labels);
	}

	public static void removeLabel(HasMetadata r, String name) {
		if (r.getMetadata().getLabels()!=null) r.getMetadata().getLabels().remove(name);
	}

	@Override
	public void removeLabel(String name) {
		removeLabel(this, name);
	}

	public static void addAnnotations(HasMetadata r, Map<String,String> annotations)	{
		// Unlike labels, annotation values are not checked for emptiness or length, and a null map
		// is ignored.
		if (annotations!=null) {
			if (r.getMetadata().getAnnotations()==null) r.getMetadata().setAnnotations(new HashMap<>());
			r.getMetadata().getAnnotations().putAll(annotations);
		}
	}

	public void addAnnotations(Map<String,String> annotations)	{
		addAnnotations(this, annotations);
	}

	public static void addAnnotation(HasMetadata r,String name, String value)	{
		// The annotations map is created on demand, as with labels.
		if (r.getMetadata().getAnnotations()==null) r.getMetadata().setAnnotations(new HashMap<>());
		r.getMetadata().getAnnotations().put(name, value);
	}

	@Override
	public void addAnnotation(String name, String value) {
		addAnnotation(this, name, value);
	}

	public static String getAnnotation(HasMetadata r, String name) {
		if (r.getMetadata().getAnnotations()!=null) return r.getMetadata().getAnnotations().get(name);
		return null;
	}

	@Override
	public String getAnnotation(String name) {
		return getAnnotation(this, name);
	}

	/**
	 * Removal is keyed by name only, matching removeLabels.
	 */
	public static void removeAnnotations(HasMetadata r, Map<String,String> annotations) {
		if (annotations!=null) for (String name : annotations.keySet())
			removeAnnotation(r, name);
	}

	public void removeAnnotations(Map<String,String> annotations)	{
		removeAnnotations(this, annotations);
	}

	public static void removeAnnotation(HasMetadata r, String name) {
		if (r.getMetadata().getAnnotations()!=null) r.getMetadata().getAnnotations().remove(name);
	}

	@Override
	public void removeAnnotation(String name) {
		removeAnnotation(this, name);
	}

	@Override
	public <T extends KubernetesResource> T spec() {
		try {
			// Spec access goes through reflection because each subclass declares its own typed
			// getSpec; a missing or failing getter is rethrown with this resource in the message.
			java.lang.reflect.Method getter = Util.getClassMethod(getClass(),"getSpec");			
			return (T) getter.invoke(this);
		} catch(Exception e) {
			throw Util.throwx(e, "can't get spec of #1", this);
		}
	}

	@Override
	public <T extends KubernetesResource> void setSpec(T spec) {
		try {
			// The setter is looked up by name only, so the passed spec must match the subclass's
			// setSpec parameter type or invoke fails and is wrapped.
			java.lang.reflect.Method setter = Util.getClassMethod(getClass(), "setSpec");			
			setter.invoke(this, spec);
		} catch(Exception e) {
			throw Util.throwx(e, "can't set spec #1 in #2", spec, this);
		}
	}


	@Override
	public <T extends KubernetesResource> T status() {
		try {
			// Reflective like spec(); returns null when the subclass has not yet set a status.
			java.lang.reflect.Method getter = Util.getClassMethod(getClass(),"getStatus");			
			return (T)getter.invoke(this);
		} catch(Exception e) {
			throw Util.throwx(e, "can't get status of #1", this);
		}
	}

	@Override
	public <T extends KubernetesResource> void setStatus(T status) {
		try {
			java.lang.reflect.Method setter = Util.getClassMethod(getClass(),"setStatus");			
			setter.invoke(this,status);
		} catch(Exception e) {
			throw Util.throwx(e, "can't set status #1 in #2", status, this);
		}
	}

	/**
	 * Keeps an existing status and creates one only when none is set, so repeated calls are
	 * idempotent.
	 */
	public <T extends ResourceStatus> T ensureStatus() {
		try {
			T rs = status();

			if (rs==null) {
				rs = ensureNewStatus();
			}

			return rs;
		} catch (Exception e) {
			throw Util.throwx(e, "can't ensure status for #1", this);
		}
	}


	/**
	 * Subclasses supply an empty status object of their own concrete status type.
	 */
	protected abstract ResourceStatus internalCreateStatus();


	/**
	 * Always installs a fresh status, discarding any existing one with its messages and states.
	 */
	public <T extends ResourceStatus> T ensureNewStatus() {
		try {
			T rs = (T)internalCreateStatus();
			// The status is attached before being stamped; the timestamp and version are written
			// to the same object afterwards, so they appear on the resource.
			setStatus(rs);

			rs.setTime(TimeUtil.createUtcTimestamp());
			// Records the metadata resourceVersion seen at creation time, which may be null for an
			// unsaved resource.
			rs.setResourceVersion(getMetadata().getResourceVersion());
			return rs;
		} catch (Exception e) {
			throw Util.throwx(e, "can't ensure new status for #1", this);
		}
	}

	public <T extends Resource> T getReference(ResourceStore store, String reference, ResourceRef id, Class<? extends Resource> resourceClass) {

		// A missing ref is an error here, unlike get(ref, store), which returns null for it.
		if (id==null)
			throw new RuntimeException("No '"+reference+"' specified in '"+this+"'");

		String name = id.getName();
		String namespace = id.getNamespace();

		// An empty namespace in the ref falls back to this resource's namespace without checking
		// whether the target class is global.
		if (StringUtil.isEmpty(namespace))
			namespace = getMetadata().getNamespace();

		T r = store.get(resourceClass, namespace, name);

		// The store returning null is turned into an exception naming the class, name and
		// namespace that were looked up.
		if (r==null)
			throw new RuntimeException("" + resourceClass.getSimpleName()+" '"+name+"' in namespace '"+namespace+"' for '"+this+"' not found");

		return r;
	}

	public <T extends Resource> T get(ResourceRef ref, ResourceStore store) {
		try {
			// A null ref gives null rather than an error; callers needing an error use the refName
			// overloads.
			if (ref ==null) return null;
			

			// when no namespace is specified and the referenced resource is not global then use the namespace of this resource.
			if (StringUtil.isEmpty(ref.getNamespace()) && ref.getResourceClass()!=null && !ResourceUtil.isGlobalResource(ref.getResourceClass()) ) {
				// A copy of the ref is built through its no-arg constructor so the caller's ref
				// keeps its empty namespace; refs without a resource class are passed on
				// unchanged.
				ref = ref.getClass().getConstructor().newInstance().with(ref).withNamespace(getMetadata().getNamespace());
			}
			
			return store.get(ref);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get reference #1 from store #2", ref, store);
		}

	}
	
	public <T extends ResourceRef> T adjustRef(ResourceRef ref) {
		try {
			if (ref ==null) return null;

			String ns = ref.getNamespace() ;

			/* When no namespace is specified ...  */
			if (StringUtil.isEmpty(ns) && !ResourceUtil.isGlobalResource(ref.getResourceClass()) ) {
				ns = getMetadata().getNamespace() ; /* ...the namespace of the source resource is adjusted. */
			}
			
			// The result is a new instance of the ref's own class carrying only name and the
			// possibly filled-in namespace.
			T _ref = (T)ref.getClass().getConstructor().newInstance();
			
			_ref
			.withName(ref.getName())
			.withNamespace(ns);

			
			return _ref ; 			
		} catch (Exception e) {
			throw Util.throwx(e, "can't adjust reference #1 of #2", ref, this);
		}

	}

	
	public <T extends Resource> Collection<T> get(Collection<? extends ResourceRef> refs, ResourceStore store) {
		try {

			Collection<T> rs = new ArrayList<T>();

			// Null refs and refs the store cannot resolve are skipped silently, so the result may
			// be shorter than the input and is empty for a null collection.
			if (refs!=null) for (ResourceRef ref : refs) {
				T r = get(ref,store);
				if (r!=null) rs.add(r);
			}

			return rs;
		} catch (Exception e) {
			throw Util.throwx(e, "can't get resources by #1 from store #2", refs, store);
		}

	}

	public <T extends Resource> T ensure(String refName, ResourceRef ref, ResourceStore store) {

		try {

			T r = get(refName, ref,store);

			// Turns the null result of a resolvable but absent reference into an error naming the
			// referenced class and name.
			if (r==null)
				throw new RuntimeException("" + ref.getResourceClass().getSimpleName()+" '"+ref.getName()+"' in namespace '"+ref.getNamespace()+"' for '"+this+"' not found");

			return r;
		} catch (Exception e) {
			throw Util.throwx(e, "can't ensure #1 by #2 in #3", refName, ref, store);
		}
	}

	public <T extends Resource> T get(String refName, ResourceRef ref, ResourceStore store) {

		try {
			if (ref==null) {

				// This overload treats a missing ref as an error, naming the spec property in
				// refName.
				throw new RuntimeException("No '"+refName+"' specified in '"+this+"'");

			}

			return get(ref,store);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get #1 by #2 in #3", refName, ref, store);
		}

	}

	public <T extends Resource> T get(String refName, ResourceRef ref, ResourceStore store, boolean enforce) {
		// With enforce, a missing ref or missing target throws; without it both cases return null.
		if (enforce) return ensure(refName, ref,store);

		if (ref==null) return null;

		return get(ref,store);
	}

	public <T extends Resource> T get(String refName, ResourceStore store, boolean enforce){
		// The reference is read from the spec by property name; without enforce an empty name or
		// null property value ends with null here.
		ResourceRef ref = getRef(refName, store, enforce);
		if (ref==null) return null;
		if (enforce) return ensure(refName, ref,store);
		return get(refName, ref,store);
	}

	public <T extends Resource> T get(String reference, ResourceStore store) {
		try {
			// getRef here always enforces, so an empty reference name throws before any store
			// lookup.
			ResourceRef ref = getRef(reference, store);
			return get(reference,ref,store);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get #1 referenced resource #1  in #2", reference, store);
		}
	}

	public <T extends Resource> T ensure(String reference, ResourceStore store) {
		try {
			ResourceRef ref = getRef(reference, store);
			return ensure(reference,ref,store);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get #1 referenced resource #1  in #2", reference, store);
		}
	}




	public <T extends ResourceRef> T getRef(String reference, ResourceStore store) {
		return getRef(reference, store, true);
	}

	public <T extends ResourceRef> T getRef(String reference, ResourceStore store, boolean enforce){

		try {
			if (StringUtil.isEmpty(reference)) {
				if (enforce) throw new RuntimeException("No 'reference' specified");
				return null;
			}


			// Builds a bean getter name by capitalising the first character, for example "project"
			// becomes "getProject".
			String getterName = "get"+reference.substring(0, 1).toUpperCase()+reference.substring(1);

			// getMethod throws NoSuchMethodException when the spec has no such public getter,
			// which the catch below wraps with the reference name.
			java.lang.reflect.Method getter = spec().getClass().getMethod(getterName);

			if (getter==null)
				throw new RuntimeException("Getter '"+getterName+"' not found in '"+spec().getClass()+"'");


			// The property value is read from the spec via Util.getProperty and cast unchecked to
			// the requested ref type.
			return (T)Util.getProperty(spec(), reference);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get #1 referenced resource #1  in #2", reference, store);
		}

	}



	@Override
	public <T extends ResourceItem> boolean isSame(T ri) {
		return ResourceUtil.isSame(this,ri);
	}

	@Override
	public int hashCode() {
		// Hash and equality both delegate to ResourceUtil, and the hull sets in
		// buildTransitiveHull rely on them agreeing.
		return ResourceUtil.hashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj==null) return false;

		// Requires the exact same runtime class, so instances of different subclasses are never
		// equal even when isSame would match them.
		if (obj.getClass()!=getClass()) return false;

		return ResourceUtil.isSame(this, (HasMetadata)obj);
	}

	@Override
	@JsonIgnore
	public long getResourceVersion() {
		return getResourceVersion(this);
	}

	public static long getResourceVersion(HasMetadata r) {

		String rv = r.getMetadata().getResourceVersion();

		// An empty or non-numeric resourceVersion yields 0; for example "12345" gives 12345 and
		// "abc" gives 0.
		long _rv = 0l; 

		if (StringUtil.isNotEmpty(rv)) {
			try {
			_rv = Long.parseLong(rv);
			} catch (Exception e) { }
		}		

		return _rv; 
	}


	@Override
	@JsonIgnore
	public long getGeneration() {
		return getGeneration(this);
	}

	public static long getGeneration(HasMetadata r) {
		Long g = r.getMetadata().getGeneration();
		// A resource not yet assigned a generation by the API server reports 0.
		if (g==null) return 0l;
		return g;
	}

	public <S extends Resource> void setSource(S source) {
		if (source!=null) {
			// Records the source through labels and annotations built from it;
			// SourceAnnotations.getSource later reads the ref back from these annotations.
			addLabels(new SourceLabel(source));
			addAnnotations(new SourceAnnotations(source));
		}
		else {
			// With a null source the keys produced by SourceLabel and SourceAnnotations are
			// removed, clearing the source link.
			removeLabels(new SourceLabel(source));
			removeAnnotations(new SourceAnnotations(source));
		}
	}

	public <S extends Resource> S getSource(ResourceStore store) {

		try {

			ResourceRef sr = SourceAnnotations.getSource(this);

			// Resources without source annotations have no source, giving null rather than an
			// error.
			if (sr==null) return null;

			return store.get(sr);

		} catch (Exception e) {
			throw Util.throwx(e, "can't get source of #1 from store #2", this, store);
		}
	}




	@Override
	@JsonIgnore
	public long getSourceVersion() {
		return ResourceUtil.getSourceVersion(this); 
	}

	public void checkSource(Resource source) {
		ResourceUtil.checkSource(this, source);
	}



	@Override
	public Set<Resource> buildTransitiveHull(ResourceStore store) {
		// The hull always contains at least this resource, even with no store.
		HashSet<Resource> hull = new HashSet<Resource>();

		/* the resource itself belongs to its hull */
		hull.add(this);

		/* no store, no hull */
		if (store==null) return hull;

		// Walks the reference graph depth first, adding each resolved resource once.
		fillHull(store, hull, this);

		return hull;
	}



	private void fillHull(ResourceStore store, HashSet<Resource> hull, Resource r)  {
		try {

			if (r instanceof ResourceImpl) {

				// Only ResourceImpl instances expose hull items; other Resource implementations
				// contribute through their own buildTransitiveHull.
				Collection<? extends ResourceItem> ris = ((ResourceImpl)r).getHullItems(store);
								
				if (ris!=null) {
					Collection<Class<? extends Resource>> rcs = store.getResourceClasses();
					for (ResourceItem ri : ris) {
						
						if (ri==null) continue;
						// Items whose resource class the store does not manage are skipped instead
						// of causing lookup failures.
						if (!rcs.contains(ri.getResourceClass())) continue;
						
						Resource dr = store.get(ri);
						// Checking hull membership before recursing stops cycles; for example A
						// referencing B and B referencing A visits each once.
						if (dr!=null && !hull.contains(dr)) {
							hull.add(dr);
							fillHull(store, hull, dr);
						}
					}
				}

			}
			else {
				// A non-ResourceImpl resource builds its own hull, and everything it returns is
				// merged.
				Set<Resource> subHull = r.buildTransitiveHull(store);
				if (subHull!=null) hull.addAll(subHull);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't fill hull for #3 in store #1", store , hull, r);
		}

	}




	/**
	 * Get the items which are relevant for building the hull.
	 * 
	 * Items of resource classes not known by the store are ignored.
	 * 
	 * @param store The store to use.
	 * 
	 * @return The items of the hull, null by default.
	 */
	protected Collection<ResourceItem> getHullItems(ResourceStore store) {
		// Default of null contributes nothing, so the hull is just the resource unless a subclass
		// overrides this.
		return null;
	}

	@Override
	public void validate(ResourceStore store) {

		// The status is created up front so a valid resource still ends validation with a status
		// object.
		ensureStatus();

		if (!ResourceUtil.isValidResourceName(getName()))
			setInvalid(log, Util.msg("Invalid name of resource #1", getName()), "Invalid name");

		// Global resources have no namespace, so the namespace check applies only to namespaced
		// classes.
		if (!ResourceUtil.isGlobalResource(getResourceClass())) {

			if (!ResourceUtil.isValidResourceName(getNamespace()))
				setInvalid(log, Util.msg("Invalid  namespace of resource #1", getNamespace()), "Invalid namespace");
		}

	}


	@Override
	@JsonIgnore
	public ProcessingState getProcessingState() {
		ResourceStatusImpl rs = status();

		// No status yet means the resource has never been handled, so it is pending.
		if (rs==null) return ProcessingState.pending;

		// An explicit processing state wins; otherwise one is derived from the textual status,
		// where every known value except "failure" counts as done and unknown text as pending.
		if (rs.getProcessingState()!=null) return rs.getProcessingState();

		if ("success".equals(rs.getStatus())) return ProcessingState.done;
		if ("blocked".equals(rs.getStatus())) return ProcessingState.done;
		if ("pending".equals(rs.getStatus())) return ProcessingState.done;
		if ("incomplete".equals(rs.getStatus())) return ProcessingState.done;
		if ("invalid".equals(rs.getStatus())) return ProcessingState.done;
		if ("failure".equals(rs.getStatus())) return ProcessingState.failed;
		return ProcessingState.pending;
	}
	
	@Override
	public boolean changeProcessingState(ProcessingState ns) {

		ResourceStatusImpl rs = status();

		ProcessingState os = getProcessingState();

		// A request to go back to pending while processing is refused without change, returning
		// false.
		if (ns==ProcessingState.pending && os==ProcessingState.processing)  {
			return false;
		}

		// Entering processing requires the current state to be pending, except for deleted
		// resources, which may be picked up from any state.
		if (!isDeleted() && ns==ProcessingState.processing) {
			if (os!=ProcessingState.pending)
				throw Util.throwx("Status of #1 is #2 but expected was #3", this, os, ProcessingState.pending);
		}

		// The status is created only after the checks, so a refused or failing transition leaves a
		// status-less resource unchanged.
		if (rs==null) rs = ensureStatus();
		
		rs.setProcessingState(ns);
		
		// Compares the derived state before and after, so writing the same state reports false and
		// keeps the processing state timestamp.
		if (getProcessingState()!=os) {
			rs.updateProcessingStateTime();
			return true ;
		}
		
		return false ;
		
	}

	@Override
	@JsonIgnore
	public State getState()  {

		ResourceStatusImpl rs = status();

		// Without a status the outcome state is none; with one, an explicit state wins over the
		// one derived from the textual status.
		if (rs==null) return State.none;

		if (rs.getState()!=null) return rs.getState();

		if ("success".equals(rs.getStatus())) return State.complete;
		if ("blocked".equals(rs.getStatus())) return State.blocked;
		if ("pending".equals(rs.getStatus())) return State.blocked;
		if ("incomplete".equals(rs.getStatus())) return State.blocked;
		if ("invalid".equals(rs.getStatus())) return State.invalid;
		if ("failure".equals(rs.getStatus())) return State.none;
		return State.none;
	}


	@Override
	public boolean changeState(State s)  {

		ResourceStatusImpl rs = status();

		// Unlike changeProcessingState, this does not create a missing status.
		if (rs==null) throw Util.throwx("Resource #1 has no status. So can't change status to #2", this, s);

		State os = rs.getState();

		rs.setState(s);
		
		// Compares against the stored state, which may be null even when getState derives a value,
		// so the first explicit write reports a change.
		return s!=os ; 
	}

	public <R extends Resource> R setFailure(Logger logger, Throwable t, String message, Object ... objects) {

		// Marking failed also ensures a status exists, which the addError call on the next lines
		// depends on.
		changeProcessingState(ProcessingState.failed);

		ResourceStatus rs = status();
		// The message is formatted with the given objects, and the throwable, which may be null,
		// is kept as the cause.
		Problem p = new Problem().withMessage(message, objects).withCause(t);
		rs.addError(p);
		if (logger!=null) logger.error(p.getMessage(), t);
		// Always returns null, for any R, so a method returning a resource can return this call
		// directly.
		return null;
	}

	public <R extends Resource> R setFailure(Logger logger, String message, Object ... objects) {
		return setFailure(logger,(Throwable)null, message, objects) ;
	}

	public <R extends Resource> R setFailure(String message) {
		return setFailure(null,message);
	}

	public <R extends Resource> R setStatus(Logger logger, State s, String message, String cause) {

		ResourceStatus rs = ensureStatus();

		// The current state is read after ensureStatus, so a fresh status starts from none.
		State os = getState();

		/* change state according rules */

		if (s==State.invalid) { changeState(s); }
		else if ((s==State.blocked && os!=State.invalid)) { changeState(s); }
		else if ((s==State.complete && (os!=State.invalid && os!=State.blocked)) ) { changeState(s); }


		/* now add status description */

		Problem p = new Problem().withMessage(message).withCause(cause) ;
		
		// The log line appends the cause after an arrow when present, for example "Invalid name ->
		// x".
		String m = message + ((cause!=null) ? " -> "+cause : "") ;

		// The message severity follows the requested state, not the state actually reached after
		// the rules above.
		if (s==State.invalid) {
			rs.addError(p); if (logger!=null) logger.error(m);
		}
		else if (s==State.complete) {
			rs.addInfo(p); if (logger!=null) logger.info(m);
		}
		else {
			rs.addWarning(p); if (logger!=null) logger.warn(m);
		}
		
		return null ; 
	}

	public <R extends Resource> R setInvalid(Logger logger, String message, String cause) {
		return setStatus(logger, State.invalid, message, cause);
	}

	public <R extends Resource> R setBlocked(Logger logger, String message, String cause) {
		return setStatus(logger, State.blocked, message, cause);
		
	}
	
	public boolean validateNamespaceBuildingProperty(String propertyName, String propertyValue) {

		// Checks run in order and stop at the first failure, so only one problem is recorded per
		// call.
		if (StringUtil.isEmpty(propertyValue))  {
			setInvalid(log,"Invalid", "Missing '"+propertyName+"'");
			return false;
		}

		if (!ResourceUtil.isValidResourceName(propertyValue)) {
			setInvalid(log,Util.msg("Invalid "+propertyName + " #1",propertyValue), "'"+propertyName+"'  must match pattern: "+ResourceUtil.NAME_PATTERN);
			return false;
		}

		// Even a value that matches the name pattern is rejected when it contains a double hyphen.
		if (propertyValue.contains("--")) {
			setInvalid(log,Util.msg("Invalid "+propertyName+" #1", propertyValue), "'"+propertyName+"' must not contain '--'");
			return false;
		}

		return true;
	}

	/**
	 * Build a label name.
	 * 
	 * The name is prefixed with the ei domain.
	 * 
	 * @param name The name without prefix.
	 * 
	 * @return The full label name.
	 */
	public static String buildLabelName(String name) {
		// The name is qualified through a fresh Decoration, giving the same prefix as the other
		// label name builders below.
		return new Decoration().getFullName(name);
	}

	/**
	 * Build a label value.
	 * 
	 * @param value The raw value.
	 * 
	 * @return The full label value.
	 */
	public static String buildLabelValue(String value) {
		return ResourceUtil.buildLabelValue(value);
	}

	/**
	 * Get the full name label name. 
	 * 
	 * The full name label name is a label which identifies the resources by its object name. 
	 * 
	 * @return The full label name.
	 */
	public static String buildNameLabelName() {
		return new Decoration().getFullName("name");
	}	

	/**
	 * Get the origin label name. 
	 * 
	 * The origin label name is a label which identifies the resources by its corresponding origin. 
	 * 
	 * @return The full label name.
	 */
	public static String buildOriginLabelName() {
		return new Decoration().getFullName("origin");
	}	


	/**
	 * Add the name label if it is missing.
	 * 
	 * @param value The name of the resource.
	 * 
	 * @return true if the label was added.
	 */
	public boolean adjustNameLabel(String value) {
		return adjustLabel(buildNameLabelName(),value);
	}


	/**
	 * Add the uid label if it is missing.
	 * 
	 * @return true if the label was added.
	 */
	public boolean adjustUidLabel() {
		boolean adjusted = false ; 
		if (adjustLabel(UidLabel.getUidLabelName(),UidLabel.buildUidLabel(this))) adjusted = true;
		return adjusted ; 
	}


	/**
	 * Add other labels.
	 * 
	 * @return true if any label was added, false by default.
	 */
	public boolean adjustLabels() {
		return false ;
	}


	/**
	 * Add a label if it is missing.
	 * 
	 * If the label is non-existent it is set. If it is existent nothing happens. 
	 * 
	 * @param name The name of the label to adjust. 
	 * @param value The expected value of the label.
	 * 
	 * @return true if the label was added.
	 */
	public boolean adjustLabel(String name, String value) {

		// Only an absent label is written; an existing label keeps its value even when it differs
		// from the given one.
		if (getLabel(name)==null) {
			// The value passes through buildLabelValue before the length and emptiness checks of
			// addLabel apply.
			addLabel(name,buildLabelValue(value));
			return true; 
		}
		else {
			return false ; 
		}
	}






}
