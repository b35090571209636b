/*
 * Builds an ApplicationInfo summary of a Rover. It gathers issuer, gateway and event URLs from the
 * rover's zone and client credentials from its Application status. It adds one entry per exposure
 * and subscription, showing the status of the resource generated for it, plus the authorization
 * entries and the errors, warnings and infos collected from the rover's transitive hull. Next to
 * the typed fields it adds dotted variables such as tardis.stargate.url, which
 * ApplicationInfo2KubernetesSecretTrafo can turn into secret keys. Status strings come from
 * getOverallStatus, which returns an empty string instead of throwing.
 */
package de.meldalio.ei.rover.core.resource.teaminfo.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.Status;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.horizon.api.foundation.HorizonUtil;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.iris.api.foundation.IrisUtil;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.util.MetricsSubscriptionUtil;
import de.meldalio.ei.raccoon.api.resource.observerteam.util.ObserverTeamUtil;
import de.meldalio.ei.rover.api.resource.rover.model.Authorization;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.RoverSpec;
import de.meldalio.ei.rover.api.resource.rover.model.Subscription;
import de.meldalio.ei.rover.api.resource.teaminfo.model.ApplicationInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.AuthorizationInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.ExposureInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.SubscriptionInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.TcpInfoConstants;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Rover2ApplicationInfoTrafo extends RoverTrafo implements TcpInfoConstants {

    private static final Logger log = LoggerFactory.getLogger(Rover2ApplicationInfoTrafo.class);

    public ApplicationInfo transform(Rover r) {
        try {
            RoverSpec rs = r.getSpec();
            ApplicationInfo _ri = new ApplicationInfo();
            _ri.setName(r.getName());
            _ri.setZone(rs.getZone());

            // If the zone isn't found, this whole block is skipped: no URLs, credentials,
            // variables, exposures, subscriptions or authorizations are filled. Name, zone, status
            // and the message lists are still set below.
            Zone z = r.getZone(getStore(), false);
            if (z != null) {
                _ri.setIrisIssuerUrl(z.getIssuerUrl());
                _ri.setIrisTokenEndpointUrl(z.buildIssuerEndpointUrl(IrisUtil.buildTokenIssuerPath()));
                _ri.setStargateUrl(z.getGatewayUrl());
                _ri.setStargatePublishEventUrl(z.buildGatewayUrl(HorizonUtil.buildPublishEventsPath()));

                Application a = r.getApplication(getStore());
                // Without an Application or its status, client id and secret stay unset, yet the
                // two variables below are still added with those values.
                if (a != null && a.getStatus() != null) {
                    _ri.setIrisClientId(a.getStatus().getClientId());
                    _ri.setIrisClientSecret(a.getStatus().getClientSecret());
                }
                // Variables are added after the setters because they read back the values just
                // stored on the info.
                _ri.addVariable("tardis.iris.client.id", _ri.getIrisClientId());
                _ri.addVariable("tardis.iris.client.secret", _ri.getIrisClientSecret());
                _ri.addVariable("tardis.iris.url.issuer", _ri.getIrisIssuerUrl());
                _ri.addVariable("tardis.iris.url.token", _ri.getIrisTokenEndpointUrl());
                _ri.addVariable("tardis.stargate.url", _ri.getStargateUrl());
                _ri.addVariable("tardis.horizon.event.url", _ri.getStargatePublishEventUrl());

                String observerUrl = ObserverTeamUtil.getGrafanaUri(getStore(), r.getHub(getStore(), true), r.getTeam(getStore(), true));
                // Objects.equals doesn't throw on null. Only an exact empty string suppresses the
                // observer URL and variable, so a null result still reaches setObserverUrl.
                if (!Objects.equals(observerUrl, "")) {
                    _ri.setObserverUrl(observerUrl);
                    _ri.addVariable("tardis.raccoon.observer.url", observerUrl);
                }

                for (Exposure e : rs.getExposures()) {
                    ExposureInfo _ei = new ExposureInfo();
                    _ri.getExposures().add(_ei);
                    _ei.setBasePath(e.getBasePath());
                    _ei.setUpstream(e.getUpstream());
                    _ei.setEventType(e.getEventType());
                    _ei.setEventCategory(e.getEventCategory());
                    // An explicit approval wins. Otherwise autoApproved true gives AUTO, and false
                    // or null gives SIMPLE; for example, approval null with autoApproved null
                    // yields SIMPLE.
                    _ei.setApproval(e.getApproval() != null ? e.getApproval() : (e.getAutoApproved() != null && e.getAutoApproved() ? ApprovalStrategy.AUTO : ApprovalStrategy.SIMPLE));
                    _ei.setVisibility(e.getVisibility());
                    _ei.setAccessTokenForwarding(e.isAccessTokenForwarding());
                    // Kinds are tested in the order API, event, metrics, so an exposure matching
                    // several is reported as the first. One matching none is marked invalid with a
                    // message.
                    if (e.isApi()) {  // -> API exposure
                        // This drops the first character and turns slashes into hyphens, so
                        // /orders/v1 becomes orders-v1. An empty base path would make substring
                        // throw, failing the whole transform through the outer catch.
                        _ei.setName(e.getBasePath().substring(1).replace("/", "-"));
                        _ei.setKind("API");
                        // Status is set only when the generated resource already exists in the
                        // store; otherwise it stays unset.
                        ApiExposure ae = r.getApiExposure(getStore(), e.getBasePath());
                        if (ae != null) {
                            _ei.setStatus(getOverallStatus(ae));
                        }
                    } else if (e.isEvent()) { // -> EVENT exposure
                        // For example, order.created becomes order-created.
                        _ei.setName(e.getEventType().replace(".", "-"));
                        _ei.setKind("EVENT");
                        EventExposure ee = r.getEventExposure(getStore(), e.getEventType());
                        if (ee != null) {
                            _ei.setStatus(getOverallStatus(ee));
                        }
                    } else if (e.isMetrics()) {
                        _ei.setName(e.getMetricsTenant());
                        _ei.setKind("METRICS_TENANT");
                        MetricsExposure me = r.getMetricsExposure(getStore(), e.getMetricsTenant());
                        if (me != null) {
                            // Unlike the API and event branches, metrics status is computed with
                            // null instead of a Status filled from the hull.
                            _ei.setStatus(Status.getOverallStatus(me, getStore(), null));
                        }
                    } else {
                        _ei.setStatus(Resource.State.invalid.toString());
                        _ei.setMessage("Neither basePath, metricsTenant nor eventType specified");
                    }
                }

                for (Subscription s : rs.getSubscriptions()) {
                    SubscriptionInfo _si = new SubscriptionInfo();
                    _ri.getSubscriptions().add(_si);
                    _si.setBasePath(s.getBasePath());
                    _si.setEventType(s.getEventType());
                    _si.setCallback(s.getCallback());
                    _si.setDeliveryType(s.getDeliveryType());
                    _si.setPayloadType(s.getPayloadType());
                    // A null trigger is left unset. A present one is passed through
                    // YamlUtil.cloneObject instead of being assigned directly.
                    if (s.getTrigger() != null) {
                        _si.setTrigger(YamlUtil.cloneObject(s.getTrigger()));
                    }
                    if (s.isApi()) { // -> API subscription
                        _si.setName(s.getBasePath().substring(1).replace("/", "-"));
                        _si.setKind("API");
                        ApiSubscription as = r.getApiSubscription(getStore(), s.getBasePath());
                        if (as != null) {
                            _si.setStatus(getOverallStatus(as));
                            _si.setStargateApiEndpointUrl(as.getEndpointUrl(getStore()));
                        }
                        // This variable is added even when no ApiSubscription exists, and then
                        // carries an unset URL. For example, base path /orders/v1 gives
                        // tardis.stargate.url.api.orders.v1.
                        _ri.addVariable("tardis.stargate.url.api" + s.getBasePath().replace('/', '.'), _si.getStargateApiEndpointUrl());
                    } else if (s.isEvent()) { // -> EVENT subscription
                        _si.setName(s.getEventType().replace(".", "-"));
                        _si.setKind("EVENT");
                        EventSubscription es = r.getEventSubscription(getStore(), s.getEventType());
                        if (es != null) {
                            _si.setStatus(getOverallStatus(es));
                            if (es.getStatus() != null && es.getStatus().getSubscription() != null) {
                                // This type is fully qualified because it shares its simple name
                                // with the imported horizon EventSubscription. The horizon
                                // resource's status references it, and its status holds the
                                // subscription id.
                                de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription ees = getStore().get(es.getStatus().getSubscription());
                                if (ees != null && ees.getStatus() != null) {
                                    _si.setHorizonSubscriptionId(ees.getStatus().getSubscriptionId());
                                }
                            }
                            // Only server-sent-event delivery gets a URL, built from the SSE base
                            // URL and the subscription id. The id may be unset if the lookup above
                            // found nothing.
                            if (es.getSpec().getDeliveryType() == DeliveryType.server_sent_event) {
                                String sseUrl = Util.buildUrl(es.getServerSendEventUrl(getStore()), _si.getHorizonSubscriptionId());
                                _si.setHorizonSubscriptionUrl(sseUrl);
                                _ri.addVariable("tardis.horizon.subscription.url." + s.getEventType(), _si.getHorizonSubscriptionUrl());
                            }
                        }
                        // This variable is added for every event subscription, even when no id was
                        // found.
                        _ri.addVariable("tardis.horizon.subscription.id." + s.getEventType(), _si.getHorizonSubscriptionId());
                    } else if (s.isMetrics()) {
                        _si.setName(s.getMetricsTenant());
                        _si.setKind("METRICS_TENANT");
                        MetricsSubscription ms = r.getMetricsSubscription(getStore(), s.getMetricsTenant());
                        if (ms != null) {
                            _si.setStatus(Status.getOverallStatus(ms, getStore(), null));
                            MetricsSubscriptionUtil util = new MetricsSubscriptionUtil();
                            // Insert and select URLs are each published only if the
                            // MetricsSubscription spec enables that access. Observe produces no
                            // URL.
                            if (ms.getSpec().isInsert()) {
                                String url = util.getInsertUrl(getStore(), ms);
                                _si.setMetricsTenantInsertUrl(url);
                                _ri.addVariable("tardis.raccoon.insert.url", url);
                            }
                            if (ms.getSpec().isSelect()) {
                                String url = util.getSelectUrl(getStore(), ms);
                                _si.setMetricsTenantSelectUrl(url);
                                _ri.addVariable("tardis.raccoon.select.url", url);
                            }
                        }
                    } else {
                        _si.setStatus(Resource.State.invalid.toString());
                        _si.setMessage("Neither basePath, metricsTenant nor eventType specified");
                    }
                }

                // Authorization data is published only when the rover lists at least one
                // authorization. The chevron application reuses the client id.
                if (Util.isNotEmpty(rs.getAuthorization())) {
                    _ri.setChevronApplication(_ri.getIrisClientId());
                    // z is non-null here because this code sits inside the zone check.
                    _ri.setChevronUrl(z.getPermissionClientUrl(_ri.getIrisClientId()));
                    _ri.addVariable("tardis.chevron.url", _ri.getChevronUrl());
                    _ri.addVariable("tardis.chevron.application", _ri.getChevronApplication());
                    for (Authorization auth : rs.getAuthorization()) {
                        AuthorizationInfo _as = new AuthorizationInfo();
                        _ri.getAuthorization().add(_as);
                        _as.setActions(auth.getActions());
                        _as.setRole(auth.getRole());
                        _as.setResource(auth.getResource());
                        _as.setPermissions(auth.getPermissions());
                    }
                }
            }

            // The rover's transitive hull is scanned so that messages from all related resources
            // reach the info, whether or not the zone was found.
            Collection<Resource> hull = r.buildTransitiveHull(getStore());
            Status s = new Status();
            s.fill(hull);
            // The overall status comes from getOverallStatus, which builds its own hull; s here
            // only supplies the three message lists.
            _ri.setStatus(getOverallStatus(r));
            _ri.setErrors(s.getErrors());
            _ri.setWarnings(s.getWarnings());
            _ri.setInfos(s.getInfos());
            return _ri;
        } catch (Exception x) {
            // This wraps any failure, including failed store lookups above, with the rover for
            // context. The throw keyword requires Util.throwx to return a throwable.
            throw Util.throwx(x, "Can't create info for Rover #1", r);
        }
    }

    /**
     * Collects the resource's transitive hull, using ResourceImpl's own method or StoreUtil for
     * other resources. It fills a Status from that hull and passes it to Status.getOverallStatus.
     * Any exception is logged and yields an empty string, so one unreadable resource leaves a
     * blank status instead of aborting the transform.
     */
    private String getOverallStatus(Resource r) {
        try {
            Status s = new Status();
            Set<Resource> hull;
            if (r instanceof ResourceImpl) {
                hull = ((ResourceImpl) r).buildTransitiveHull(getStore());
            } else {
                hull = StoreUtil.buildTransitiveHull(getStore(), r);
            }
            s.fill(hull);
            return Status.getOverallStatus(r, getStore(), s);
        } catch (Exception e) {
            log.error("can't get overall-status of resource '{}'", r, e);
            return "";
        }

    }


}
