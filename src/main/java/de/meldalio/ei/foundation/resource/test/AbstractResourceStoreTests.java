/*
 * Base for resource store tests. It holds the resource classes to register, the namespace, and the
 * class whose location the YAML fixtures are read from, and it builds in-memory or cluster stores
 * from that state. The fluent with… setters change this state after construction, so they must run
 * before stores or fixtures are created. Fixtures are loaded as "<SimpleName>.yaml" for each
 * registered class and moved into the configured namespace. Several public dump, apply and delete
 * helpers serve as command-line entry points and end the JVM with exit code 0 or 255.
 */
package de.meldalio.ei.foundation.resource.test;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.FileResourceStoreExporter;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.CollectionUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Tests;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.client.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractResourceStoreTests extends Tests implements Constants, KubeTestConstants
{

	private static final Logger log = LoggerFactory.getLogger(AbstractResourceStoreTests.class);

	/**
	 * Classes that are registered and initialized on each store built here; getResources loads one
	 * fixture for each, in this order.
	 */
	protected Class<?>[] resourceClasses;

	protected Collection<Class<?>> additionalResourceClasses = new ArrayList<>();

	/**
	 * Namespace placed on loaded non-global fixtures and passed to directory builds. It defaults
	 * to the package-derived name. When it is null after withoutResourceNamespace, fixtures keep
	 * their own namespace and cluster cleanup is skipped.
	 */
	protected String resourceNamespace;

	/**
	 * getClass() here returns the runtime subclass, so fixture paths resolve next to the concrete
	 * test unless withResourcePath replaces it.
	 */
	protected Class<?> resourcePathClass = getClass();

	/**
	 * Read once per instance from the force.cleanup system property; only the text "true", in any
	 * case, enables store.cleanup after a test.
	 */
	boolean forceCleanup = Boolean.parseBoolean(System.getProperty("force.cleanup", "false"));

	/**
	 * Fluent setter where the caller chooses T. Because of the unchecked cast, a T that doesn't
	 * match this object fails with ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractResourceStoreTests> T withAdditionalResourceClasses(Class<?>... cs)
	{
		CollectionUtil.addAll(additionalResourceClasses, cs);
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractResourceStoreTests> T withResourcePath(Class<?> c)
	{
		resourcePathClass = c;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractResourceStoreTests> T withResourceNamespace(String ns)
	{
		this.resourceNamespace = ns;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractResourceStoreTests> T withoutResourceNamespace()
	{
		this.resourceNamespace = null;
		return (T) this;
	}

	@SafeVarargs
	protected AbstractResourceStoreTests(Class<?>... resourceClasses)
	{
		this.resourceClasses = resourceClasses;
		// Uses the runtime class, so a subclass in another package gets that package's namespace.
		resourceNamespace = getResourceNamespace(getClass());
	}

	protected ResourceStore createInMemoryStore()
	{
		try
		{
			ResourceStore store = new InMemoryResourceStore(getClass().getSimpleName());
			registerResourceClasses(store);
			return store;
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't create store", e);
		}
	}

	protected KubernetesResourceStore createClusterStore()
	{
		return createClusterStore(false);
	}

	protected String createToken()
	{
		return createToken(null);
	}

	protected String createToken(Map<String, String> scope)
	{
		return KubernetesUtil.createAccessToken("https://kube-master.example", KUBE_TOKEN, KUBE_CA_CERT, scope);
	}

	/**
	 * The store's classes are registered first. With cleanup set, the namespace is then deleted,
	 * awaited and recreated, so the run starts from an empty namespace.
	 */
	protected KubernetesResourceStore createClusterStore(String resourceNamespace, boolean cleanup)
	{
		Config c = KubernetesUtil.createConfig("https://kube-master.example", KUBE_TOKEN, KUBE_CA_CERT);
		KubernetesResourceStore store = new KubernetesResourceStore("awsd-dev-iohyperion", c);
		registerResourceClasses(store);
		if (cleanup == true)
		{
			cleanupStore(store, resourceNamespace);
		}
		return store;
	}

	protected void cleanupStore(KubernetesResourceStore store, String resourceNamespace)
	{
		cleanupStore(store, resourceNamespace, 10000);
	}

	/**
	 * A null or empty namespace skips all three steps. The namespace must be fully gone before
	 * ensureNamespace recreates it, which is why the wait sits in between.
	 */
	protected void cleanupStore(KubernetesResourceStore store, String resourceNamespace, long waitTimeout)
	{
		if (StringUtil.isNotEmpty(resourceNamespace))
		{
			StoreUtil.deleteNamespace(store, resourceNamespace);
			StoreUtil.waitForNamespaceDeleted(store, resourceNamespace, waitTimeout);
			StoreUtil.ensureNamespace(store, resourceNamespace);
		}
	}

	protected KubernetesResourceStore createClusterStore(boolean cleanup)
	{
		return createClusterStore(resourceNamespace, cleanup);
	}

	/**
	 * For example, a class named Bar maps to "Bar.yaml" here and to "Bar.modified.yaml" below.
	 */
	public static String getResourceFile(Class<? extends ResourceImpl> resourceClass)
	{
		return resourceClass.getSimpleName() + ".yaml";
	}

	public static String getResourceModifiedFile(Class<? extends ResourceImpl> resourceClass)
	{
		return resourceClass.getSimpleName() + ".modified.yaml";
	}

	/**
	 * Assumes the package starts with "de.meldalio.ei."; e.g.
	 * de.meldalio.ei.foundation.resource.test gives "junit-foundation-resource-test". A shorter
	 * package name makes substring throw.
	 */
	public static String getResourceNamespace(Class<? extends AbstractResourceStoreTests> testClass)
	{
		return "junit-" + testClass.getPackage().getName().substring("de.meldalio.ei.".length()).replace('.', '-');
	}

	public String getResourceNamespace()
	{
		return getResourceNamespace(getClass());
	}

	protected void log(String msg, HasMetadata r)
	{
		try
		{
			log.info(msg + "\n" + YamlUtil.getObjectMapper().writeValueAsString(r));
		}
		catch (Exception e)
		{
			log.error("can't log '" + msg + "' for '" + r + "'", e);
		}
	}

	protected void registerResourceClasses(ResourceStore store)
	{
		try
		{
			store.registerResourceClasses(resourceClasses);
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't register resource classes store '" + store + "'", e);
		}
	}

	protected void registerResourceHandlers(ResourceStore store)
	{
	}

	protected void initalizeStore(ResourceStore store)
	{
		try
		{
			store.initialize(resourceClasses);
			registerResourceHandlers(store);
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't initialize store '" + store + "'", e);
		}
	}

	/**
	 * Unlike the cluster overload, this one always uses the package-derived namespace rather than
	 * the resourceNamespace field, with 10000 as the wait timeout; registered classes are also
	 * wiped only when forceCleanup is set.
	 */
	protected void cleanupStore(ResourceStore store)
	{
		try
		{
			StoreUtil.deleteNamespace(store, getResourceNamespace());
			StoreUtil.waitForNamespaceDeleted(store, getResourceNamespace(), 10000);
			if (forceCleanup)
			{
				store.cleanup(resourceClasses);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't cleanup store '" + store + "'", e);
		}
	}

	/**
	 * Loads one fixture per registered class from "<SimpleName>.yaml"; the cast requires each
	 * registered class to extend ResourceImpl.
	 */
	protected <T extends Resource> Collection<T> getResources()
	{
		Collection<T> rs = new ArrayList<>();
		for (Class<?> resourceClass : resourceClasses)
		{
			T r = getResource((Class<? extends ResourceImpl>) resourceClass);
			rs.add(r);
		}
		return rs;
	}

	protected <T extends Resource> T getResource(Class<? extends ResourceImpl> resourceClass, String resourceFile)
	{
		try
		{
			ResourceImpl r = readYamlObject(resourcePathClass, resourceFile, resourceClass);
			assertNotEquals(null, r);
			// Global resources keep whatever namespace the YAML gives them. Others get
			// resourceNamespace only when it is non-empty; otherwise the YAML's namespace stays.
			if (ResourceUtil.isGlobalResource(resourceClass) == false)
			{
				if (StringUtil.isNotEmpty(resourceNamespace))
				{
					r.getMetadata().setNamespace(resourceNamespace);
				}
			}
			return (T) r;
		}
		catch (Exception e)
		{
			log.error("can't test", e);
			throw new RuntimeException("can't test", e);
		}
	}

	protected <T extends Resource> T getResource(Class<? extends ResourceImpl> resourceClass)
	{
		String resourceFile = getResourceFile(resourceClass);
		return getResource(resourceClass, resourceFile);
	}

	protected ResourceStore createStore()
	{
		return createClusterStore();
	}

	/**
	 * Initializes the store before exporting it. The exporter is closed in finally, even when the
	 * export throws.
	 */
	public <T extends Resource> void dump(ResourceStore store, String file)
	{
		try
		{
			initalizeStore(store);
			FileResourceStoreExporter e = new FileResourceStoreExporter(file);
			try
			{
				e.exportResources(store);
			}
			finally
			{
				e.close();
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't dump resources to '" + file + "'", e);
		}
	}

	/**
	 * Entry point that exits with 0 on success and 255 on any failure, so nothing after the call
	 * runs.
	 */
	public <T extends Resource> void dump(String file)
	{
		try
		{
			ResourceStore store = createStore();
			dump(store, file);
			System.exit(0);
		}
		catch (Exception e)
		{
			log.error("can't dump resources to '" + file + "'", e);
			System.exit(255);
		}
	}

	public <T extends Resource> void doApplyResources(long pause, String... relativePaths)
	{
		try
		{
			ResourceStore store = createStore();
			initalizeStore(store);
			// first suppresses the pause before the first path. With three paths and a pause of
			// 1000, the method sleeps twice, 2000 in total; a pause of 0 or less never sleeps.
			boolean first = true;
			for (String relativePath : relativePaths)
			{
				// The base path is rebuilt on each pass and the relative path appended, e.g. base
				// + "/step1". Only files ending in .yaml are applied, into resourceNamespace.
				String path = buildResourcePath(resourcePathClass);
				if (first == false && pause > 0)
				{
					Thread.sleep(pause);
				}
				first = false;
				path += "/" + relativePath;
				log.info("Applying Resource from: " + path);
				new ResourceStoreBuilder(store).buildFromDirectory(path, ".yaml", resourceNamespace);
			}
		}
		catch (Exception e)
		{
			log.error("can't apply resources of '" + relativePaths + "'", e);
			throw new RuntimeException("can't apply resources of '" + relativePaths + "'", e);
		}
	}

	public <T extends Resource> void applyResources(long pause, String... relativePaths)
	{
		try
		{
			doApplyResources(pause, relativePaths);
			System.exit(0);
		}
		catch (Exception e)
		{
			System.exit(255);
		}
	}

	/**
	 * Passes no paths, so the store is only created and initialized before the JVM exits with 0.
	 */
	public <T extends Resource> void applyResources()
	{
		applyResources(0);
	}

	public <T extends Resource> void dumpResources()
	{
		try
		{
			ResourceStore store = createStore();
			dumpResources(store);
			System.exit(0);
		}
		catch (Exception e)
		{
			log.error("can't dump resources", e);
			System.exit(255);
		}
	}

	/**
	 * Looks up each fixture in the store and logs the stored copy as YAML. An error ends the JVM
	 * with 255; success returns normally.
	 */
	public <T extends Resource> void dumpResources(ResourceStore store)
	{
		try
		{
			for (Resource r : getResources())
			{
				T _r = store.get((T) r);
				log.info("GET:\n" + YamlUtil.toString(_r));
			}
		}
		catch (Exception e)
		{
			log.error("can't dump resources of store '" + store + "'", e);
			System.exit(255);
		}
	}

	/**
	 * Deletes each fixture's resource through a store that is created but never initialized, then
	 * exits with 0; any failure exits with 255.
	 */
	public <T extends Resource> void deleteResources()
	{
		try
		{
			ResourceStore store = createStore();
			for (Resource r : getResources())
			{
				log.info("DELETE:\n" + r);
				store.delete((T) r);
			}
			System.exit(0);
		}
		catch (Exception e)
		{
			log.error("can't delete resources", e);
			System.exit(255);
		}
	}
}
