/*
 * Defines create, read, update, delete and list operations on Data resources keyed by string ids.
 * Its listeners are told the key of each created, updated or deleted resource.
 */
package de.meldalio.ei.foundation.utilities.base.data;

import java.util.List;

/*
 *	generic CRUD-service
 */
public interface CrudService <Resource extends Data> {

	public interface Listener {
		public void created(String key);

		public void updated(String key);

		public void deleted(String key);
	}

	public void addListener(Listener l);

	public void removeListener(Listener l);

	public Resource create(Resource resource);

	public Resource get(String resourceId);

	public List<String> getIds();

	public List<Resource> getAll();

	public Resource update(Resource resource);

	public boolean delete(String resourceId);
}
