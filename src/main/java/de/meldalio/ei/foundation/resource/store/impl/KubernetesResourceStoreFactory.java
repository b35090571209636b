package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.client.Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KubernetesResourceStoreFactory extends ResourceStoreFactory {
    private static final Logger log = LoggerFactory.getLogger(KubernetesResourceStoreFactory.class);

    static final String TYPE = "Kubernetes";
    static final String TOKEN = "token";

    static {
        // Set JVM-wide when the class loads, so fabric8 clients created afterwards do not
        // configure themselves from local kubeconfig or environment settings.
        System.setProperty("kubernetes.disable.autoConfig","true");
    }


    @Override
    protected String getType() {
        return TYPE;
    }

    /**
     * The name is used both as metadata name and as spec label, and the label later becomes the
     * store id in createStore.
     */
    public static ResourceStoreConfig createStoreConfig(String name, String token, String handlingStrategy) {
        ResourceStoreConfig c = new ResourceStoreConfig();
        c.getMetadata().setName(name);
        c.getSpec().setLabel(name);
        c.getSpec().setType(TYPE);
        c.getSpec().addData(TOKEN,token);
        c.getSpec().setHandlingStrategy(handlingStrategy);
        return c;
    }

    @Override
    protected ResourceStoreConfig obfuscateConfig(final ResourceStoreConfig config) {
        String token = getToken(config);
        if(StringUtil.isNotEmpty(token)) {
            ResourceStoreConfig c = YamlUtil.cloneObject(config);
            c.getSpec().addData(TOKEN,StringUtil.obfuscate(token,10,10));
            return c;
        } else {
            return config;
        }
    }

    protected String getToken(ResourceStoreConfig config) {
        return getData(config, TOKEN);
    }

    @Override
    public ResourceStore createStore(ResourceStoreConfig config) {
        try {
            String token = getToken(config);
            return createStore(config.getSpec().getLabel(),token);
        } catch (Exception e) {
            throw Util.throwx(e, "can't create store by config #1",config);
        }
    }

    public KubernetesResourceStore createStore(String id, String accessToken) {
        try {
            Config c = KubernetesUtil.extractConfig(accessToken);
            log.info("CreateStore: MasterUrl="+c.getMasterUrl());
            log.info("CreateStore: Token="+ StringUtil.obfuscate(c.getOauthToken(),30,30));
            log.info("CreateStore: CaCert=\n"+ StringUtil.obfuscate(c.getCaCertData(),200,200));
            log.info("CreateStore: Request-Timeout="+c.getRequestTimeout());

            KubernetesResourceStore store = new KubernetesResourceStore(id,c);
            // The initializer is optional; without one the store starts with no resource classes
            // registered here.
            if(getInitializer()!=null) getInitializer().registerResourceClasses(store);
            return store ;
        } catch (Exception e) {
            throw Util.throwx(e,"can't create store for accessToken #1",StringUtil.obfuscate(accessToken,5,5));
        }

    }

}
