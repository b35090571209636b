/*
 * Implements the "apply" subcommand on top of the framework's ApplyCommand, with Rover and the
 * specification, roadmap and changelog resources as handled classes. Resources are read through a
 * RoverResourceStoreBuilder that resolves variables and decrypts with the configured key. After
 * applying, postProcessing waits in an operator store for each handled resource and then for the
 * sub-resources labelled as coming from it. All these waits draw on one shared time budget. The
 * collected results are logged and their error count is compared with the expected count. The exit
 * code becomes 1 on a mismatch or on any Rover in the invalid state.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.application.api.resource.ApplicationApi;
import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.cloudwalker.api.resource.CloudWalkerApi;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.EnvironmentApi;
import de.meldalio.ei.foundation.resource.command.ApplyCommand;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.PropertyAlias;
import de.meldalio.ei.foundation.utilities.PropertyAliases;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.HorizonApi;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.organization.api.resource.OrganizationApi;
import de.meldalio.ei.raccoon.api.resource.RaccoonApi;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.rover.api.resource.RoverApi;
import de.meldalio.ei.rover.api.resource.apichangelog.model.ApiChangelog;
import de.meldalio.ei.rover.api.resource.apiroadmap.model.ApiRoadmap;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.core.builder.RoverResourceStoreBuilder;
import de.meldalio.ei.spectre.api.resource.SpectreApi;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.stargate.api.resource.StargateApi;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import picocli.CommandLine;

@CommandLine.Command(name = "apply", description = "Apply all resources found in file or directory")
@ResourceUsages({
	@ResourceUsage(RoverApi.class),
	@ResourceUsage(SpectreApi.class),
	@ResourceUsage(StargateApi.class),
	@ResourceUsage(HorizonApi.class),
	@ResourceUsage(RaccoonApi.class),
	@ResourceUsage(CloudWalkerApi.class),
	@ResourceUsage(ApplicationApi.class),
	@ResourceUsage(EnvironmentApi.class),
	@ResourceUsage(OrganizationApi.class)
})
@PropertyAliases({
	// Lets "rover.token" and "rover.token.file" be given in place of the generic resource store
	// token properties.
	@PropertyAlias(property = "resourcestore.token", alias = Constants.ROVER_TOKEN),
	@PropertyAlias(property = "resourcestore.token.file", alias = Constants.ROVER_TOKEN_FILE),
})
@Slf4j
public class Apply extends ApplyCommand {
	
	// Remaining wait budget in seconds. It is reset from getWaitTimeout at the start of
	// postProcessing, and each wait reduces it, so all waits of one run share it.
	private int waitTimeout = 120;

	// Registers the resource classes this command handles. The base filterHandledResources selects
	// among these the items waited for after applying.
	public Apply() {
		setAdjustLabels(true);
		getHandledResourceClasses().add(Rover.class);
		getHandledResourceClasses().add(ApiSpecification.class);
		getHandledResourceClasses().add(EventSpecification.class);
		getHandledResourceClasses().add(FileSpecification.class);
		getHandledResourceClasses().add(ApiRoadmap.class);
		getHandledResourceClasses().add(ApiChangelog.class);
	}
	
	@Override
	public void setLogLevel(String logLevel) {
		CommandUtil.setLogLevel(this, logLevel);
	}

	@Override
	protected void buildToken() {
		super.buildToken();
		// The token built by the base class is passed through stripToken before use.
		setToken(EnvironmentUtil.stripToken(getToken()));
	}

	@Override
	protected String buildDefaultToken() {
		// No default token exists; missingToken reports that the rover token environment variable
		// must be set.
		return CommandUtil.missingToken();
	}

	@Override
	protected ResourceStoreBuilder createBuilder(ResourceStore store) {
		return new RoverResourceStoreBuilder(store)
				.withResolvingVariables()
				.withDefaultNamespace(getDefaultNamespace())
				.withAdditionalNamespaces(getAdditionalNamespaces())
				.withEncryptionKey(getEncryptionKey());
	}

	// Waits up to the remaining budget for the item and subtracts the whole seconds spent. It then
	// returns the store's current copy, which may be null. Example: with a budget of 120, a 30.7 s
	// wait leaves 90.
	private Resource wait(ResourceStore store, ResourceItem ri) {
		log.debug("Waiting {} seconds for '{}' ...", waitTimeout, ri);
		long startTime = System.currentTimeMillis();
		StoreUtil.waitForResource(store, ri, waitTimeout);
		// The cast applies to the millisecond difference before the integer division, so 2999 ms
		// counts as 2 seconds.
		int elapsedTime = (int) (System.currentTimeMillis() - startTime) / 1000;
		waitTimeout = waitTimeout - elapsedTime;
		log.debug("Resource '{}' finished in {} seconds", ri, elapsedTime);
		return store.get(ri);
	}

	@Override
	protected void postProcessing(Set<ResourceItem> ris, int expectedErrors, boolean delete) {
		try {
			waitTimeout = getWaitTimeout();
			for (ResourceItem ri : ris) {
				// An invalid Rover marks the run as failed even when the waiting below is skipped.
				if (ri instanceof Rover && Resource.State.invalid.equals(((Rover) ri).getState())) {
					setCurrentExitCode(1);
				}
			}
			// In regression mode, or with -w 0, there is no waiting and no error comparison.
			if (Util.isRegression() || waitTimeout == 0) {
				return;
			}
			log.info("Waiting {} seconds for resources to be processed ...", waitTimeout);
			// Only handled top-level resources are waited for directly; their sub-resources are
			// found afterwards through labels.
			Set<ResourceItem> sris = super.filterHandledResources(ris);
			// Waiting and reading use an operator store derived from the team in the default
			// namespace.
			ResourceStore store = CommandUtil.createOperatorStore(this);
			Set<Resource> rs = new HashSet<>();
			long baseTime = System.currentTimeMillis();
			for (ResourceItem sri : sris) {
				Resource sr = wait(store, sri);
				// A resource that is still not found after waiting is skipped, and no
				// sub-resources are searched for it.
				if (sr == null) {
					continue;
				}
				rs.add(sr);
				log.debug("Waiting for sub-resources of '{}' ...", sri);
				// Sub-resources are those carrying the parent's source labels, such as an
				// ApiExposure or Listener created from a Rover.
				Map<String, String> labels = new SourceLabel(sr);
				// The sub-resource classes depend on the parent type. ApiRoadmap and ApiChangelog
				// match no branch, so only the resources themselves are waited for.
				Set<Class<? extends Resource>> rcs = new HashSet<>();
				if (sr instanceof Rover) {
					rcs.add(Application.class);
					rcs.add(ApiExposure.class);
					rcs.add(ApiSubscription.class);
					rcs.add(EventExposure.class);
					rcs.add(EventSubscription.class);
					rcs.add(de.meldalio.ei.spectre.api.resource.application.model.Application.class);
					rcs.add(Listener.class);
					rcs.add(MetricsExposure.class);
					rcs.add(MetricsSubscription.class);
					rcs.add(FileExposure.class);
					rcs.add(FileSubscription.class);
				} else if (sr instanceof ApiSpecification) {
					rcs.add(Api.class);
				} else if (sr instanceof EventSpecification) {
					rcs.add(EventType.class);
				} else if (sr instanceof FileSpecification) {
					rcs.add(FileType.class);
				}
				for (Class<? extends Resource> rc : rcs) {
					// Sub-resources are looked up only in the default namespace, and each is
					// waited on with whatever budget remains.
					Collection<Resource> trs = store.getAll(rc, getDefaultNamespace(), labels, null);
					for (ResourceItem tri : trs) {
						Resource tr = wait(store, tri);
						if (tr != null) {
							rs.add(tr);
						}
					}
				}
			}
			// The error count covers parents and sub-resources together. Any difference from
			// expectedErrors, including fewer errors, sets exit code 1.
			int errors = ResourceUtil.logResources(rs, store, isVerbose());
			if (errors != expectedErrors) {
				log.error(Util.msg("Expected #1 errors, but #2 found", expectedErrors, errors));
				setCurrentExitCode(1);
			}
		} catch (Exception e) {
			// The failure is wrapped with the number of items that were being post-processed.
			throw Util.throwx(e, "can't post processing #1 resources", ris.size());
		}
	}
	
	@Override
	public void initialize() {
		// Activities are checked only after the base initialization has set up the store and the
		// namespace.
		super.initialize();
		CommandUtil.checkActivities(this);
	}
}
