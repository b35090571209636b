/*
 * Implements CrudService on a DataService key-value store, keeping each resource as JSON under its
 * id in one map. The map's name combines workspace, space, realm and resource class. create and
 * update stamp times and a version before storing, get and getAll parse stored JSON back into
 * resourceClass, and listeners are adapted to DataService listeners on the same map.
 * setDataService must be called before any operation, since every method goes through dataService.
 */
package de.meldalio.ei.foundation.utilities.base.data;

import de.meldalio.ei.foundation.utilities.base.JsonUtil;
import de.meldalio.ei.foundation.utilities.base.StringUtil;
import de.meldalio.ei.foundation.utilities.base.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *	generic CRUD-service
 */
public abstract class AbstractCrudService<Resource extends Data> implements CrudService<Resource> {

	private final static Logger log = LoggerFactory.getLogger(AbstractCrudService.class);

	private DataService dataService;
	private String space;
	private String realm;
	private String mapName;
	private Class<Resource> resourceClass;
	private Map<Listener, DataService.Listener> listener2dataServiceListener = new HashMap<>();

	private static final String DEFAULT = "default";

	private static final String SEP = "--";

	/**
	 * Looks the workspace up in this order: system property workspace, env WORKSPACE, property
	 * default.workspace, env DEFAULT_WORKSPACE. It falls back to "default" and lower-cases the
	 * result.
	 */
	private static String getWorkspace() {
		String workspace = null;
		if (StringUtil.isEmpty(workspace))
			workspace = System.getProperty("workspace");
		if (StringUtil.isEmpty(workspace))
			workspace = System.getenv("WORKSPACE");
		if (StringUtil.isEmpty(workspace))
			workspace = System.getProperty("default.workspace");
		if (StringUtil.isEmpty(workspace))
			workspace = System.getenv("DEFAULT_WORKSPACE");
		if (StringUtil.isEmpty(workspace))
			workspace = DEFAULT;
		return workspace.toLowerCase();
	}

	/**
	 * With workspace "default", space "Shop", realm "EU" and class Order, the name is
	 * "default--shop--eu--order". Parts that differ only in case share a map.
	 */
	private static String buildMapName(String space, String realm, Class<?> resourceClass) {
		return (getWorkspace() + SEP + space + SEP + realm + SEP + resourceClass.getSimpleName()).toLowerCase();
	}

	protected AbstractCrudService(String space, String realm, Class<Resource> resourceClass) {
		this.space = space;
		this.realm = realm;
		this.mapName = buildMapName(space, realm, resourceClass);
		this.resourceClass = resourceClass;
		log.info(Util.msg("AbstractCrudService() with path #1, realm #2, Ressourceclass #3 ", space, realm, resourceClass.getSimpleName()));
	}

	public void clear() {
		// Removes each stored key through delete, so every removal gets delete's error wrapping.
		for (String resourceId : dataService.getKeys(mapName)) {
			delete(resourceId);
		}
	}

	/**
	 * The resource argument is unused here and an override may derive the id from it; otherwise
	 * each create gets a random UUID.
	 */
	protected String createId(Resource resource) {
		return UUID.randomUUID().toString();
	}

	@Override
	public Resource create(Resource resource) {
		try {
			// Works on a JsonUtil clone and overwrites any id, version or timestamps the caller
			// set: version starts at 1 and modification time equals creation time.
			Resource r = JsonUtil.cloneObject(resource);
			r.setCreationTime(new Date());
			r.setModificationTime(r.getCreationTime());
			r.setVersion(1L);
			r.setId(createId(resource));
			String json = JsonUtil.toString(r);
			dataService.create(this.mapName, r.getId(), json);
			log.debug(Util.msg("AbstractCrudService:create() Ressource: #1", r.getId()));
			return r;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can't create resource: " + JsonUtil.toString(resource), e);
		}
	}

	@Override
	public Resource get(String resourceId) {
		try {
			String json = dataService.get(mapName, resourceId);
			if (json == null)
				return null;
			Resource r = JsonUtil.getObjectMapper().readValue(json, resourceClass);
			log.debug(Util.msg("AbstractCrudService:get() Ressource: #1 ", r.getId()));
			return r;
		} catch (Exception e) {
			throw new RuntimeException("can't get resource: " + resourceId, e);
		}
	}

	@Override
	public Resource update(Resource resource) {
		try {
			// The stored copy supplies creation time and version, so the caller's values are
			// ignored: stored version 3 becomes 4. An unknown id raises a bare
			// IllegalArgumentException, which is rethrown unwrapped below.
			Resource _r = get(resource.getId());
			if (_r == null)
				throw new IllegalArgumentException();
			Resource r = JsonUtil.cloneObject(resource);
			r.setCreationTime(_r.getCreationTime());
			r.setModificationTime(new Date());
			r.setVersion(_r.getVersion() + 1);
			String json = JsonUtil.toString(r);
			dataService.update(mapName, resource.getId(), json);
			log.debug(Util.msg("AbstractCrudService:update(), Ressource: #1 ", r.getId()));
			return r;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can't update resource: " + JsonUtil.toString(resource), e);
		}
	}

	@Override
	public boolean delete(String resourceId) {
		try {
			log.debug(Util.msg("AbstractCrudService:delete(), Ressource: #1 ", resourceId));
			return dataService.delete(this.mapName, resourceId);
		} catch (Exception e) {
			throw new RuntimeException("can't delete resource: " + resourceId, e);
		}
	}

	@Override
	public List<Resource> getAll() {
		try {
			List<Resource> resources = new ArrayList<>();
			for (String resourceId : dataService.getKeys(mapName)) {
				// Each key is read again through get, so a key whose value the store returns as
				// null adds a null entry.
				Resource r = get(resourceId);
				resources.add(r);
			}
			log.debug(Util.msg("AbstractCrudService:getAll(), count #1 ", resources.size()));
			return resources;
		} catch (Exception e) {
			throw new RuntimeException("can't get all", e);
		}
	}

	@Override
	public List<String> getIds() {
		try {
			List<String> ids = new ArrayList<>();
			ids.addAll(dataService.getKeys(mapName));
			log.debug(Util.msg("AbstractCrudService:getIds(), count #1 ", ids.size()));
			return ids;
		} catch (Exception e) {
			throw new RuntimeException("can't get ids", e);
		}
	}

	@Override
	public void addListener(Listener l) {
		DataService.Listener dsl = new DataService.Listener() {

			@Override
			public void dataCreated(String key) {
				l.created(key);
			}

			@Override
			public void dataUpdated(String key) {
				l.updated(key);
			}

			@Override
			public void dataDeleted(String key) {
				l.deleted(key);
			}
		};

		// Keyed by the caller's listener, so adding the same one twice replaces its adapter on the
		// store instead of registering a second one.
		DataService.Listener old = listener2dataServiceListener.put(l, dsl);
		if (old != null)
			dataService.removeListener(old, mapName);
		dataService.addListener(dsl, mapName);
	}

	@Override
	public void removeListener(Listener l) {
		// A listener that was never added is ignored.
		DataService.Listener dsl = listener2dataServiceListener.remove(l);
		if (dsl != null) {
			dataService.removeListener(dsl, mapName);
		}
	}

	public DataService getDataService() {
		return dataService;
	}

	public void setDataService(DataService dataService) {
		this.dataService = dataService;
	}

	public String getSpace() {
		return space;
	}

	public String getRealm() {
		return realm;
	}

}
