/*
 * Builds a ResourceStore for the Kubernetes cluster that a Cluster resource describes. The
 * one-argument overload takes the token from the cluster's spec and delegates to the two-argument
 * one. That overload gets an access token from KubernetesUtil.createAccessToken, using the spec's
 * master URL, the given token and the CA certificate. It then has a KubernetesResourceStoreFactory
 * create a store named after the cluster.
 */
package de.meldalio.ei.cluster.api.resource.cluster.util;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class ClusterUtil
{
    public static ResourceStore createStore(Cluster c)
    {
        return (createStore(c, c.getSpec().getToken()));
    }

    public static ResourceStore createStore(Cluster c, String kubernetesToken)
    {

        try
        {
            String token = KubernetesUtil.createAccessToken(c.getSpec().getMasterUrl(), kubernetesToken,
                    c.getSpec().getCaCertificate(), null);
            KubernetesResourceStoreFactory f = new KubernetesResourceStoreFactory();
            ResourceStore store = f.createStore(c.getName(), token);
            return (store);
        }
        catch (Exception e)
        {
            throw Util.throwx(e, "can't create store for cluster #1 with token #2", c,
                    StringUtil.obfuscate(kubernetesToken, 10, 10));
        }
    }

}
