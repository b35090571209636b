/*
 * Static helpers that drive a ResourceStore through namespace and resource lifecycles. Namespaces
 * can be created when missing, deleted after finalizers are stripped, and polled until they are
 * gone or active. Resources can be rebuilt as writable copies, stripped of finalizers with retry
 * on optimistic lock conflicts, polled until they match a filter or disappear, undeleted, and
 * force-deleted. A chain of wrapper stores can be searched for an inner store of a given class.
 * Source labels link resources into a graph that is walked into a transitive hull and a target
 * tree, and getTargets uses a CachedResourceStore from the chain when one is present. Failures are
 * rethrown wrapped with the namespace, resource or store involved.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.feature.Finalizer;
import de.meldalio.ei.foundation.resource.info.InfoManager;
import de.meldalio.ei.foundation.resource.info.ResourceComponentInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.store.impl.CachedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.CombinedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.DecoratedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceNode;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Log;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.Namespace;
import io.fabric8.kubernetes.api.model.ObjectMeta;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreUtil {

	private static final Logger log = LoggerFactory.getLogger(StoreUtil.class);

	/**
	 * Creates the namespace only when the store returns none for that name, and returns the
	 * store's result of that write. Any failure is rethrown as a RuntimeException naming the
	 * namespace and the store.
	 */
	public static Namespace ensureNamespace(ResourceStore store, String namespace) {
		try {
			Namespace ns = store.getNamespace(namespace);
			if (ns == null) {
				ns = new Namespace();
				ns.setMetadata(new ObjectMeta());
				ns.getMetadata().setName(namespace);
				ns = store.createOrReplace(ns);
			}
			return ns;
		} catch (Exception e) {
			throw new RuntimeException("can't ensure namespace '" + namespace + "' exist in store '" + store + "'", e);
		}
	}

	/**
	 * With the Finalizer feature active, finalizers are first stripped from every resource in the
	 * namespace whose class is neither global nor derived. The delete is then sent only while the
	 * namespace phase is Active, so a namespace that is absent or already terminating gets no
	 * second delete.
	 */
	public static void deleteNamespace(ResourceStore store, String namespace) {
		try {
			// remove finalizers of namespaced resources, they could prevent namespace deletion
			if (FeatureManager.isActive(Finalizer.class)) {
				for (Class<? extends Resource> rc : store.getResourceClasses()) {
					if (!ResourceUtil.isGlobalResource(rc) && !ResourceUtil.isDerivedResource(rc)) {
						for (Resource r : store.getAll(rc, namespace)) {
							removeFinalizers(store, r);
						}
					}
				}
			}
			if (isNamespaceActive(store, namespace)) {
				Namespace ns = new Namespace();
				ns.setMetadata(new ObjectMeta());
				ns.getMetadata().setName(namespace);
				store.delete(ns);
			}
		} catch (Exception e) {
			throw new RuntimeException("can't delete namespace '" + namespace + "' in store '" + store + "'", e);
		}
	}

	/**
	 * Matching uses a plain startsWith, so an empty prefix selects every namespace in the store.
	 * Each match goes through deleteNamespace, and the first failure stops the loop and is
	 * rethrown wrapped.
	 */
	public static void deleteNamespaces(ResourceStore store, String namespacePrefix) {
		try {
			for (Namespace ns : store.getAllNamespaces()) {
				String namespace = ns.getMetadata().getName();
				if (namespace.startsWith(namespacePrefix)) {
					deleteNamespace(store, namespace);
				}
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't delete all namespaces with prefix #1 in store #2", namespacePrefix, store);
		}
	}

	public static boolean isNamespaceActive(ResourceStore store, String namespace) {
		return isNamespacePhase(store, namespace, "Active");
	}

	/**
	 * Returns true only when the namespace exists, has a status, and its phase equals the given
	 * phase. A namespace without a status counts as not being in any phase.
	 */
	public static boolean isNamespacePhase(ResourceStore store, String namespace, String phase) {
		try {
			Namespace ns = new Namespace();
			ns.setMetadata(new ObjectMeta());
			ns.getMetadata().setName(namespace);
			Namespace _ns = store.getNamespace(namespace);
			return (_ns != null) && (_ns.getStatus() != null) && (StringUtil.isEquals(phase, _ns.getStatus().getPhase()));
		} catch (Exception e) {
			throw new RuntimeException("can't delete namespace '" + namespace + "' in store '" + store + "'", e);
		}
	}

	/**
	 * The poll count is timeout divided by one second, with integer division. A timeout of 2500 ms
	 * gives 2 reads with up to 2 seconds of sleep, then one last read. A timeout under 1000 ms
	 * skips the loop and does only that last read. The timeout error thrown inside the try is
	 * itself rewrapped by the catch.
	 */
	public static void waitForNamespaceDeleted(ResourceStore store, String namespace, long timeout) {
		try {
			long sleep = 1000;
			int retry = (int) (timeout / sleep);
			for (int i = 0; i < retry; i++) {
				log.info(Util.msg("Waiting for namespace #1 deleted", namespace));
				Namespace ns = store.getNamespace(namespace);
				if (ns == null) {
					break;
				}
				Thread.sleep(sleep);
			}
			Namespace ns = store.getNamespace(namespace);
			if (ns != null) {
				throw Util.throwx("Deletion of namespace #1 timed out after #2 ms", namespace, timeout);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't wait #3 ms until namespace #2 is deleted in store #1", store, namespace, timeout);
		}
	}

	/**
	 * Uses the same polling scheme as waitForNamespaceDeleted, with the check being phase Active
	 * instead of absence. The final check after the loop decides between returning and throwing
	 * the timeout error.
	 */
	public static void waitForNamespaceActive(ResourceStore store, String namespace, long timeout) {
		try {
			long sleep = 1000;
			int retry = (int) (timeout / sleep);
			for (int i = 0; i < retry; i++) {
				log.info(Util.msg("Waiting for namespace #1 is active", namespace));
				if (isNamespaceActive(store, namespace)) {
					break;
				}
				Thread.sleep(sleep);
			}
			if (!isNamespaceActive(store, namespace)) {
				throw Util.throwx("Waiting for namespace #1 is active timed out after #2 ms", namespace, timeout);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't wait #3 ms until namespace #2 is active in store #1", store, namespace, timeout);
		}
	}

	/**
	 * Loads every resource of the class in the namespace that carries the given labels and passes
	 * each one to the handler. If the handler fails on one resource, the error is logged and the
	 * loop continues. Only a failing query aborts the whole call.
	 */
	public static <T extends Resource> void resourcesUpdated(ResourceStore store, Class<? extends Resource> crdClass, String namespace,
			Decoration labels, ResourceHandler rh) {
		try {
			Collection<T> rs = store.getAll(crdClass, namespace, labels, null);
			for (T r : rs) {
				try {
					rh.resourceUpdated(r);
				} catch (Exception e) {
					log.error(Util.msg("can't update resource #1 by handler #2", r, rh), e);
				}
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't update resources of type #1 in namespace #2 by handler #3", crdClass, namespace, rh);
		}
	}

	/**
	 * Returns an object ready to be filled and written. If the resource is absent, this is a fresh
	 * instance carrying ri's name and namespace. If it exists, the stored object is returned with
	 * its labels and annotations wiped, its spec reset to a new instance's spec, and its status
	 * cleared. Its remaining stored metadata is kept. Types whose spec or status setters throw
	 * NotSupportedException just skip that step.
	 */
	public static <T extends Resource> T buildModifiableResource(ResourceStore store, ResourceItem ri) {
		try {
			@SuppressWarnings("unchecked")
			T _r = (T) ri.getResourceClass().getDeclaredConstructor().newInstance();
			T r = store.get(ri);
			if (r == null) {
				r = _r;
				r.getMetadata().setName(ri.getName());
				r.getMetadata().setNamespace(ri.getNamespace());
			} else {
				// The legacy source label is read before the labels are wiped, and it is put back
				// only when it held a non-empty value.
				String legacySourceUid = r.getLabel(SourceLabel.getSourceLabelNameLegacy());
				r.getMetadata().setLabels(null);
				if (StringUtil.isNotEmpty(legacySourceUid)) {
					r.addLabel(SourceLabel.getSourceLabelNameLegacy(), legacySourceUid);
				}
				r.getMetadata().setAnnotations(null);
				try {
					r.setSpec(_r.spec());
				} catch (NotSupportedException x) {
					// nothing to do
				}
				try {
					r.setStatus(null);
				} catch (NotSupportedException x) {
					// nothing to do
				}
			}
			return r;
		} catch (Exception e) {
			throw Util.throwx(e, "can't ensure build #1 for store #2", ri, store);
		}
	}

	/**
	 * Builds a blank instance of ri's class with ri's name and namespace. If the store holds that
	 * object, the stored metadata replaces the blank metadata entirely. Every other field stays as
	 * a newly constructed instance has it.
	 */
	public static <T extends HasMetadata> T buildModifiableHasMetadata(ResourceStore store, HasMetadata ri) {
		try {
			@SuppressWarnings("unchecked")
			T r = (T) ri.getClass().getDeclaredConstructor().newInstance();
			r.setMetadata(new ObjectMeta());
			r.getMetadata().setName(ri.getMetadata().getName());
			r.getMetadata().setNamespace(ri.getMetadata().getNamespace());
			@SuppressWarnings("unchecked")
			T er = (T) KubernetesUtil.get(store, ri);
			if (er != null) {
				r.setMetadata(er.getMetadata());
			}
			return r;
		} catch (Exception e) {
			throw Util.throwx(e, "can't ensure build #1 for store #2", ri, store);
		}
	}

	/**
	 * Calls initialize for each resource class in the order the store lists them. The first
	 * failure stops the remaining classes.
	 */
	public static void initializeResourceClasses(ResourceStore store) {
		try {
			for (Class<? extends Resource> rc : store.getResourceClasses()) {
				store.initialize(rc);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't initialize ResourceClasses of store #1", store);
		}
	}

	/**
	 * Mirrors initializeResourceClasses but calls cleanup for each class. It also stops at the
	 * first failure.
	 */
	public static void cleanResourceClasses(ResourceStore store) {
		try {
			for (Class<? extends Resource> rc : store.getResourceClasses()) {
				store.cleanup(rc);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't clean ResourceClasses of store #1", store);
		}
	}

	/**
	 * Finds a store by exact class (getClass ==), so a subclass of storeClass does not match.
	 * Combined stores search their children in order and return the first hit. Decorated and
	 * cached stores unwrap their single inner store. Any other store gives null.
	 */
	@SuppressWarnings("unchecked")
	public static <S extends ResourceStore> S getResourceStore(ResourceStore store, Class<? extends ResourceStore> storeClass) {
		try {
			if (store.getClass() == storeClass) {
				return (S) store;
			} else if (store instanceof CombinedResourceStore) {
				for (ResourceStore ss : ((CombinedResourceStore) store).getStores()) {
					S s = getResourceStore(ss, storeClass);
					if (s != null) {
						return s;
					}
				}
				return null;
			} else if (store instanceof DecoratedResourceStore) {
				return getResourceStore(((DecoratedResourceStore) store).getStore(), storeClass);
			} else if (store instanceof CachedResourceStore) {
				return getResourceStore(((CachedResourceStore) store).getStore(), storeClass);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't get store of class #2 from #1", store, storeClass);
		}
	}

	/**
	 * Reads the apiVersion, kind, name and namespace source annotations under the ei.meldalio.de
	 * prefix. Returns null when apiVersion or kind is empty, or when the store knows no class for
	 * them. Name and namespace are passed to the lookup as read, even when empty.
	 */
	@SuppressWarnings("unchecked")
	public static <S extends Resource> S getSource(HasMetadata r, ResourceStore store) {
		try {
			String apiVersion = ResourceUtil.getAnnotation(r, SourceAnnotations.getFullName("ei.meldalio.de", "source.apiversion"));
			String kind = ResourceUtil.getAnnotation(r, SourceAnnotations.getFullName("ei.meldalio.de", "source.kind"));
			String name = ResourceUtil.getAnnotation(r, SourceAnnotations.getFullName("ei.meldalio.de", "source.name"));
			String namespace = ResourceUtil.getAnnotation(r, SourceAnnotations.getFullName("ei.meldalio.de", "source.namespace"));
			if (!(StringUtil.isNotEmpty(apiVersion) && StringUtil.isNotEmpty(kind))) {
				return null;
			}
			Class<? extends Resource> resourceClass = store.getResourceClass(apiVersion, kind);
			if (resourceClass == null) {
				return null;
			}
			return (S) store.get(resourceClass, namespace, name);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get source of #1 from store #2", r, store);
		}
	}

	/**
	 * Nothing is read or written unless r's local finalizers share at least one entry with the
	 * given list. The removal is applied to a fresh copy from the store, so finalizers added
	 * elsewhere after r was read survive. For example, a stored [a, b, c] with finalizers [b] is
	 * written back as [a, c].
	 */
	public static <R extends Resource> R removeFinalizers(ResourceStore store, R r, List<String> finalizers) {
		// Retries until the write succeeds. On an optimistic lock conflict r is re-read so the
		// next pass works on the stored version, and returned when the resource is gone; any
		// other exception propagates unchanged.
		while (true) {
			try {
				if (Util.isNotEmpty(finalizers) && (r.getMetadata().getFinalizers() != null)
						&& (!Collections.disjoint(r.getMetadata().getFinalizers(), finalizers))) {
					R _r = store.get(r);
					if ((_r != null) && (_r.getMetadata().getFinalizers() != null)) {
						_r.getMetadata().getFinalizers().removeAll(finalizers);
						r = store.createOrReplace(_r);
					}
				}
				return r;
			} catch (OptimisticLockException x) {
				log.info("[Remove-Finalizers/OptimisticLock] " + r);
				R _r = store.get(r);
				if (_r == null) {
					return r;
				}
				r = _r;
			} catch (Exception x) {
				throw x;
			}
		}
	}

	/**
	 * Removes every finalizer listed on r itself. A resource with no finalizers is returned
	 * without any store access.
	 */
	public static <R extends Resource> R removeFinalizers(ResourceStore store, R r) {
		List<String> fs = r.getMetadata().getFinalizers();
		if (Util.isNotEmpty(fs)) {
			return removeFinalizers(store, r, fs);
		}
		return r;
	}

	/**
	 * Acts only on ResourceHandlerImpl and fills in the store only when none is set, so an
	 * existing store is never replaced.
	 */
	public static void ensureStoreInHandler(ResourceStore store, ResourceHandler handler) {
		if (handler instanceof ResourceHandlerImpl) {
			@SuppressWarnings("resource")
			ResourceHandlerImpl h = (ResourceHandlerImpl) handler;
			if (h.getStore() == null) {
				h.withStore(store);
			}
		}
	}

	/**
	 * Uses a 10-second timeout and waits until ResourceUtil.isProcessed accepts the resource.
	 */
	public static <R extends Resource> R waitForResource(ResourceStore store, ResourceItem ri) {
		return waitForResource(store, ri, 10);
	}

	public static <R extends Resource> R waitForResource(ResourceStore store, ResourceItem ri, int timeoutSeconds) {
		return waitForResource(store, ri, r -> ResourceUtil.isProcessed(r), timeoutSeconds);
	}

	/**
	 * Class resolution is enforced here, so an item whose class can be found neither on itself nor
	 * in the store throws before any polling starts.
	 */
	public static <R extends Resource> R waitForResource(ResourceStore store, ResourceItem ri, ResourceFilter<R> f, int timeoutSeconds) {
		Class<? extends Resource> rc = getResourceClass(store, ri, true);
		return waitForResource(store, rc, ri.getNamespace(), ri.getName(), f, timeoutSeconds);
	}

	/**
	 * A null processing state or a null state skips that check. With both null, any existing
	 * resource matches on the first read.
	 */
	public static <R extends Resource> R waitForResource(ResourceStore store, ResourceItem ri, Resource.ProcessingState ps, Resource.State s,
			int timeoutSeconds) {
		return waitForResource(store, ri, r -> ((ps == null) || (r.getProcessingState() == ps)) && ((s == null) || (r.getState() == s)), timeoutSeconds);
	}

	/**
	 * With a null filter, the stored resource is returned on the first read, or null if it does
	 * not exist.
	 */
	public static <R extends Resource> R waitForResource(ResourceStore store, Class<? extends Resource> rc, String namespace, String name) {
		return waitForResource(store, rc, namespace, name, (ResourceFilter<R>) null, 10);
	}

	/**
	 * A missing resource returns null at once instead of being waited for. The wait only covers an
	 * existing resource that does not yet match the filter. With a timeout of 0, the loop never
	 * runs and the timeout error is thrown immediately, wrapped by the catch.
	 */
	public static <R extends Resource> R waitForResource(ResourceStore store, Class<? extends Resource> rc, String namespace, String name,
			ResourceFilter<R> f, int timeoutSeconds) {
		try {
			long endTime = System.currentTimeMillis() + timeoutSeconds * 1000;
			while (System.currentTimeMillis() < endTime) {
				R r = store.get(rc, namespace, name);
				if (r == null) {
					return null;
				}
				if ((f == null) || (f.match(r))) {
					return r;
				}
				log.info("Waiting {} sec processing for Resource {} ({},{},{})", (endTime - System.currentTimeMillis()) / 1000, r, rc.getSimpleName(),
						namespace, name);
				Thread.sleep(1000);
			}
			throw Util.throwx("Timeout #1 seconds reached", timeoutSeconds);
		} catch (Exception e) {
			throw Util.throwx(e, "can't wait until resource of type #1 in namespace #2 with name #3 exists", rc, namespace, name);
		}
	}

	/**
	 * When ri is a full Resource, the watch set is the hull it builds from the store. When ri is
	 * only a reference, the set holds just the stored resource, and the call returns at once if it
	 * is already gone.
	 */
	public static void waitForResourceDeleted(ResourceStore store, ResourceItem ri, int timeoutSeconds) {
		try {
			long endTime = System.currentTimeMillis() + timeoutSeconds * 1000;
			Set<Resource> hrs = new HashSet<>();
			Resource r;
			if (ri instanceof Resource) {
				r = (Resource) ri;
				hrs.addAll(((Resource) ri).buildTransitiveHull(store));
			} else {
				r = store.get(ri);
				if (r == null) {
					// already deleted
					return;
				}
				hrs.add(r);
			}
			// Each round re-reads the watched entries and stops at the first one that still exists
			// and counts. When none counts, deletion is treated as complete.
			while (System.currentTimeMillis() < endTime) {
				Resource wr = null;
				for (Resource hr : hrs) {
					log.debug("[Waiting] checking Resource {})", hr);
					Resource _hr = store.get(hr);
					if (_hr == null) {
						continue;
					}
					ResourceRef sr = SourceAnnotations.getSource(_hr);
					// Only r itself or watched resources whose source annotation names r keep the
					// wait going; others in the set are ignored.
					if ((hr == r) || r.isSame(sr)) {
						wr = _hr;
						break;
					}
				}
				if (wr == null) {
					// not found -> deleted
					return;
				}
				log.info("Waiting {} sec for deletion of Resource {})", (endTime - System.currentTimeMillis()) / 1000, wr);
				Thread.sleep(1000);
			}
			throw Util.throwx("Timeout #1 seconds reached", timeoutSeconds);
		} catch (Exception e) {
			throw Util.throwx(e, "can't wait until resource #1 and its dependend resources are deleted", ri);
		}
	}

	/**
	 * Prefers the class carried by ri and falls back to the store's lookup by ri's apiVersion and
	 * kind. A null result is returned only when enforce is false.
	 */
	public static Class<? extends Resource> getResourceClass(ResourceStore store, ResourceItem ri, boolean enforce) {
		Class<? extends Resource> rc = ri.getResourceClass();
		if (rc == null) {
			rc = store.getResourceClass(ri.getApiVersionX(), ri.getKindX());
		}
		if ((rc == null) && enforce) {
			throw Util.throwx("No resource-class found in #1", ri);
		}
		return rc;
	}

	/**
	 * Collects every resource reachable through getTargets. The root is included only if it is
	 * reached as a target of some other resource. The elapsed build time is logged.
	 */
	public static Set<Resource> buildTransitiveHull(ResourceStore store, Resource r) {
		try {
			long startTime = System.currentTimeMillis();
			Set<Resource> hull = new HashSet<>();
			addTransitiveHull(store, hull, r);
			long elapsedTime = System.currentTimeMillis() - startTime;
			log.info("Building transitive hull for '{}' in '{}' ms", r, elapsedTime);
			return hull;
		} catch (Exception e) {
			throw Util.throwx(e, "can't build transitive hull for #1", r);
		}
	}

	/**
	 * Walks depth-first. Each target is added to the shared set before its own targets are
	 * fetched.
	 */
	private static void addTransitiveHull(ResourceStore store, Set<Resource> hull, Resource r) {
		try {
			for (Resource tr : getTargets(store, r)) {
				hull.add(tr);
				addTransitiveHull(store, hull, tr);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't build transitive hull for #1", r);
		}
	}

	/**
	 * Without a cached store in the chain, targets are found through InfoManager. For each target
	 * type declared for r's type, resources in all namespaces (null namespace) carrying r's source
	 * label are collected. An unknown type yields an empty set. A failing target type is logged
	 * and skipped.
	 */
	public static Collection<Resource> getTargets(ResourceStore store, Resource r) {
		try {
			CachedResourceStore cs = getResourceStore(store, CachedResourceStore.class);
			if (cs != null) {
				return cs.getTargets(r);
			}
			Set<Resource> targets = new HashSet<>();
			ResourceComponentInfo rci = InfoManager.getInstance().getInfo(r.getApiVersion(), r.getKind());
			if (rci != null) {
				ResourceInfo ri = rci.getResource(r.getApiVersion(), r.getKind());
				if (ri != null) {
					// select targets by the source label of r
					Map<String, String> labels = new SourceLabel(r);
					for (ResourceInfo tri : rci.getTargets(ri)) {
						try {
							Class<? extends Resource> trc = store.getResourceClass(tri.getApiVersion(), tri.getKind());
							if (trc != null) {
								targets.addAll(store.getAll(trc, null, labels, null));
							} else {
								Log.warn(log, "No ResourceClass found for #1 in store #2", tri, store);
							}
						} catch (Exception e) {
							log.warn(Util.msg("Can't get targets of type #1 in store #2", tri, store), e);
						}
					}
				}
			}
			return targets;
		} catch (Exception e) {
			throw Util.throwx(e, "can't build transitive hull for #1", r);
		}
	}

	/**
	 * Fills a Status from the whole hull of r and lets Status.getOverallStatus combine it with r
	 * and the store.
	 */
	public static String getOverallStatus(ResourceStore store, Resource r) {
		try {
			Set<Resource> hrs = buildTransitiveHull(store, r);
			Status s = new Status();
			s.fill(hrs);
			return Status.getOverallStatus(r, store, s);
		} catch (Exception e) {
			throw Util.throwx(e, "can't build transitive hull for #1", r);
		}
	}

	public static ResourceNode buildTargetTree(ResourceStore store, Resource root) {
		try {
			Set<Resource> hull = StoreUtil.buildTransitiveHull(store, root);
			return buildTargetTree(root, hull);
		} catch (Exception e) {
			throw Util.throwx(e, "can't build target tree for #1", root);
		}
	}

	/**
	 * Adds root to the caller's set, then makes one node per uid. A later resource with the same
	 * uid replaces the earlier node. Each node is attached under the node whose uid is in its
	 * source label. For example, root A, B labelled with A's uid, and C labelled with B's uid give
	 * A, then B, then C. Nodes whose source is not in the set stay unattached. Children are sorted
	 * by toString.
	 */
	public static ResourceNode buildTargetTree(Resource root, Set<Resource> hull) {
		try {
			hull.add(root);
			Map<String, ResourceNode> uid2rn = new HashMap<>();
			for (Resource r : hull) {
				ResourceNode rn = new ResourceNode(r);
				uid2rn.put(ResourceUtil.buildUid(r), rn);
			}
			for (Resource r : hull) {
				String uid = ResourceUtil.buildUid(r);
				ResourceNode rn = uid2rn.get(uid);
				String sourceUid = r.getLabel(SourceLabel.getSourceLabelName());
				ResourceNode srn = uid2rn.get(sourceUid);
				if (srn != null) {
					srn.getResources().add(rn);
				}
			}
			for (Resource r : hull) {
				String uid = ResourceUtil.buildUid(r);
				ResourceNode rn = uid2rn.get(uid);
				Collections.sort(rn.getResources(), (r1, r2) -> r1.toString().compareTo(r2.toString()));
			}
			String rootUid = ResourceUtil.buildUid(root);
			return uid2rn.get(rootUid);
		} catch (Exception e) {
			throw Util.throwx(e, "can't build target tree for #1", root);
		}
	}

	/**
	 * A stored copy that is not marked deleted is returned unchanged. Otherwise the old status and
	 * finalizers are kept aside, and the resource is written with no finalizers and excluded from
	 * processing so the store can finish removing it. The code then polls up to 10 times, 100 ms
	 * apart, for it to vanish.
	 */
	@SuppressWarnings("unchecked")
	public static <R extends Resource> R undeleteResource(ResourceStore store, Resource r) {
		try {
			R or = (R) store.get(r);
			if (!or.isDeleted()) {
				return or;
			}
			ResourceStatus ors = (ResourceStatus) or.status();
			// remove finalizer
			List<String> finalizers = or.getMetadata().getFinalizers();
			or.getMetadata().setFinalizers(null);
			or.setExcludeProcessing(true);
			store.createOrReplace(or);
			int count = 10;
			while ((store.get(or) != null) && (count-- > 0)) {
				Thread.sleep(100);
			}
			// create
			or.getMetadata().setDeletionTimestamp(null);
			or.getMetadata().setDeletionGracePeriodSeconds(null);
			String oldResourceVersion = or.getMetadata().getResourceVersion();
			or.getMetadata().setResourceVersion(null);
			or.getMetadata().setFinalizers(finalizers);
			R nr = (R) store.createOrReplace(or);
			if (ors != null) {
				// restore status, adjusting resourceVersion and generation to the recreated resource
				nr.setStatus(ors);
				// The status resourceVersion only moves to the new object's version when it equals
				// the old object's version; otherwise it is cleared.
				ors.setResourceVersion(StringUtil.isEquals(oldResourceVersion, ors.getResourceVersion())
						? nr.getMetadata().getResourceVersion()
						: null);
				// As an example, a status generation of 3 that equals the old object's generation
				// of 3 becomes the new object's generation. A status generation of 2 would become
				// 0.
				if (ors instanceof ResourceStatusImpl) {
					ResourceStatusImpl orsi = (ResourceStatusImpl) ors;
					if (orsi.getGeneration() != null) {
						orsi.setGeneration(orsi.getGeneration().longValue() == or.getGeneration() ? nr.getGeneration() : 0L);
					}
				}
				nr = (R) store.updateStatus(nr);
			}
			// Processing is switched back on only after status and generation have been restored,
			// through a final write.
			nr.setExcludeProcessing(false);
			nr = (R) store.createOrReplace(nr);
			log.info("Resource {} undeleted", r);
			return nr;
		} catch (Exception e) {
			throw Util.throwx(e, "can't undelete #1 in store #2", r, store);
		}
	}

	/**
	 * Works on a fresh stored copy. The protected flag is cleared only on a copy that is not yet
	 * deleted. Finalizers are cleared when forced, and a single write covers both changes. The
	 * delete is sent only when a stored copy exists. The return value is the stored copy after
	 * those changes, or null if the resource was absent.
	 */
	@SuppressWarnings("unchecked")
	public static <R extends Resource> R deleteResource(ResourceStore store, R r, boolean forceProtected, boolean forceFinalizers) {
		try {
			R _r = (R) store.get(r);
			boolean changed = false;
			// remove protected
			if ((_r != null) && !_r.isDeleted() && forceProtected && _r.isProtected()) {
				_r.setProtected(false);
				changed = true;
			}
			// remove finalizers
			if (forceFinalizers && (_r != null) && Util.isNotEmpty(_r.getMetadata().getFinalizers())) {
				_r.getMetadata().setFinalizers(null);
				changed = true;
			}
			if (changed) {
				_r = store.createOrReplace(_r);
			}
			// kill
			if (_r != null && !r.isDeleted()) {
				store.delete(r);
				log.debug("Resource killed: " + r);
			}
			return _r;
		} catch (Exception e) {
			throw Util.throwx(e, "can't kill #1 in store #2", r, store);
		}
	}
}
