/*
 * Delivers a resource event synchronously on the caller's thread. The handler's resourceDeleted is
 * called when deleted is true and resourceUpdated otherwise, with no queueing or retry.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceInformer;
import de.meldalio.ei.foundation.utilities.Component;

public class DirectResourceInformerImpl extends Component implements ResourceInformer {

	@Override
	public void submit(Resource r, ResourceHandler<Resource> rh, boolean deleted) {
		if (deleted) {
			rh.resourceDeleted(r);
		} else {
			rh.resourceUpdated(r);
		}
	}

}
