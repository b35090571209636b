/*
 * Reconciles a Listener. It checks in order that the spectre application, its application, the
 * event store zone, the consumer and provider, a listening zone and exactly one listened Api or
 * EventType all exist. It then obtains approvals on the provider and consumer side. When approvals
 * allow, it provisions a RouteListener and EventSubscriptions in the event store zone and records
 * their refs in the listener status. Each failed check marks the listener blocked or failed and
 * returns early, so later steps run only after the earlier ones pass. Deletion has no handling of
 * its own.
 */
package de.meldalio.ei.spectre.core.resource.listener.handler;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.approval.api.resource.approval.util.ApprovalUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.info.annotation.Trafos;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListener;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListenerRef;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerSpec;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerStatus;
import de.meldalio.ei.spectre.api.resource.listener.util.ListenerUtil;
import de.meldalio.ei.spectre.core.foundation.SpectreResourceHandler;
import de.meldalio.ei.spectre.core.resource.listener.trafo.Listener2ApprovalTrafo;
import de.meldalio.ei.spectre.core.resource.listener.trafo.Listener2EventSubscriptionTrafo;
import de.meldalio.ei.spectre.core.resource.listener.trafo.Listener2RouteListenerTrafo;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for Listener. Manages Approvals, RouteListeners and EventSubscriptions
 */
@ResourceUsages
({
	@ResourceUsage(value = Listener.class, type = ResourceUsageType.handle),
	@ResourceUsage(value = EventSubscription.class, type = ResourceUsageType.manage),
	@ResourceUsage(Zone.class),
	@ResourceUsage(Api.class),
	@ResourceUsage(Application.class),
	@ResourceUsage(de.meldalio.ei.spectre.api.resource.application.model.Application.class),
	@ResourceUsage(Approval.class),
	@ResourceUsage(EventType.class),
	@ResourceUsage(EventSubscription.class),
	@ResourceUsage(Route.class),
	@ResourceUsage(RouteListener.class),

})
@Trafos
({
	@Trafo(Listener2ApprovalTrafo.class),
	@Trafo(Listener2EventSubscriptionTrafo.class),
	@Trafo(Listener2RouteListenerTrafo.class)

})
public class ListenerHandler extends SpectreResourceHandler<Listener>
{
	// Passed to setBlocked and setFailure so that each early exit is logged.
	private static final Logger log = LoggerFactory.getLogger(ListenerHandler.class);

	@Override
	protected void fillTargets(Targets t, Listener listener)
	{
		// RouteListener and EventSubscription are always targets. Approval joins the targets only
		// for a deleted listener.
		t.add(RouteListener.class, EventSubscription.class);
		if(listener.isDeleted())
		{
			t.add(Approval.class);
		}
	}

	@Override
	protected void internalResourceUpdated(Listener listener)
	{
		try
		{
			ListenerSpec ls = listener.getSpec();
			ListenerStatus status = listener.getStatus();
			
			// There are two Application types here: the spectre one that belongs to the listener,
			// and the application one reached through it.
			de.meldalio.ei.spectre.api.resource.application.model.Application spectreApp = listener.getApplication(getStore(), false);
			if(spectreApp == null)
			{
				listener.setBlocked(log, "Spectre-Application not found", "Please contact the support");
				return;
			}
			
			Application app = spectreApp.getApplication(getStore(), false);
			if(app == null)
			{
				listener.setBlocked(log, "Application not found", "Please contact the support");
				return;
			}

			Zone z = app.ensureZone(getStore());
			// ez is the event store zone of the listener application's zone. The RouteListener and
			// EventSubscriptions are built against it.
			Zone ez = z.getEventStoreZone(getStore());
			if(ez == null)
			{
				listener.setBlocked(log, "No EventStore specified in Zone '" + z.getName() + "' of listener application", "Use another Zone or contact support");
				return;
			}
			
			Application ca = listener.getConsumer(getStore());
			if(ca == null)			{
				listener.setBlocked(log, "Consumer Application " + ls.getConsumer().getName() + " not found", "Please ensure that Consumer exist or specify an other one");
				return;
			}

			Application pa = listener.getProvider(getStore());
			if(pa == null)			{
				listener.setBlocked(log, "Provider Application " + ls.getProvider().getName() + " not found", "Please ensure that Provider exist or specify an other one");
				return;
			}
			
			Zone paz = pa.ensureZone(getStore());
			Zone caz = ca.ensureZone(getStore());
			// The listening zone is derived from the provider, consumer and event store zones. It
			// is only checked for null here, and null blocks the listener.
			Zone lz = ListenerUtil.getListeningZone(getStore(), paz, caz, ez);
			if(lz == null)
			{
				listener.setBlocked(log, "Consumer and Provider are in Zones without an EventStore specified. So listening is not supported", "Please ensure that Eventstore is specified in zone to use Listener");
				return;
			}
			
			// Specifying both or neither of apiListener and eventListener is a configuration
			// error, so these cases mark the listener as failed rather than blocked.
			if(ls.getApiListener() != null && ls.getEventListener() != null)
			{
				listener.setFailure(log, "Api AND EventType specified for listening", "Remove one of them");
				return;
			}
			
			if(ls.getApiListener() == null && ls.getEventListener() == null)
			{
				listener.setFailure(log, "Neither Api nor EventType specified for listening", "Specify exact one");
				return;
			}

			
			// issue is the Api or EventType being listened to. Both approvals are built for it.
			Resource issue;
			// Check that the listened API or EventType exists
			if(ls.getApiListener() != null)
			{
				Api api = Api.get(getStore(), ls.getApiListener().getApiBasePath(), false);
				if(api == null)
				{
					listener.setFailure(log, "API '" + ls.getApiListener().getApiBasePath() + "' does not exist", "Specify apiBasePath of an existing API");
					return;
				}
				issue = api;
			}
			else
			{
				EventType et = EventType.get(getStore(), ls.getEventListener().getEventType(), false);
				if(et == null)
				{
					listener.setFailure(log, "Event '" + ls.getEventListener().getEventType() + "' does not exist", "Specify eventType of an existing Event");
					return;
				}
				
				issue = et;
			}
			
			String errorMessage = "Listener will not be provisioned";
			
			Listener2ApprovalTrafo l2a = new Listener2ApprovalTrafo().withStore(getStore());
			
			// Build approval on provider side
			Approval providerApproval = apply(status, () -> l2a.transform(listener, spectreApp, pa, issue, true));
			status.setProviderApproval(new ApprovalRef().with(providerApproval));

			// Build approval on consumer side
			Approval consumerApproval = apply(status, () -> l2a.transform(listener, spectreApp, ca, issue, false));
			status.setConsumerApproval(new ApprovalRef().with(consumerApproval));
			
			// A null approval from either side blocks the listener before any grant check.
			if(providerApproval == null || consumerApproval == null)
			{
				listener.setBlocked(log, "Technical problems with Approvals", "Please contact support");
				return;
			}
			
			//Check if approvals are in a granted state
			boolean providerGranted = ApprovalUtil.isGranted(providerApproval);
			boolean consumerGranted = ApprovalUtil.isGranted(consumerApproval);
			
			// Not approved...
			if(!ls.isApproved())
			{
				// Neither provider nor consumer are granted
				if(!providerGranted && !consumerGranted)
				{
					listener.setBlocked(log, errorMessage, "Consumer-Approval is in state '" + ApprovalUtil.getApprovalState(consumerApproval) + "' and Provider-Approval is in state '" + ApprovalUtil.getApprovalState(providerApproval) + "'");
					return;
				}
	
				// consumer is not granted
				if(!consumerGranted)
				{
					listener.setBlocked(log, errorMessage, "Consumer-Approval is in state '" + ApprovalUtil.getApprovalState(consumerApproval) + "'");
					return;
				}
				
				if(!providerGranted)
				{
					listener.setBlocked(log, errorMessage, "Provider-Approval is in state '" + ApprovalUtil.getApprovalState(providerApproval) + "'");
					return;
				}
			}
			
			// Provision RouteListener and EventSubscriptions in the EventStore zone
			
			Listener2RouteListenerTrafo l2rl = new Listener2RouteListenerTrafo().with(ez, getStore());
			RouteListener routeListener = apply(status, () -> l2rl.transform(listener, spectreApp, app));
			status.setRouteListener(new RouteListenerRef().with(routeListener));

			Listener2EventSubscriptionTrafo l2est = new Listener2EventSubscriptionTrafo().with(ez, getStore());		
			// This trafo returns a list that is not yet applied. A null list provisions no
			// subscriptions.
			List<EventSubscription> esl = l2est.transform(listener, spectreApp, app);
			if(esl != null)
			{
				for(EventSubscription es: esl)
				{
					// Each prebuilt subscription is wrapped in a supplier so that it goes through
					// apply with the status like the other targets, and its ref is appended to the
					// status list.
					EventSubscription eventSubscription = apply(status, () -> es);
					status.getEventsubscriptions().add(new EventSubscriptionRef().with(eventSubscription));
				}
			}
		}
		catch(Exception e)
		{
			// Exceptions propagate unchanged to the caller.
			throw e;
		}
	}

	// No deletion-specific work is done here, although fillTargets still adds Approval as a target
	// for deleted listeners.
	@Override
	protected void internalResourceDeleted(Listener listener)
	{
	}
}
