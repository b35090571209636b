/*
 * Defines a string key-value store organised in named maps, such as the JSON maps used by
 * AbstractCrudService. Listeners are registered per map and receive the key of each created,
 * updated or deleted entry.
 */
package de.meldalio.ei.foundation.utilities.base.data;

import java.util.Set;

/*
 *	generic data-service
 */
public interface DataService {

	public interface Listener {
		public void dataCreated(String key);
		public void dataUpdated(String key);
		public void dataDeleted(String key);
	}
	
	public void create(String mapName, String key, String value);

	public void update(String mapName, String key, String value);

	public Set<String> getKeys(String mapName);

	public String get(String mapName, String key);
	
	public boolean delete(String mapName, String key);

	public void addListener(Listener l, String mapName);

	public void removeListener(Listener l, String mapName);
}
