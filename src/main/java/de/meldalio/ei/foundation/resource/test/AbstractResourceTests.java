/*
 * Round-trip tests that run each fixture resource through a store: delete, create, read back,
 * optional modify, status update and a final delete, comparing the YAML-serialized spec after each
 * step. testStore drives this for every fixture and then cleans up the store. The testResources_*
 * methods supply an in-memory store, a cluster store or a cached cluster store. Subclasses hook in
 * through modifyResource and modifyResourceStatus, which do nothing by default.
 */
package de.meldalio.ei.foundation.resource.test;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.CachedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceTests extends AbstractResourceStoreTests
{

	private static final Logger log = LoggerFactory.getLogger(AbstractResourceTests.class);

	protected String resourceFile;

	protected String resourceModifiedFile;

	@SafeVarargs
	protected AbstractResourceTests(Class<?>... resourceClasses)
	{
		super(resourceClasses);
	}

	protected void testResource(ResourceStore store, Resource r)
	{
		try
		{
			// Deleting first removes leftovers from earlier runs, so createOrReplace starts from a
			// fresh object.
			store.delete(r);

			store.createOrReplace(r);
			ResourceImpl _r = (ResourceImpl) store.get(r);
			assertNotEquals(null, _r);
			log("Resource loaded after create", _r);

			// Specs are compared as YAML strings, so only the serialized content counts.
			String v = YamlUtil.getObjectMapper().writeValueAsString(r.spec());
			String _v = YamlUtil.getObjectMapper().writeValueAsString(_r.spec());

			assertEquals(v, _v);
			// From here on r is the stored copy, so later comparisons run against what the store
			// returned rather than the fixture.
			r = _r;

			// modifyResource runs only for global resource classes; for all others this round
			// re-reads and compares the unchanged spec.
			if (ResourceUtil.isGlobalResource(r.getResourceClass()))
			{
				modifyResource(r);
				store.createOrReplace(r);
			}
			ResourceImpl _r2 = (ResourceImpl) store.get(r);
			assertNotEquals(null, _r2);
			log("Resource loaded after modify", _r2);
			v = YamlUtil.getObjectMapper().writeValueAsString(r.spec());
			_v = YamlUtil.getObjectMapper().writeValueAsString(_r2.spec());

			assertEquals(v, _v);
			r = _r2;

			// A status update has to leave the spec as it was, which the comparison below checks.
			ResourceImpl rs = (ResourceImpl) store.get(r);
			if (rs != null)
			{
				modifyResourceStatus(rs);
				store.updateStatus(rs);
			}
			ResourceImpl _r3 = (ResourceImpl) store.get(r);
			assertNotEquals(null, _r3);
			log("Resource loaded after modify status", _r3);
			v = YamlUtil.getObjectMapper().writeValueAsString(r.spec());
			_v = YamlUtil.getObjectMapper().writeValueAsString(_r3.spec());

			assertEquals(v, _v);
			r = _r3;

			store.delete(r);

			// Waits 5000 ms before the check, so a store that deletes asynchronously has time to
			// remove the object; get must then return null.
			Thread.sleep(5000);

			_r = (ResourceImpl) store.get(r);
			assertEquals(null, _r);
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't test resource '" + r + "' with store '" + store + "'", e);
		}
	}

	protected void testResources_InMemory()
	{
		try
		{
			ResourceStore store = createInMemoryStore();
			testStore(store);
		}
		catch (Exception e)
		{
			log.error("can't", e);
			throw e;
		}
	}

	protected void testResources_Kubernetes()
	{
		try
		{
			KubernetesResourceStore store = createClusterStore();
			// When classes are set, initialize runs here and again inside testStore.
			if (resourceClasses != null)
			{
				store.initialize(resourceClasses);
			}
			testStore(store);
		}
		catch (Exception e)
		{
			log.error("can't", e);
			throw e;
		}
	}

	protected void testResources_CachedKubernetes()
	{
		try
		{
			KubernetesResourceStore store = createClusterStore();
			// Wraps the cluster store, whose classes createClusterStore already registered, in a
			// cache with a pool of 10 threads.
			CachedResourceStore cs = new CachedResourceStore(store);
			cs.setThreadPoolSize(10);
			testStore(cs);
		}
		catch (Exception e)
		{
			log.error("can't", e);
			throw e;
		}
	}

	protected void testStore(ResourceStore store)
	{
		try
		{
			initalizeStore(store);
			for (Resource r : getResources())
			{
				testResource(store, r);
			}
			cleanupStore(store);
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't test '" + store + "'", e);
		}
	}

	protected void modifyResource(Resource r)
	{
		// virtual
	}

	protected void modifyResourceStatus(Resource r)
	{
		// virtual
	}

	/**
	 * Applies modifyResource to each fixture and writes it without the round trip, then exits with
	 * 0, or with 255 on failure.
	 */
	public <T extends Resource> void modifyResources()
	{
		try
		{
			ResourceStore store = createStore();
			for (Resource r : getResources())
			{
				modifyResource(r);
				log.info("MODIFY:\n" + YamlUtil.toString(r));
				store.createOrReplace((T) r);
			}
			System.exit(0);
		}
		catch (Exception e)
		{
			log.error("can't modify resources", e);
			System.exit(255);
		}
	}
}
