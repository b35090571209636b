package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceObfuscator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreExporter;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryResourceStoreExporter implements ResourceStoreExporter {
	private static final Logger log = LoggerFactory.getLogger(DirectoryResourceStoreExporter.class);
	private String path;
	/**
	 * Classes to export. When empty, exportResources falls back to every class the given store
	 * reports.
	 */
	private Set<Class<? extends Resource>> resourceClasses = new HashSet<>();
	private Set<Class<? extends Resource>> filter;
	private ResourceFilter<Resource> resourceFilter;
	private ResourceObfuscator obfuscator;

	public DirectoryResourceStoreExporter with(Class<? extends Resource>... rcs) {
		Util.addToList(this.resourceClasses, rcs);
		return this;
	}
	
	public DirectoryResourceStoreExporter with(ResourceStore store) {
		this.resourceClasses.addAll(store.getResourceClasses());
		return this;
	}
	
	public DirectoryResourceStoreExporter(String path) {
		try {
			this.path = path;
			Util.ensureDirectoryExist(path);
		} catch (Exception e) {
			throw Util.throwx(e, "can't initialize by #1", path);
		}
	}
	
	@Override
	public void close() {}

	@Override
	public void exportResources(ResourceStore store) {
		try {
			List<Class<? extends Resource>> rcs = new ArrayList<>(resourceClasses);
			if (rcs.isEmpty()) {
				rcs.addAll(store.getResourceClasses());
			}
			
			for (Class<? extends Resource> rc : rcs) {
				exportResources(store, rc);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't export resources of store #1 to #2", store, path);
		}
	}

	public void exportResources(ResourceStore store, Class<? extends Resource> rc) {
		try {
			// Classes in filter are excluded; a null filter excludes none.
			if (filter != null && filter.contains(rc)) return;
			
			// Needs a public no-argument constructor to read the apiVersion. Failures here are
			// logged and the class is skipped, so the outer export continues. Example: apiVersion
			// example.io/v1 gives group example.io and directory path/example.io/<SimpleName>,
			// while a bare v1 stays v1.
			String apiVersion = rc.getConstructor().newInstance().getApiVersion();
			String apiGroup = apiVersion.split("/")[0];
			String d = path + "/" + apiGroup + "/" +rc.getSimpleName();
			
			Collection<? extends Resource> rs = store.getAll(rc);
			for (Resource r : rs) {
				if (resourceFilter != null) {
					// A resource the filter matches is skipped, not kept.
					if (resourceFilter.match(r)) continue;
				}
				exportResource(r, d);
			}
		} catch (Exception e) {
			log.error(Util.msg("can't export resources of store #1 to #2", store, path), e);
		}
	}
	
	public void exportResource(Resource r, String d) {
		try {
			if (obfuscator != null) {
				r = YamlUtil.cloneObject(r);
				r = obfuscator.obfuscateResource(r);
			}
			if (r == null) return;
			
			if (!ResourceUtil.isGlobalResource(r.getClass())) {
				// Namespaced resources get a namespace subdirectory, for example
				// .../<SimpleName>/ns1/app.yaml. Global resources sit directly under the class
				// directory.
				d += "/" + r.getNamespace();
			}
			
			String f = d + "/" + r.getName() + ".yaml";
			Util.ensureDirectoryExistForFile(f);
			
			YamlUtil.writeObject(f, r);
			
		} catch (Exception e) {
			log.error(Util.msg("can't export resource #1 to #2", r, d), e);
		}

	}

	@Override
	public void setFilter(final Set<Class<? extends Resource>> filter) {
		this.filter = filter;
	}

	public Set<Class<? extends Resource>> getFilter() {
		return filter;
	}

	@Override
	public void setResourceFilter(final ResourceFilter<Resource> resourceFilter) {
		this.resourceFilter = resourceFilter;
	}

	public ResourceFilter<Resource> getResourceFilter() {
		return resourceFilter;
	}

	@Override
	public void setObfuscator(final ResourceObfuscator obfuscator) {
		this.obfuscator = obfuscator;
	}

	public ResourceObfuscator getObfuscator() {
		return obfuscator;
	}

}
