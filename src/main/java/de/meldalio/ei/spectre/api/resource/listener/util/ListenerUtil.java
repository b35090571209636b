package de.meldalio.ei.spectre.api.resource.listener.util;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListenerUtil {
    private static final Logger log = LoggerFactory.getLogger(ListenerUtil.class);

    /**
     * checks the listening zone and returns:<br>
     * null: if the listenerZone has no EventStore<br>
     * EventStore zone of the listenerZone: if it is the same as the one of the providerZone or consumerZone<br>
     * EventStore zone of the providerZone: if it has one<br>
     * EventStore zone of the consumerZone: if it has one and the providerZone has no EventStore<br>
     * null: if BOTH the providerZone AND the consumerZone have no EventStore configured
     */
    public static Zone getListeningZone(ResourceStore store, Zone providerZone, Zone consumerZone, Zone listenerZone) {
        // listenerZone must be non-null. A listener zone with no EventStore zone returns null
        // before the provider or consumer zones are looked up.
        Zone lez = listenerZone.getEventStoreZone(store);
        if (lez == null)
            return null;  // cannot listen
        Zone pez = providerZone.getEventStoreZone(store);
        Zone cez = consumerZone.getEventStoreZone(store);
        // isSame is called on lez, which is non-null here, while pez or cez may be null. A match
        // with either side wins over the provider-first order below.
        if (lez.isSame(pez) || lez.isSame(cez))
            return lez;   // listen to same zone
        if (pez != null)
            return pez;   // listen to provider zone (if available)
        if (cez != null)
            return cez;   // listen to consumer zone (if available)
        return null;      // there is no zone which supports listeners
    }

}
