/*
 * Marks this API, through ResourceUsages, as using the Heimdall and Client resources, and exposes
 * as CLASSES the array InfoUtil.getUsedResources returns for this class, computed once at class
 * initialisation.
 */
package de.meldalio.ei.heimdall.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.heimdall.api.resource.client.model.Client;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.Heimdall;

@ResourceUsages({ @ResourceUsage(Heimdall.class), @ResourceUsage(Client.class) })
public class HeimdallApi {

	public final static Class<?>[] CLASSES = InfoUtil.getUsedResources(HeimdallApi.class);
}
