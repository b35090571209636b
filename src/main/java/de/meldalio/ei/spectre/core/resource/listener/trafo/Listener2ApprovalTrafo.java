/*
 * Builds an Approval resource that asks the deciding application's team to let a listener listen
 * to an API or an event type. transform derives the approval name from the listener plus a
 * provider or consumer suffix. If an approval with that name is already stored, it is returned
 * untouched. Otherwise transform fills the requester and decider parties through fillParty, adds
 * UI links from the environment and the issue's kind and label, and sets a strategy that grants at
 * once when requester and decider share hub and team. An OutdatedSourceException is rethrown, and
 * any other exception becomes the result of failure(listener, x).
 */
package de.meldalio.ei.spectre.core.resource.listener.trafo;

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
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.core.foundation.SpectreConstants;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import java.util.Date;

/**
 * Transform a Listener into an approval
 * 
 */

@TrafoSource(Listener.class)
@TrafoInfos({
   @TrafoInfo(Api.class),
   @TrafoInfo(EventType.class),
   @TrafoInfo(Application.class),
   @TrafoInfo(Environment.class) })
@TrafoTarget(Approval.class)
public class Listener2ApprovalTrafo extends SpectreTrafo implements SpectreConstants {


   // isProvider picks both the name suffix and the wording of the auto-approval comment. issue
   // must be an Api or an EventType; any other resource raises NotSupportedException, which the
   // generic catch below turns into failure(listener, x).
   public Approval transform(Listener listener, Application listenerApp, de.meldalio.ei.application.api.resource.application.model.Application deciderApp,
         Resource issue, boolean isProvider) {

      try {
         String context = isProvider ? "provider" : "consumer";
         // For example, if buildApprovalName yields "x" and isProvider is false, the name is
         // "x--consumer", so the provider-side and consumer-side approvals of one listener are
         // separate resources.
         ApprovalRef approvalRef = new ApprovalRef().withNamespace(listener.getNamespace()).withName(ApprovalUtil.buildApprovalName(listener) + "--" + context);
         Approval approval = getStore().get(approvalRef);

         // if there is already an approval, do not change it
         if (approval == null) {

            // An approval that already exists skips this whole block, so a decision recorded on it
            // is never overwritten by a later run.
            approval = buildModifiableResource(getStore(), approvalRef, listener, listener);
            approval.getSpec().setContext(context);
            ApprovalParty requester = new ApprovalParty();
            approval.getSpec().setRequester(requester);
            // The owner's hub and team become the requester's fields, and these are what the
            // strategy check below compares against the decider.
            de.meldalio.ei.application.api.resource.application.model.Application listenerOwner = listenerApp.getApplication(getStore(), true);
            fillParty(requester, listenerOwner);

            Environment environment = Environment.get(getStore(), true);
            // set ref to listener
            approval.getSpec().setResource(new GenericResourceRef().with(listener));
            approval.getSpec().setEnvironment(environment.getSpec().getName());
            // With mission-control URL "M" and environment name "E", baseUrl is "M/E"; both UI
            // links hang off it.
            String baseUrl = environment.getSpec().getMissionControlUrl() + "/" + environment.getSpec().getName();

            // With hub "h", team "t" and listener application name "a", the id is "h--t.a".
            String listenerAppId = listenerOwner.getSpec().getHub() + "--" + listenerOwner.getSpec().getTeam() + "." + listenerApp.getName();
            approval.getSpec().setRequesterUiUrl(baseUrl + "/applications/" + listenerAppId + "/eventtypes/listeners");
            approval.getSpec().setDeciderUiUrl(baseUrl + "/approvals/listeners");

            // The resource label is the API base path or the event type, and the description below
            // reuses it.
            if (issue instanceof Api) {
               approval.getSpec().setResourceKind("Api");
               Api api = (Api) issue;
               approval.getSpec().setResourceLabel(api.getSpec().getBasePath());
            }

            else if (issue instanceof EventType) {
               approval.getSpec().setResourceKind("Event"); // XXX Kind
               EventType eventType = (EventType) issue;
               approval.getSpec().setResourceLabel(eventType.getSpec().getType());
            }

            else
               throw new NotSupportedException();

            approval.getSpec().setResourceAction("listening");
            String description;
            description = Util.msg("Application #1 of team #2 of hub #3 requests listening to API #4", listenerApp.getName(), listenerOwner.getSpec().getTeam(),
                  listenerOwner.getSpec().getHub(), approval.getSpec().getResourceLabel());
            approval.getSpec().setDescription(description);

            // set approval strategy
            boolean sameHub = StringUtil.isEquals(requester.getHub(), deciderApp.getSpec().getHub());
            // Team names are compared only when the hubs match. For example, requester hub "h"
            // with team "t" against decider hub "h2" with team "t" gives SIMPLE.
            boolean sameTeam = sameHub && StringUtil.isEquals(requester.getTeam(), deciderApp.getSpec().getTeam());
            ApprovalStrategy strategy = sameTeam ? ApprovalStrategy.AUTO : ApprovalStrategy.SIMPLE;
            approval.getSpec().setStrategy(strategy);

            approval.getSpec().setComment("");
            approval.getSpec().setTimestamp(new Date());

            // auto approve same team approvals
            if (strategy == ApprovalStrategy.AUTO) {
               // An AUTO approval is created already GRANTED. Its comment says "exposed" on the
               // provider side and "consumed" on the consumer side.
               approval.getSpec().setState(ApprovalState.GRANTED);
               approval.getSpec().setComment("Auto-approved: Because API is " + (isProvider ? "exposed" : "consumed") + " by the same Team");
            }

            else {
               approval.getSpec().setState(ApprovalState.PENDING);
               approval.getSpec().setComment("Initial");
            }

            // Only approvals that need a manual decision get the default Expiration; auto-granted
            // ones have none set here.
            if (strategy != ApprovalStrategy.AUTO) {
               // default expiration policy
               approval.getSpec().setExpiration(new Expiration());
            }

            // The decider is filled with the same field mapping as the requester, but from
            // deciderApp.
            ApprovalParty decider = new ApprovalParty();
            approval.getSpec().setDecider(decider);
            fillParty(decider, deciderApp);
         }

         return approval;
      }

      catch (OutdatedSourceException x) {
         // This is rethrown so the caller sees an outdated source. The catch must come before the
         // generic one, which would otherwise swallow it into failure.
         throw x;
      }

      catch (Exception x) {
         return failure(listener, x);
      }
   }


   // Copies the application's kind, its name as the id, and its hub, team and team email. The
   // strategy check reads hub and team from the party, so fillParty must run on the requester
   // before that check.
   private void fillParty(ApprovalParty party, de.meldalio.ei.application.api.resource.application.model.Application app) {
      party.setResourceKind(app.getKind());
      party.setResourceId(app.getName());
      party.setHub(app.getSpec().getHub());
      party.setTeam(app.getSpec().getTeam());
      party.setEmail(app.getSpec().getTeamEmail());
   }
}
