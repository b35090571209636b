package de.meldalio.ei.foundation.resource.trafo;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;

/**
 * A trafo builds target objects into its target store.
 */
public interface ResourceTrafo {

	public ResourceStore getTargetStore();

	public <T extends ResourceTrafoImpl> T withTargetStore(ResourceStore targetStore);

	public <T extends ResourceTrafo> T withStrategy(ResourceStrategy s);
}
