package de.meldalio.ei.horizon.core;

import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.info.ResourceTrafoInfo;
import de.meldalio.ei.foundation.resource.info.builder.ResourceHandlerInfoBuilder;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test setup shared by the horizon and spectre core tests: an in-memory store wrapped in a
 * HandlingResourceStore (as ResourceStoreFactory does for handlingStrategy "notHandled"), with the
 * resource classes the handlers declare (@ResourceUsage and their trafos' @TrafoSource/Info/Target).
 */
public class CoreStore {

	public static ResourceStore create(Class<?>... handlerClasses) {
		ResourceStore store = new HandlingResourceStore(new InMemoryResourceStore("test"));
		for (Class<?> hc : handlerClasses) {
			ResourceHandlerInfo rhi = new ResourceHandlerInfo();
			new ResourceHandlerInfoBuilder().fill(rhi, hc);
			List<ResourceInfo> ris = new ArrayList<>(rhi.getUsedResources());
			for (ResourceTrafoInfo rti : rhi.getTrafos()) {
				ris.addAll(rti.getSources());
				ris.addAll(rti.getInfos());
				ris.addAll(rti.getTargets());
			}
			for (ResourceInfo ri : ris)
				try {
					Class<?> c = Class.forName(ri.getClassName());
					if (!store.getResourceClasses().contains(c)) store.registerResourceClasses(c);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
		}
		return store;
	}

	/** Applies the YAML documents of a test resource file (path relative to the classpath root). */
	public static void apply(ResourceStore store, String resource) {
		new ResourceStoreBuilder(store).withSkipUnknown().buildFromFile(new File(CoreStore.class.getResource(resource).getFile()), null);
	}

	/** Applies the YAML documents of a string; returns the last one as stored after its handler ran. */
	@SuppressWarnings("unchecked")
	public static <T extends Resource> T applyYaml(ResourceStore store, String yaml) {
		List<Resource> rs = new ResourceStoreBuilder(store).buildFromString(yaml, null);
		return (T) store.get(rs.get(rs.size() - 1));
	}

	/** Writes r back to the store, as a caller editing a resource would. */
	public static <T extends Resource> T update(ResourceStore store, T r) {
		return store.createOrReplace(r);
	}

	/** Sets r pending so its handler runs again (what handlers do to trigger each other). */
	public static <T extends ResourceImpl> T trigger(ResourceStore store, T r) {
		T _r = store.get(r);
		_r.changeProcessingState(Resource.ProcessingState.pending);
		return store.updateStatus(_r);
	}
}
