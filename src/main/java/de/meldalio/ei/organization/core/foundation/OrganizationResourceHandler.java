/*
 * Base handler for organization resources that issues service-account access tokens. The admin and
 * operator helpers both call createAccessToken with a fixed account in namespace "default". That
 * method reads the account's Secret from the Kubernetes store and adds the cluster name to the
 * scope when a Cluster resource exists. It builds the token against the cluster's master URL when
 * one is set, and against the store's own connection otherwise.
 */
package de.meldalio.ei.organization.core.foundation;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.organization.api.foundation.OrganizationConstants;

import io.fabric8.kubernetes.api.model.Secret;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link OrganizationResourceHandler} that is cluster-aware
 *
 * @param <R> {@link ResourceImpl}
 */
public abstract class OrganizationResourceHandler<R extends ResourceImpl> extends AdvancedResourceHandlerImpl<R> implements OrganizationConstants
{
    protected OrganizationResourceHandler()
    {
        super();
    }

    protected String createAdminToken(Map<String, String> scope)
    {
        return createAccessToken("tcp-admin", "default", scope);
    }

    protected String createOperatorToken(Map<String, String> scope)
    {
        return createAccessToken("tcp-operator", "default", scope);
    }

    protected String createAccessToken(String serviceAccountName, String serviceAccountNamespace, Map<String, String> scope)
    {
        KubernetesResourceStore store = getKubernetesStore();

        if (store != null)
        {
            Cluster c = Cluster.get(store);

            if (c != null)
            {
                // A null scope is replaced by a new map. A caller's map is modified in place, so
                // the caller sees the added "cluster" entry. Without a Cluster, the scope,
                // possibly null, is passed on unchanged.
                if (scope == null) scope = new HashMap<>();

                scope.put("cluster", c.getSpec().getName());
            }

            Secret s = KubernetesUtil.getSecret(store, serviceAccountName, serviceAccountNamespace);

            // An empty or missing master URL, or no Cluster at all, falls back to creating the
            // token through the store.
            if (c != null && StringUtil.isNotEmpty(c.getSpec().getMasterUrl()))
            {
                return KubernetesUtil.createAccessToken(c.getSpec().getMasterUrl(), s, scope);
            }
            else
            {
                return KubernetesUtil.createAccessToken(store, s, scope);
            }
        }

        // Reached only when the store is not Kubernetes-backed. Callers then receive null instead
        // of a token or an error.
        return null;
    }
}
