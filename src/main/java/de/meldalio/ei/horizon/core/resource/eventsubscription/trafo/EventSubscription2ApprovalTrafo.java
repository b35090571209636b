/*
 * Builds or refreshes the Approval for a Horizon event subscription. transform looks the approval
 * up in the store by a name derived from the subscription. Only when none exists does it fill in
 * the requester, resource data, description, UI links, strategy, state and comment. The decider is
 * then set on every call where an exposure is passed, from the exposure's current provider
 * application. fillParty copies identity and contact fields from an Application into either party.
 */
package de.meldalio.ei.horizon.core.resource.eventsubscription.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalParty;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalState;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.approval.api.resource.approval.model.Expiration;
import de.meldalio.ei.approval.api.resource.approval.util.ApprovalUtil;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonConstants;
import de.meldalio.ei.horizon.core.foundation.HorizonTrafo;

import java.util.Date;

@TrafoSource(de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription.class)
@TrafoInfos({
        @TrafoInfo(de.meldalio.ei.horizon.api.resource.eventtype.model.EventType.class),
        @TrafoInfo(de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure.class),
        @TrafoInfo(Application.class),
        @TrafoInfo(Environment.class),
})

@TrafoTarget(Approval.class)
public class EventSubscription2ApprovalTrafo extends HorizonTrafo implements HorizonConstants {

    // consumerApp and et are read only when the approval is created here; on later calls they play
    // no part in the result.
    public Approval transform(EventSubscription es, Application consumerApp, EventType et, EventExposure ee) {
        try {

            ApprovalRef ar = (ApprovalRef) new ApprovalRef()
                    .withNamespace(es.getNamespace())
                    .withName(ApprovalUtil.buildApprovalName(es));
            // If an approval already exists, its state, strategy, comment and expiration are kept
            // as they are, and only the decider below is replaced.
            Approval a = (Approval) getStore().get(ar);

            if (a == null) {
                a = buildModifiableResource(getStore(), ar, es, es);

                // set the requester
                ApprovalParty requester = new ApprovalParty();
                a.getSpec().setRequester(requester);
                // The requester must be filled before the strategy is evaluated, because the
                // same-hub check below reads requester.getHub().
                fillParty(requester, consumerApp);

                // first, we set the static infos
                Environment e = Environment.get(getStore(), true);
                // The resource reference points back at the source subscription, and the label is
                // the subscription's event type string.
                a.getSpec().setResource((GenericResourceRef) new GenericResourceRef().with(es));
                a.getSpec().setResourceKind("Event");
                a.getSpec().setResourceLabel(es.getSpec().getEventType());
                a.getSpec().setResourceAction("subscription");
                a.getSpec().setEnvironment(e.getSpec().getName());
                String d = Util.msg("Application #1 of team #2 of hub #3 requests subscription to Event #4",
                        consumerApp.getName(),
                        consumerApp.getSpec().getTeam(),
                        consumerApp.getSpec().getHub(),
                        et.getSpec().getType());
                a.getSpec().setDescription(d);

                String baseUrl = e.getSpec().getMissionControlUrl() + "/" + e.getSpec().getName();
                // Example: hub "h1", team "t1", name "app" gives "h1--t1.app", so the requester
                // link ends in "/applications/h1--t1.app/eventtypes/subscriptions".
                String consumerAppId = consumerApp.getSpec().getHub() + "--" + consumerApp.getSpec().getTeam() + "." + consumerApp.getName();
                a.getSpec().setRequesterUiUrl(baseUrl + "/applications/" + consumerAppId + "/eventtypes/subscriptions");
                a.getSpec().setDeciderUiUrl(baseUrl + "/approvals/eventtypes");


                // evaluate the auto-approved flag
                Application providerApp = ee.getApplication(getStore(), true);
                boolean sameHub = StringUtil.isEquals(requester.getHub(), providerApp.getSpec().getHub());
                // Team equality counts only within the same hub, so equal team names in different
                // hubs do not trigger auto-approval.
                boolean sameTeam = sameHub && StringUtil.isEquals(requester.getTeam(), providerApp.getSpec().getTeam());
                // A same-team request is always AUTO, whatever the exposure says; otherwise the
                // strategy comes from the exposure's auto-approved flag and approval setting.
                ApprovalStrategy s = sameTeam ? ApprovalStrategy.AUTO : ApprovalStrategy.get(ee.getSpec().getAutoApproved(), ee.getSpec().getApproval());
                a.getSpec().setStrategy(s);
                a.getSpec().setComment("");
                a.getSpec().setTimestamp(new Date());

                // An AUTO strategy is granted at once, and the comment records whether the
                // same-team rule or the exposure setting caused it.
                if (s == ApprovalStrategy.AUTO) {
                    a.getSpec().setState(ApprovalState.GRANTED);
                    if (sameTeam) {
                        a.getSpec().setComment("Auto-approved: Because Event is exposed by the same Team");
                    } else {
                        a.getSpec().setComment("Auto-approved: Because Exposure is auto-approved");
                    }
                } else {
                    a.getSpec().setState(ApprovalState.PENDING);
                    a.getSpec().setComment("Initial");
                }

                // Only non-AUTO (pending) approvals get an Expiration object; granted auto
                // approvals have none set here.
                if (s != ApprovalStrategy.AUTO) {
                    a.getSpec().setExpiration(new Expiration());
                }
            }

            // set the decider
            if (ee != null) {
                // The provider application is resolved again here because this block also runs for
                // approvals loaded from the store.
                Application providerApp = ee.getApplication(getStore(), true);
                ApprovalParty decider = new ApprovalParty();
                a.getSpec().setDecider(decider);
                fillParty(decider, providerApp);
            }

            return a;

        } catch (OutdatedSourceException x) {
            // Outdated-source errors are rethrown unchanged instead of being turned into a failure
            // result.
            throw x;
        } catch (Exception x) {
            // Any other error, such as a missing required resource, yields the failure result for
            // the subscription instead of an exception.
            return failure(es, x);
        }
    }

    // Fills the party from the application: its kind and name serve as resource id, hub and team
    // come from its spec, and the email is the team email.
    private void fillParty(ApprovalParty p, Application a) {
        p.setResourceKind(a.getKind());
        p.setResourceId(a.getName());
        p.setHub(a.getSpec().getHub());
        p.setTeam(a.getSpec().getTeam());
        p.setEmail(a.getSpec().getTeamEmail());
    }

}
