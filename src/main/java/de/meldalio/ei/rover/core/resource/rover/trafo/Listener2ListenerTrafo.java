/*
 * Turns one listener entry of a rover's exposures into a Spectre Listener resource in the rover's
 * namespace. transform chooses the kind by the API base path: an absent or empty path yields an
 * event listener, and any other path yields an API listener, with the matching SpectreTrafo
 * builder fixing the name. Both branches first call buildLister for the stored resource and its
 * labels. They then call fillSpec for provider, consumer, zone and owning application before the
 * listener-specific part and its filters are set. Only then does setApprovedState copy approval
 * from an already stored listener of the same name.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.application.api.resource.application.util.ApplicationUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.spectre.api.resource.listener.model.ApiListener;
import de.meldalio.ei.spectre.api.resource.listener.model.EventListener;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerFilter;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerRef;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerSpec;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;

@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoInfos({ @TrafoInfo(Application.class), @TrafoInfo(EventType.class), @TrafoInfo(Zone.class) })
@TrafoTarget(Listener.class)
public class Listener2ListenerTrafo extends AbstractRoverTrafo {

    public Listener2ListenerTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public Listener transform(de.meldalio.ei.rover.api.resource.rover.model.Listener l) {

        Rover r = this.getRover();
        String name;
        Listener _l;

        // A null and an empty base path are treated alike, and the null test comes first so
        // isEmpty is never called on null.
        if ((l.getApiBasePath() == null) || (l.getApiBasePath().isEmpty())) {
            name = SpectreTrafo.buildEventListenerName(l.getEventType(), r.getName(), l.getConsumer(), l.getProvider());
            _l = buildLister(name, r);
            ListenerSpec _ls = fillSpec(l, r, _l);
            EventListener _evl = new EventListener();
            _evl.setEventType(l.getEventType());
            _evl.setFilter(transformFilter(l.getEventFilter()));
            _ls.setEventListener(_evl);
        } else {
            name = SpectreTrafo.buildApiListenerName(l.getApiBasePath(), r.getName(), l.getConsumer(), l.getProvider());
            _l = buildLister(name, r);
            ListenerSpec _ls = fillSpec(l, r, _l);
            ApiListener _als = new ApiListener();
            _als.setApiBasePath(l.getApiBasePath());
            _als.setRequestFilter(transformFilter(l.getRequestFilter()));
            _als.setResponseFilter(transformFilter(l.getResponseFilter()));
            _ls.setApiListener(_als);



        }

        // This runs last because it writes into the spec that fillSpec just filled. It also looks
        // up the same name and namespace that buildLister used, so an existing listener is found
        // under the key it was stored by.
        setApprovedState(name, r.getNamespace(), _l);
        return _l;

    }

    // The stored listener for this key decides the flag: if one exists its approved value is
    // copied, so rebuilding never resets a granted approval, and a listener not yet in the store
    // always starts unapproved.
    private void setApprovedState(String name, String namespace, Listener _l) {
        ListenerRef _lr = new ListenerRef().withName(name).withNamespace(namespace);
        Listener _oldListener = getStore().get(_lr);

        // If Listener already exists, inherit the approved state
        if (_oldListener != null) {
            _l.getSpec().setApproved(_oldListener.getSpec().isApproved());
        }
        // Otherwise set it to false
        else {
            _l.getSpec().setApproved(false);
        }
    }

    // Provider and consumer namespaces are rebuilt from the rover's own workspace and environment,
    // combined with the hub and team that ApplicationUtil reads out of each application string, so
    // both sides are placed in the rover's workspace and environment.
    private ListenerSpec fillSpec(de.meldalio.ei.rover.api.resource.rover.model.Listener l, Rover r, Listener _l) {
        ListenerSpec _ls = _l.getSpec();
        TeamNamespace ts = new TeamNamespace(getRover().getNamespace());

        TeamNamespace pts = TeamNamespace.from(ts.getWorkspace(), ts.getEnvironment(), ApplicationUtil.getHubName(l.getProvider()), ApplicationUtil.getTeamName(l.getProvider()));
        TeamNamespace cts = TeamNamespace.from(ts.getWorkspace(), ts.getEnvironment(), ApplicationUtil.getHubName(l.getConsumer()), ApplicationUtil.getTeamName(l.getConsumer()));

        _ls.setProvider(new ApplicationRef().withName(Application.getName(l.getProvider())).withNamespace(pts.toString()));
        _ls.setConsumer(new ApplicationRef().withName(Application.getName(l.getConsumer())).withNamespace(cts.toString()));
        _ls.setZone(new ZoneRef().with(getZone()));
        // This points the listener at the Spectre application carrying the rover's name and
        // namespace, the same key Rover2ListenerApplicationTrafo uses for the application it
        // builds.
        de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef _af = new de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef().withName(r.getName()).withNamespace(r.getNamespace());
        _ls.setApplication(_af);
        return _ls;
    }

    private Listener buildLister(String name, Rover r) {
        ListenerRef _lr = new ListenerRef().withName(name).withNamespace(r.getNamespace());
        Listener _l = buildModifiableResource(getStore(), _lr, r);
        addLabels(_l);
        return _l;
    }

    // Payload and trigger are copied into the Spectre filter type, and a null filter stays null,
    // so an entry without that filter leaves the corresponding listener field unset.
    private ListenerFilter transformFilter(de.meldalio.ei.rover.api.resource.rover.model.ListenerFilter lf) {
        if (lf != null) {
            ListenerFilter _lf = new ListenerFilter();
            _lf.setPayload(lf.getPayload());
            _lf.setTrigger(lf.getTrigger());
            return _lf;
        }
        return null;
    }
}
