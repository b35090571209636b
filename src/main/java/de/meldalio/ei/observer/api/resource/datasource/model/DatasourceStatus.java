/*
 * Status type for Datasource, with no fields beyond those it inherits.
 */
package de.meldalio.ei.observer.api.resource.datasource.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class DatasourceStatus extends ResourceStatusImpl {

}
