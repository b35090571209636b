/*
 * Creates the Heimdall Client resource for a rover's authentication section, keyed by the
 * application name and the rover's namespace. The spec gets the application reference, plus the
 * redirect URLs and public-client flag from the Authentication. It also gets a derived client id
 * and a reference to a Heimdall instance taken from the store. OutdatedSourceException passes
 * through, and every other exception goes to failure together with the authentication object.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.heimdall.api.resource.client.model.Client;
import de.meldalio.ei.heimdall.api.resource.client.model.ClientRef;
import de.meldalio.ei.heimdall.api.resource.client.model.ClientSpec;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.Heimdall;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.HeimdallRef;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.Authentication;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

@TrafoSource(value = Rover.class, subResource = "authentication")
@TrafoInfos({ @TrafoInfo(Team.class), @TrafoInfo(Zone.class) })
@TrafoTarget(Client.class)

public class Rover2HeimdallClientTrafo extends AbstractRoverTrafo {

    public Rover2HeimdallClientTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public Client transform(Authentication authentication) {
        try {
            Rover r = this.getRover();
            ApplicationRef applicationRef = new ApplicationRef().with(r);
            String name = applicationRef.getName();
            String namespace = r.getNamespace();
            // The client id joins namespace and name with two dashes, e.g. namespace "ns1" and
            // name "app1" give "ns1--app1", so ids differ across namespaces that share an
            // application name.
            String clientId = namespace + "--" + name;
            ClientRef clientRef = new ClientRef().withName(name).withNamespace(namespace);
            Client heimdallClient = buildModifiableResource(getStore(), clientRef, r, r);

            ClientSpec heimdallClientSpec = heimdallClient.getSpec();
            heimdallClientSpec.setApplication(applicationRef);
            heimdallClientSpec.setRedirectUrls(authentication.getRedirectUrls());
            heimdallClientSpec.setPublicClient(authentication.getPublicClient());
            heimdallClientSpec.setClientId(clientId);

            // Set Heimdall reference
            Heimdall heimdall = getStore().<Heimdall>getAll(Heimdall.class).stream().findFirst().get();
            // The Heimdall used is whichever getAll returns first. With no Heimdall in the store,
            // get() throws NoSuchElementException, which the general catch hands to failure.
            HeimdallRef hr = new HeimdallRef().with(heimdall);
            heimdallClientSpec.setHeimdall(hr);
            return heimdallClient;
        }
        catch (OutdatedSourceException x) {
            throw x;
        }
        catch (Exception x) {
            return failure(getRover(), x, "can't transform Authentication #1", authentication);
        }
    }

}
