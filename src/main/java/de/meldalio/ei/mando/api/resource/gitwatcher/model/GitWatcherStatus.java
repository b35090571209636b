package de.meldalio.ei.mando.api.resource.gitwatcher.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.mando.api.resource.gitwatcherrun.model.GitWatcherRunRef;

/**
 * The status of the GitWatcher
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class GitWatcherStatus extends ResourceStatusImpl {

	/**
	 * The requested branch or tag ref.
	 */
	private String ref;

	/**
	 * The commit which was compared during previous run.
	 */
	private String lastCommit;

	/**
	 * The commit which is compared during the current run.
	 */
	private String commit;

	/**
	 * The current run.
	 */
	private GitWatcherRunRef run;

	public void setRef(final String ref) {
		this.ref = ref;
	}

	/**
	 * lastCommit and commit are separate fields; nothing here moves commit into lastCommit, so
	 * whoever starts a run must set both.
	 */
	public void setLastCommit(final String lastCommit) {
		this.lastCommit = lastCommit;
	}

	public void setCommit(final String commit) {
		this.commit = commit;
	}

	/**
	 * Holds only a reference to the run, not the run itself; null when no run is set.
	 */
	public void setRun(final GitWatcherRunRef run) {
		this.run = run;
	}

	public String getRef() {
		return ref;
	}

	public String getLastCommit() {
		return lastCommit;
	}

	public String getCommit() {
		return commit;
	}

	public GitWatcherRunRef getRun() {
		return run;
	}

}
