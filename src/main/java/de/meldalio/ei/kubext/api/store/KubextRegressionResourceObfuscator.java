package de.meldalio.ei.kubext.api.store;

import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.kubext.api.resource.service.model.Service;

import java.util.ArrayList;
import java.util.List;

public class KubextRegressionResourceObfuscator extends ResourceObfuscatorImpl {

    @Override
    public Resource obfuscateResource(Resource resource) {
        // Resources that are not a Service come back untouched, and a Service comes back as the
        // same instance after being changed in place.
        if (resource instanceof Service) {
            obfuscate((Service) resource);
        }
        return resource;
    }

    /**
     * Obfuscate a service.
     * @param service The service
     */
    public void obfuscate(Service service) {
        ArrayList<ImagePullSecret> _ipss = obfuscateImagePullSecret(service);
        // The spec receives a newly built list of new ImagePullSecret objects, so the objects in
        // the old list are left as they were.
        service.getSpec().setImagePullSecrets(_ipss);
    }

    /**
     * Create obfuscated copies of the image pull secrets of a service.
     * @param service The service
     * @return The obfuscated image pull secrets
     */
    public ArrayList<ImagePullSecret> obfuscateImagePullSecret(Service service) {
        List<ImagePullSecret> ipss =  service.getSpec().getImagePullSecrets();
        ArrayList<ImagePullSecret> _ipss = new ArrayList<>();
        // The spec's secret list must not be null; an empty list yields an empty result, and order
        // is kept one to one.
        ipss.forEach(ips -> {
            ImagePullSecret _ips = new ImagePullSecret();
            _ips.setName(ips.getName());
            _ips.setConfig(obfuscate(ips.getConfig(), ips.getName()));
            _ipss.add(_ips);
        });
        return _ipss;
    }
}
