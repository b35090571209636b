/*
 * Defines the GitWatcher resource in the mando group and version, holding a GitWatcherSpec that
 * describes the repository, ref and files to watch, and a GitWatcherStatus that records the
 * compared commits and the current run.
 */
package de.meldalio.ei.mando.api.resource.gitwatcher.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.mando.api.foundation.MandoResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * The GitWatcher resource. 
 * Every XX seconds for the required branch(es) or tag(s) a new GitWatcherRun is created if a new git commit exists.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@Group(MandoResource.API_GROUP)
@Version(MandoResource.API_PURE_VERSION)
public class GitWatcher extends MandoResource {

	private GitWatcherSpec spec;

	private GitWatcherStatus status;

	/**
	 * The spec starts as a fresh GitWatcherSpec, so the repository URL and credentials begin as
	 * placeholders; the status stays null until set.
	 */
	public GitWatcher() {
		spec = new GitWatcherSpec();
	}

	/**
	 * Returns a GitWatcherStatus so that a created status matches getStatus.
	 */
	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new GitWatcherStatus();
	}

	public void setSpec(final GitWatcherSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final GitWatcherStatus status) {
		this.status = status;
	}

	@Override
	public GitWatcherSpec getSpec() {
		return spec;
	}

	@Override
	public GitWatcherStatus getStatus() {
		return status;
	}

}
