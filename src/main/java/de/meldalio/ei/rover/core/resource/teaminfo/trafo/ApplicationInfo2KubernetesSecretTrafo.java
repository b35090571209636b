/*
 * Builds a Kubernetes Secret named after the application, in the given namespace, from the
 * application's variables. Each variable with a value becomes one data entry. Its key is the name
 * converted by StringUtil.camelCaseFromDelimiters on '.', and its value is Base64-encoded, as the
 * Secret data field requires. The type is Opaque, the generic secret type, and any error is
 * rethrown through Util.throwx naming the application.
 */
package de.meldalio.ei.rover.core.resource.teaminfo.trafo;

import de.meldalio.ei.foundation.resource.store.impl.Data;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.rover.api.resource.teaminfo.model.ApplicationInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.TcpInfoConstants;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;

import java.util.HashMap;

public class ApplicationInfo2KubernetesSecretTrafo extends RoverTrafo implements TcpInfoConstants {

    public final String DELIMITER = ".";

    public Secret transform(String namespace, ApplicationInfo ai) {
        try {
            Secret s = new Secret();
            s.getMetadata().setName(ai.getName());
            s.getMetadata().setNamespace(namespace);
            HashMap<String, String> map = new HashMap<>();
            for (Data data : ai.getVariables()) {
                if (!StringUtil.isNotEmpty(data.getValue())) { // skip variables without a value
                    continue;
                }
                // If two variable names convert to the same key, the HashMap keeps the later
                // variable's value.
                map.put(StringUtil.camelCaseFromDelimiters(data.getName(), DELIMITER), Util.encodeBase64(data.getValue()));
            }
            s.setData(map);
            s.setType("Opaque");
            return s;
        } catch (Exception x) {
            throw Util.throwx(x, "Can't create secret for application #1", ai.getName());
        }
    }

}
