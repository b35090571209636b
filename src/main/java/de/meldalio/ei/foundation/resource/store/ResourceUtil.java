/*
 * Static helpers for Kubernetes-style resources: name and id validation and conversion, label and
 * annotation editing on object metadata, identity keys and display strings, filtering and equality
 * checks, and status and generation inspection. Most methods work on the fabric8 HasMetadata
 * metadata map, and they create the label or annotation map on first write. Source and origin
 * tracking are written as labels and annotations through setSource and setOrigin, and checkSource
 * later reads them back. waitForResources and the logging methods walk each resource's transitive
 * hull in a ResourceStore to judge whether processing finished and to report problems.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.feature.DisableResourceHandler;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.Domain;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceStatus;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.MavenPackage;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.ObjectMeta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceUtil {
	
	private static final Logger log = LoggerFactory.getLogger(ResourceUtil.class);

	/**
	 * The proxy flag is an annotation whose full name is built by Decoration; isProxy treats the
	 * resource as a proxy only when the value is exactly "true".
	 */
	public static final String ANNOTATION_PROXY = Decoration.getFullName("ei.meldalio.de", "proxy");
	public static final String ANNOTATION_PROXY_VALUE = Boolean.TRUE.toString();
	
	public static boolean isProxy(HasMetadata r) {
		String v = getAnnotation(r, ANNOTATION_PROXY);
		return ANNOTATION_PROXY_VALUE.equals(v);
	}

	public static boolean isGlobalResource(Class<? extends Resource>  resourceClass) {
		return resourceClass.getAnnotation(GlobalResource.class) != null;
	}
	
	/**
	 * Unlike isGlobalResource, this goes through ReflectionUtil rather than reading the annotation
	 * directly from the class.
	 */
	public static boolean isDerivedResource(Class<? extends Resource>  resourceClass) {
		return ReflectionUtil.getAnnotation(resourceClass, DerivedResource.class) != null;
	}
	
	/**
	 * Requires a lowercase letter or digit first, followed by lowercase letters, digits, '-', '.'
	 * or '_'.
	 */
	public static Pattern NAME_PATTERN = Pattern.compile("[a-z0-9][a-z0-9\\-\\._]*");
	
	/**
	 * The pattern allows a trailing separator, so the last character is checked separately:
	 * "my-app" passes, while "my-app-", "" and "My" fail.
	 */
	public static boolean isValidResourceName(String name) {
		if (name == null)
			return false;
		if (name.isEmpty())
			return false;
		if (!NAME_PATTERN.matcher(name).matches())
			return false;
		char lc = name.charAt(name.length()-1);
		if (!Character.isLetterOrDigit(lc))
			return false;
		return true;
	}
	
	public static boolean isValidResourceNameAndNamespace(Resource r) {
		if (!ResourceUtil.isValidResourceName(r.getName()))
			return false;
		// Global resources have no namespace, so only namespaced resource classes must also carry
		// a valid namespace.
		if (!ResourceUtil.isGlobalResource(r.getResourceClass()))
			if (!ResourceUtil.isValidResourceName(r.getNamespace()))
				return false;
		return true;
	}
	
	/**
	 * Returns values of up to 63 characters unchanged, which is the Kubernetes label value limit.
	 * Longer values become the first 15 characters, a dot, the MD5 of the whole value, a dot and
	 * the last 14 characters, so distinct long values stay distinct.
	 */
	public static String buildLabelValue(String value) {
		String v = value;
		if (value.length() > 63) {
			v = value.substring(0, 15) + "." + Util.md5(value) + "." + value.substring(value.length()-14, value.length());
		}
		return v;
	}
	
	/**
	 * Rejects empty values and values over 63 characters instead of shortening them; callers
	 * should pass long values through buildLabelValue first.
	 */
	public static void addLabel(HasMetadata r, String name, String value) {
		if (StringUtil.isEmpty(value))
			throw Util.throwx("Empty value for label #1", name);
		if (value.length()>63)
			throw Util.throwx("Length #1 of value #2 of label #3 exceeds 64 characters", value.length()+"", value, name);
		if (r.getMetadata().getLabels() == null)
			r.getMetadata().setLabels(new HashMap<>());
		r.getMetadata().getLabels().put(name, value);
	}

	public static void addLabels(HasMetadata r, Map<String, String> labels) {
		if (labels != null) {
			for (String key : labels.keySet())
				addLabel(r, key, labels.get(key));
		}
	}

	public static String getLabel(HasMetadata r, String name) {
		if (r.getMetadata().getLabels() != null)
			return r.getMetadata().getLabels().get(name);
		return null;
	}
	
	public static void removeLabel(HasMetadata r, String name) {
		if (r.getMetadata().getLabels() != null)
			r.getMetadata().getLabels().remove(name);
	}

	public static void addAnnotations(HasMetadata r, Map<String, String> annotations) {
		if (annotations != null) {
			if (r.getMetadata().getAnnotations() == null)
				r.getMetadata().setAnnotations(new HashMap<>());
			r.getMetadata().getAnnotations().putAll(annotations);
		}
	}

	public static void addAnnotation(HasMetadata r, String name, String value) {
		if (r.getMetadata().getAnnotations() == null)
			r.getMetadata().setAnnotations(new HashMap<>());
		r.getMetadata().getAnnotations().put(name, value);
	}
	
	public static String getAnnotation(HasMetadata r, String name) {
		if (r.getMetadata().getAnnotations() != null)
			return r.getMetadata().getAnnotations().get(name);
		return null;
	}

	public static void removeAnnotation(HasMetadata r, String name) {
		if (r.getMetadata().getAnnotations() != null)
			 r.getMetadata().getAnnotations().remove(name);
	}
	

	/**
	 * Identity only: the API version, kind and name must be equal, and the namespaces are compared
	 * with StringUtil. Returns false if either item is null.
	 */
	public static boolean isSame(ResourceItem ri1, ResourceItem ri2) {
		if (ri1 == null || ri2 == null)
			return false;
		if (!ri1.getApiVersionX().equals(ri2.getApiVersionX()))
			return false;
		if (!ri1.getKindX().equals(ri2.getKindX()))
			return false;
		if (!ri1.getName().equals(ri2.getName()))
			return false;
		if (StringUtil.isNotEquals(ri1.getNamespace(), ri2.getNamespace()))
			return false;
		return true;
	}
	
	/**
	 * Compares the complete toString representations, so any difference in the rendered content
	 * makes the objects not the same.
	 */
	public static boolean isSame(HasMetadata r1, HasMetadata r2) {
		if (r1 == null || r2 == null)
			return false;
		return r1.toString().equals(r2.toString());
	}
	
	/**
	 * The outer collection is an OR of label sets: an empty collection matches every resource, and
	 * otherwise at least one map must fully match.
	 */
	public static boolean hasLabels(HasMetadata r, Collection<Map<String, String>> labels) {
		if (!labels.isEmpty()) {
			for (Map<String, String> ls : labels) {
				if (hasLabels(r, ls))
					return true;
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * All requested labels must be present with equal values. A null or empty request matches
	 * anything, but a non-empty request never matches a resource without labels.
	 */
	public static boolean hasLabels(HasMetadata r, Map<String, String> labels) {
		if (labels != null && !labels.isEmpty()) {
			Map<String, String> rls = r.getMetadata().getLabels();
			if (rls == null || rls.isEmpty())
				return false;
			for (Map.Entry<String, String> e : labels.entrySet()) {
				if (StringUtil.isNotEquals(e.getValue(), rls.get(e.getKey())))
					return false;		
			}
		}
		return true;
	}
	
	public static boolean hasAnnotations(HasMetadata r, Map<String, String> annotations) {
		if (annotations != null && !annotations.isEmpty()) {
			Map<String, String> ras = r.getMetadata().getAnnotations();
			if (ras == null || ras.isEmpty())
				return false;
			for (String annotation : annotations.keySet()) {
				if (StringUtil.isNotEquals(annotations.get(annotation), ras.get(annotation)))
					return false;		
			}
		}
		return true;
	}
	

	public static boolean hasLabels(Map<String, String> resourceLabels, Map<String, String> labels) {
		if (labels != null && !labels.isEmpty()) {
			if (resourceLabels == null || resourceLabels.isEmpty())
				return false;
			for (String label : labels.keySet()) {
				if (StringUtil.isNotEquals(labels.get(label), resourceLabels.get(label)))
					return false;		
			}
		}
		return true;
	}
	
	
	/**
	 * Hashes the item's toString, so it stays consistent only with equality checks that rely on
	 * that same string.
	 */
	public static int hashCode(ResourceItem ri) {
		return ri.toString().hashCode();
	}

	/**
	 * Missing or non-numeric resource versions yield 0 rather than an error.
	 */
	public static long getResourceVersion(HasMetadata r) {
		String rv = r.getMetadata().getResourceVersion();
		long _rv = 0;
		if (StringUtil.isNotEmpty(rv)) {
			try {
				_rv = Long.parseLong(rv);
			} catch (Exception e) {
				// ignore
			}
		}
		return _rv;
	}
	
	public static long getGeneration(HasMetadata r) {
		Long g = r.getMetadata().getGeneration();
		if (g == null)
			return 0;
		return g;
	}

	/**
	 * Records the source as labels and annotations and also makes it the origin.
	 */
	public static void setSource(HasMetadata r, Resource source) {
		addLabels(r, new SourceLabel(source));
		addAnnotations(r, new SourceAnnotations(source));
		setOrigin(r, source);
	}
	
	/**
	 * A null origin removes the origin label and annotation keys, using the key sets of the
	 * objects built from null; otherwise both are written.
	 */
	public static void setOrigin(HasMetadata r, Resource origin) {
		OriginLabel labels = new OriginLabel(origin);
		OriginAnnotations annotations = new OriginAnnotations(origin);
		if (origin == null) {
			labels.keySet().forEach(k -> removeLabel(r, k));
			annotations.keySet().forEach(k -> removeAnnotation(r, k));
		} else {
			addLabels(r, new OriginLabel(origin));
			addAnnotations(r, new OriginAnnotations(origin));
		}
	}

	
	public static long getSourceVersion(HasMetadata r) {
		return SourceAnnotations.getSourceGeneration(r);
	}
	
	/**
	 * Fails when the source's generation is older than the generation recorded on r, so an older
	 * source can't overwrite output written from a newer one.
	 */
	public static void checkSource(HasMetadata r, Resource source) {
		if (source.getGeneration() < getSourceVersion(r)) {
			throw new OutdatedSourceException(source, r);
		}
	}
	
	/**
	 * Lowercases the name and turns spaces into hyphens, e.g. "My App" becomes "my-app"; other
	 * characters are kept.
	 */
	public static String adjustResourceName(String name) {
		return name.toLowerCase().replace(' ', '-');
	}
	
	/**
	 * Builds resourceId from given namespace and resourceName
	 * 
	 * @param namespace
	 * @param name
	 * @return namespace.name or name, if namespace is empty
	 */
	public static String buildResourceId(String namespace, String name) {
		String ns = StringUtil.isNotEmpty(namespace) ? namespace + "." : "";
		return ns + name;
	}
	
	/**
	 * Builds resourceId from given {@link HasMetadata}.
	 * 
	 * @param r
	 * @return namespace.name or name, if namespace is empty
	 */
	public static String buildResourceId(HasMetadata r) {
		return buildResourceId(r.getMetadata().getNamespace(), r.getMetadata().getName());
	}

	/**
	 * Reverses buildResourceId: without a dot the whole id is the name, and getResourceNamespace
	 * then returns null.
	 */
	public static String getResourceName(String resourceId) {
		StringSplitter split = new StringSplitter(resourceId, '.', false);
		if (split.hasSplit())
			return split.getRight();
		else 
			return split.getLeft();
	}	

	public static String getResourceNamespace(String resourceId) {
		StringSplitter split = new StringSplitter(resourceId, '.', false);
		if (split.hasSplit())
			return split.getLeft();
		else
			return null;
	}	

	
	/**
	 * Example: ("apps/v1", "Deployment", "ns", "web") gives "{apps/v1/Deployment}ns/web"; an empty
	 * namespace drops "ns/".
	 */
	public static String buildKey(String apiVersion, String kind, String namespace, String name) {
		String ns = StringUtil.isNotEmpty(namespace) ? namespace + "/" : "";
		return "{" + apiVersion + "/" + kind + "}" + ns + name;
	}

	public static String buildKey(Class<? extends Resource> rc, String namespace, String name) {
		return buildKey(getApiVersion(rc), getKind(rc), namespace, name);
	}
	
	public static String buildKey(ResourceItem r) {
		return buildKey(r.getResourceClass(), r.getNamespace(), r.getName());
	}
	
	/**
	 * The uid is the SHA-1 of the key, so it depends only on the API version, kind, namespace and
	 * name.
	 */
	public static String buildUid(ResourceItem r) {
		String resourceKey = buildKey(r);
		return Util.sh1(resourceKey);
	}
	
	public static String toString(ResourceRef ri) {
		return toString(ri.getApiVersion(), ri.getKind(), ri.getNamespace(), ri.getName());
	}
	
	public static String toString(HasMetadata r) {
		ObjectMeta m = r.getMetadata();
		return toString(r.getApiVersion(), r.getKind(), m.getNamespace(), m.getName());
	}
	
	/**
	 * Example: "apps/v1/Deployment:ns.web", or "apps/v1/Deployment:web" without a namespace.
	 */
	public static String toString(String apiVersion, String kind, String namespace, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append(apiVersion).append('/');
		sb.append(kind).append(':');
		if (StringUtil.isNotEmpty(namespace))
			sb.append(namespace).append('.');
		sb.append(name);
		return sb.toString();
	}

	/**
	 * A null filter returns the input collection itself, not a copy. A filter that throws on one
	 * resource is logged and that resource is left out, while the others are still checked.
	 */
	public static <T extends Resource> Collection<T> filterResources(Collection<T> rs, ResourceFilter<T> filter) {
		try {
			if (filter == null) {
				return rs;
			} else {
				Collection<T> frs = new ArrayList<T>();
				for (T r : rs) {
					try {
						if (filter.match(r)) {
							frs.add(r);
						}
					} catch (Exception e) {
						log.error(Util.msg("can't check whether resource #1 match", r), e);
					}
				}
				return frs;
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't filter resources #1 by filter #2", rs, filter);
		}
	}
	
	/**
	 * Always returns a new list, even when no labels are given.
	 */
	public static <T extends HasMetadata> Collection<T> filterResources(Collection<T> rs, Map<String, String> labels) {
		try {
			if (labels == null || labels.isEmpty())
				return new ArrayList<T>(rs);
			Collection<T> result = new ArrayList<T>();
			for (T r : rs) {
				if (hasLabels(r, labels))
					result.add(r);
			}
			return result;
		} catch (Exception e) {
			throw Util.throwx(e, "can't filter resources #1 by labels #2", rs, labels);
		}
	}


	/**
	 * Expects at most one match: an empty collection returns null, or fails when enforce is set,
	 * and two or more matches always fail.
	 */
	public static <T extends Resource> T get(Collection<T> rs, Class<? extends Resource> memberClass, Object context, boolean enforce) {
		if (rs.size() == 0) {
			if (enforce)
				throw Util.throwx(memberClass.getSimpleName() + " not found for #1", context);
			else
				return null;
		} else if (rs.size() == 1) {
			return rs.iterator().next();
		} else {
			throw Util.throwx("#1 " + memberClass.getSimpleName() + "s found for #2", rs.size(), context);
		}
	}


	/**
	 * Returns a new list without the items that are the same as r; the input is left untouched.
	 */
	public static <T extends Resource> Collection<T> remove(Collection<T> rs, ResourceItem r) {
		Collection<T> _rs = new ArrayList<T>();
		for (T _r : rs) {
			if (!_r.isSame(r))
				_rs.add(_r);
		}
		return _rs;
	}
	
	public static int logResource(Resource r, boolean verbose) {
		return logResource(r, null, verbose);
	}
	
	public static void waitForResources(ResourceStore store, long timeout, Resource...rs) {
		waitForResources(Util.makeList(rs), store, timeout);
	}
	
	/**
	 * Polls every 500 ms, at most timeout/500 times in a row (e.g. 5000 ms gives 10 passes). A
	 * pass is handled when, in each resource's transitive hull, every resource that doesn't have
	 * DisableResourceHandler active is done or failed. Resources missing from the store count as
	 * handled.
	 */
	public static void waitForResources(Collection<Resource> rs, ResourceStore store, long timeout) {
		try {
			if (Util.isEmpty(rs))
				return;
			
			Collection<Resource> notHandledResources = new ArrayList<Resource>();
			long sleep = 500;
			int retry = (int) (timeout / sleep);
			int successfulLoops = 0;
			
			for (int i = 0; i < retry; i++) {
				boolean handled = true;
				// Cleared on each pass, so after the loop it holds only the resources from the
				// last pass.
				notHandledResources.clear();
				for (Resource r : rs) {
					log.debug(Util.msg("Waiting for resource #1 processed", r) );
					Resource _r = store.get(r);
					if (_r != null) {
						Set<Resource> hull = _r.buildTransitiveHull(store);
						for (Resource hr : hull) {
							if (!FeatureManager.isActive(DisableResourceHandler.class, hr)) {
								if (hr.getProcessingState() == Resource.ProcessingState.done)
									continue;
								if (hr.getProcessingState() == Resource.ProcessingState.failed)
									continue;
								notHandledResources.add(hr);
								handled = false;
								// One unfinished resource is enough to mark this hull pending; the
								// rest of the hull is not scanned.
								break;
							}
						}
					}
				}
				
				if (handled) {
					// A handled pass resets the retry counter, so the timeout counts only passes
					// after the last handled pass. The method returns on the twelfth handled pass:
					// successfulLoops is compared before it is incremented, and 11 > 10 is the
					// first comparison that is true.
					i=0;
					if (successfulLoops++>10)
						return;
				}
				Thread.sleep(sleep);
			}
			
			// Reports the resources still pending in the last pass before reaching the timeout.
			for (Resource r : notHandledResources)
				log.info("Resource not handled: " + r + " : " + r.getProcessingState() + "/" + r.getState());
			Util.throwx("Timeout #1 ms reached" , timeout );
		} catch (Exception e) {
			throw Util.throwx(e, "can't wait for #1 resources processed on store #2" , rs.size() , store );
		}
	}

	/**
	 * Items that are absent from the store are skipped. The result is the sum of error counts over
	 * all logged resources.
	 */
	public static int logResources(Collection<? extends ResourceItem> ris, ResourceStore store, boolean verbose) {
		try {
			int errors = 0;
			for (ResourceItem ri : ris) {
				Resource r = store.get(ri);
				if (r != null)
					errors += logResource(r, store, verbose);
			}
			return errors;
		} catch (Exception e) {
			throw Util.throwx(e, "can't log #1 resources to store #2" , ris.size() , store );
		}
	}
	
	/**
	 * Only ResourceImpl instances are evaluated; any other resource reports 0 errors. Errors are
	 * collected from the whole transitive hull, not only from r.
	 */
	public static int logResource(Resource r, ResourceStore store, boolean verbose) {
		try {
			if (!(r instanceof ResourceImpl))
				return 0;
			ResourceImpl ri = (ResourceImpl) r;
			Collection<Resource> th = ri.buildTransitiveHull(store);
			Status s = new Status();
			s.fill(th);
			logStatus(ri, s, verbose);
			return s.getErrors().size();
		} catch (Exception e) {
			throw Util.throwx(e, "can't log #1 to store #2" , r, store );
		}
	}

	public static void logStatus(Resource r, Status s, boolean verbose) {
		try {
			String label = "[" + r.getKind() + "/" + r.getNamespace() + "/" + r.getName() + "] ";
			logStatus(label, s, verbose);
		} catch (Exception e) {
			throw Util.throwx(e, "can't log status of resourceItem #1" , r );
		}
	}

	/**
	 * The summary line is logged at the level of the most severe non-empty category. Each problem
	 * is then logged at its own level, with its details added when verbose is set.
	 */
	public static void logStatus(String label, Status s, boolean verbose) {
		try {
			label = label + " ";
			String msg = label + s.getErrors().size() + " errors, " + s.getWarnings().size() + " warnings, " + s.getInfos().size() + " infos";
			if (s.getErrors().size() > 0) {
				log.error(msg);
			} else if (s.getWarnings().size() > 0) {
				log.warn(msg);
			} else {
				log.info(msg);
			}
			for (Problem p:s.getErrors()) {
				log.error(label + p.getMessage() + " - " + p.getCause());
				if (verbose && StringUtil.isNotEmpty(p.getDetails()))
					log.error(label + p.getDetails());
			}
			for (Problem p:s.getWarnings()) {
				log.warn(label + p.getMessage() + " - " + p.getCause());
				if (verbose && StringUtil.isNotEmpty(p.getDetails()))
					log.warn(label + p.getDetails());
			}
			for (Problem p:s.getInfos()) {
				log.info(label + p.getMessage() + " - " + p.getCause());
				if (verbose && StringUtil.isNotEmpty(p.getDetails()))
					log.info(label + p.getDetails());
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't log status of #1" , label );
		}
	}
	
	public static boolean isNotEquals(Resource r1, Resource r2) {
		return !isEquals(r1, r2);
	}
	
	/**
	 * Compares identity, labels, annotations, spec, state and processing state. The status is not
	 * compared, so two resources that differ only in status count as equal.
	 */
	public static boolean isEquals(Resource r1, Resource r2) {
		try {
			if (StringUtil.isNotEquals(r1.getApiVersion(), r2.getApiVersion()))
				return false;
			if (StringUtil.isNotEquals(r1.getKind(), r2.getKind()))
				return false;
			if (StringUtil.isNotEquals(r1.getName(), r2.getName()))
				return false;
			if (StringUtil.isNotEquals(r1.getNamespace(), r2.getNamespace()))
				return false;
			if (Util.isNotEquals(r1.getMetadata().getLabels(), r2.getMetadata().getLabels()))
				return false;
			if (Util.isNotEquals(r1.getMetadata().getAnnotations(), r2.getMetadata().getAnnotations()))
				return false;
			if (Util.isNotEquals(r1.spec(), r2.spec()))
				return false;
			if (r1.getState() != r2.getState())
				return false;
			if (r1.getProcessingState() != r2.getProcessingState())
				return false;
				
			return true;
		} catch (Exception e) {
			throw Util.throwx(e, "can't determine whether resourceItem #1 is equals resourceItem #2" , r1, r2 );
		}
	}

	/**
	 * Example: "MyResource" gives "my-resource". No hyphen is added before a leading capital, and
	 * consecutive capitals each get a hyphen ("ABc" gives "a-bc").
	 */
	public static String javeName2ResourceName(String javaName) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i<javaName.length(); i++) {
			char c = javaName.charAt(i);
			if (Character.isUpperCase(c)) {
				if (sb.length() > 0)
					sb.append('-');
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Inverse of javeName2ResourceName: "my-resource" gives "MyResource". The first character and
	 * each character after a hyphen are uppercased.
	 */
	public static String resourceName2JavaName(String resourceName) {
		StringBuilder sb = new StringBuilder();
		boolean up = true;
		for (int i = 0; i < resourceName.length(); i++) {
			char c = resourceName.charAt(i);
			if (c == '-') {
				up = true;
			} else {
				if (up) {
					c = Character.toUpperCase(c);
					up = false;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}	
	
	/**
	 * Creates a throwaway instance through the public no-arg constructor. Resource classes without
	 * one cause a wrapped exception.
	 */
	public static String getKind(Class<? extends Resource> rc) {
		try {
			return rc.getConstructor().newInstance().getKind();
		} catch (Exception e) {
			throw Util.throwx(e, "can't get kind of resource #1", rc);
		}
	}

	public static String getApiVersion(Class<? extends Resource> rc) {
		try {
			return rc.getConstructor().newInstance().getApiVersion();
		} catch (Exception e) {
			throw Util.throwx(e, "can't get apiVersion of resource #1", rc);
		}
	}
	
	/**
	 * "apps/v1" gives "apps". A core version such as "v1" has no group and gives "".
	 */
	public static String getApiGroup(String apiVersion) {
		try {
			String[] tokens = apiVersion.split("/");
			return tokens.length > 1 ? tokens[0] : "";
		} catch (Exception e) {
			throw Util.throwx(e, "can't get apiGroup from apiVersion #1", apiVersion);
		}
	}
	
	/**
	 * "apps/v1" gives "v1", and "v1" is returned unchanged.
	 */
	public static String getApiPureVersion(String apiVersion) {
		try {
			String[] tokens = apiVersion.split("/");
			return tokens.length > 1 ? tokens[1] : tokens[0];
		} catch (Exception e) {
			throw Util.throwx(e, "can't get pure ApiVersion from apiVersion #1", apiVersion);
		}
	}

	/**
	 * For ResourceImpl-style statuses, the status must also record the resource's current
	 * generation; a missing or different generation means the resource is not processed yet. Other
	 * status types are judged by the processing state alone.
	 */
	public static boolean isProcessed(Resource r) {
		ResourceStatus rs = (ResourceStatus) r.status();
		if (rs instanceof ResourceStatusImpl) {
			ResourceStatusImpl rsi = (ResourceStatusImpl) rs;
			if (rsi.getGeneration() == null)
				return false;
			if (rsi.getGeneration().longValue() != r.getGeneration())
				return false;
		}
		return r.getProcessingState().isProcessed(); 
	}
	
	public static boolean isHandlerVersionChanged(Resource r, String handlerVersion) {
		return StringUtil.isNotEquals(getHandlerVersion(r), handlerVersion);
	}
	
	public static String getHandlerVersion(Resource r) {
		ResourceStatusImpl rsi = getStatus(r);
		if (rsi == null)
			return null;
		return rsi.getHandlerVersion();
	}
	
	/**
	 * Also counts as changed when there is no usable status or no recorded generation, so
	 * resources that were never processed report a change.
	 */
	public static boolean isGenerationChanged(Resource r) {
		ResourceStatusImpl rsi = getStatus(r);
		if (rsi == null)
			return true;
		if (rsi.getGeneration() == null)
			return true;
		if (rsi.getGeneration() < r.getGeneration())
			return true;
		return false;
	}
	
	/**
	 * A DynamicResourceStatus is converted with Jackson's ObjectMapper into a new
	 * DynamicResourceStatusImpl, and a failed conversion yields null. Any other status type also
	 * yields null.
	 */
	public static ResourceStatusImpl getStatus(Resource r) {
		Object o = r.status();
		if (!(o instanceof ResourceStatus))
			return null;
		ResourceStatus rs = (ResourceStatus) o;
		ResourceStatusImpl rsi = null;
		if (rs instanceof ResourceStatusImpl) {
			rsi = (ResourceStatusImpl) rs;
		} else if (rs instanceof DynamicResourceStatus) {
			try {
				rsi = YamlUtil.getObjectMapper().convertValue(rs, DynamicResourceStatusImpl.class);
			} catch (Exception e) {
				rsi = null;
			}
		}
		return rsi;
	}	

	
	/**
	 * Returns {@link Domain#value()} of given Resource, if set.
	 * Otherwise it calculates the domain from the maven package of given Resource.
	 * 
	 * @param r
	 * @return domain, or null if maven package is not available
	 */
	public static String getDomain(Resource r) {
		Domain d = ReflectionUtil.getAnnotation(r.getClass(), Domain.class);
		if (d != null)
			return d.value();
		// Falls back to the Maven package of the class. A failure in calculating the domain is
		// swallowed and gives null.
		MavenPackage mp = MavenPackage.getPackage(r.getClass());
		if (mp != null) {
			try {
				return InfoUtil.calculateDomain(mp.toString());
			} catch (Exception e) {
				// ignore
			}
		}
		return null;
	}

	
}
