/*
 * Observed state of a Heimdall: references to an identity provider and a realm resource, plus a
 * namespace name. Heimdall.internalCreateStatus creates this type. The fields are package-private,
 * so code in this package can read them without the accessors.
 */
package de.meldalio.ei.heimdall.api.resource.heimdall.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProviderRef;
import de.meldalio.ei.identity.api.resource.realm.model.RealmRef;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class HeimdallStatus extends ResourceStatusImpl {
    
    IdentityProviderRef identityProvider;
    /**
     * Plain string, unlike the two typed reference fields beside it.
     */
    String namespace;
    /**
     * Typed reference, unlike the plain realm string in HeimdallSpec.
     */
    RealmRef realm;
    
    // ------------------------------------------------------------------------
    // Getters / Setters
    // ------------------------------------------------------------------------

    public void setIdentityProvider(final IdentityProviderRef identityProvider) {
        this.identityProvider = identityProvider;
    }

    public void setNamespace(final String namespace) {
        this.namespace = namespace;
    }

    public void setRealm(final RealmRef realm) {
        this.realm = realm;
    }

    public IdentityProviderRef getIdentityProvider() {
        return identityProvider;
    }

    public String getNamespace() {
        return namespace;
    }

    public RealmRef getRealm() {
        return realm;
    }
}
