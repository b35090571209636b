/*
 * Lists the five identity resource kinds this API uses through ResourceUsage annotations. It
 * publishes them in CLASSES, which InfoUtil.getUsedResources fills from this annotated class.
 */
package de.meldalio.ei.identity.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.identity.api.resource.clientscope.model.ClientScope;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;
import de.meldalio.ei.identity.api.resource.realm.model.Realm;
import de.meldalio.ei.identity.api.resource.role.model.Role;

@ResourceUsages({
                    @ResourceUsage(IdentityProvider.class),
                    @ResourceUsage(Realm.class),
                    @ResourceUsage(Client.class),
                    @ResourceUsage(ClientScope.class),
                    @ResourceUsage(Role.class)
})
public class IdentityApi {
    // Computed once when the class is initialised, so a new resource kind only shows up here after
    // an entry is added to the annotation list above.
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(IdentityApi.class);
}
