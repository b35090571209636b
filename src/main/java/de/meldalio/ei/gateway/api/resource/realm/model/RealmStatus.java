/*
 * Observed state of a Realm beyond what ResourceStatusImpl holds: a console URL and one
 * KubernetesStatus each for the wormhole jumper and the wormhole server. All of these stay null
 * until their setters run.
 */
package de.meldalio.ei.gateway.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.foundation.KubernetesStatus;

public class RealmStatus extends ResourceStatusImpl {

    private String consoleUrl;
    private KubernetesStatus wormholeJumper;
    private KubernetesStatus wormholeServer;

    public void setConsoleUrl(final String inConsoleUrl) {
        this.consoleUrl = inConsoleUrl;
    }

    public void setWormholeJumper(final KubernetesStatus inWormholeJumper) {
        this.wormholeJumper = inWormholeJumper;
    }

    public void setWormholeServer(final KubernetesStatus inWormholeServer) {
        this.wormholeServer = inWormholeServer;
    }

    public String getConsoleUrl() {
        return consoleUrl;
    }

    public KubernetesStatus getWormholeJumper() {
        return wormholeJumper;
    }

    public KubernetesStatus getWormholeServer() {
        return wormholeServer;
    }

}
