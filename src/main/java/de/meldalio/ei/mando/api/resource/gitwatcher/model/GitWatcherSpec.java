package de.meldalio.ei.mando.api.resource.gitwatcher.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The spec of the resource
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class GitWatcherSpec implements ResourceSpec {

	///////////////////////////////////////////////////////////////////
	// repository //
	///////////////////////////////////////////////////////////////////

	private String repositoryUrl = "${CI_PROJECT_URL}";

	/**
	 * The branch or tag ref at the git repository which is compared to detect if a new GitWatcherRun must be planned
	 */
	private String ref;

	/**
	 * Like repositoryUrl, these defaults are literal placeholder strings equal to the
	 * MandoConstants *_VAR values; nothing here resolves them.
	 */
	private String username = "${GITLAB_USERNAME}";

	private String password = "${GITLAB_PASSWORD}";

	/**
	 * The interval in seconds which is used to check if a new commit is available
	 */
	private Integer intervalSeconds;

	///////////////////////////////////////////////////////////////////
	// defaults //
	///////////////////////////////////////////////////////////////////

	/**
	 * The default namespace - null if the identical namespace of the GitWatcher should be used.
	 */
	private String namespace;

	/**
	 * The protection flag- null if the identical protection should be used.
	 */
	private Boolean protection;

	/**
	 * A list of resource types and resource plurals which exist in the repository and which should be deleted automatically before new resources are created.
	 */
	private List<ResourceInfo> autoDeletedTypes = new ArrayList<>();

	/**
	 * A list of static labels which are added to all resources which are extracted from the repository.
	 */
	private Map<String, String> labels = new HashMap<>();

	/**
	 * A list of variables which can be used to replace variables inside the yaml files using $...
	 */
	private Map<String, String> variables = new HashMap<>();

	///////////////////////////////////////////////////////////////////
	// files //
	///////////////////////////////////////////////////////////////////

	private String path;

	/**
	 * The minimum definition a file to link is the path. The other settings (namespace, protection...) can be overriden.
	 * The path supports the kubernetes wildcard format e.g.
	 * /mikrogatewt2/deploy/generated/[0]/[1].yaml
	 * /mikrogatewt2/deploy/generated/(.).yaml
	 */
	List<FileLink> files = new ArrayList<>();

	/**
	 * The threadpool size. Defines how many GitWatcherThreads will run concurrently to compare the files of the target namespace with the files inside the git repository as parts of a
	 * GitWatcherRun.
	 *
	 * Increase this value only to avoid that some yaml files are rarely updated due to the fact that other yaml files are very "expensive" to process.
	 */
	private Integer threadPoolSize;

	/**
	 * Nothing is set here; the field initialisers supply the defaults, and ref, intervalSeconds,
	 * namespace, protection, path and threadPoolSize stay null until set.
	 */
	public GitWatcherSpec() {
	}

	public void setRepositoryUrl(final String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public void setRef(final String ref) {
		this.ref = ref;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	/**
	 * Boxed, so null means not configured and readers need their own fallback; zero or negative
	 * values are not rejected here.
	 */
	public void setIntervalSeconds(final Integer intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}

	public void setNamespace(final String namespace) {
		this.namespace = namespace;
	}

	public void setProtection(final Boolean protection) {
		this.protection = protection;
	}

	/**
	 * Setters replace lists and maps wholesale, so passing null overwrites the empty default.
	 */
	public void setAutoDeletedTypes(final List<ResourceInfo> autoDeletedTypes) {
		this.autoDeletedTypes = autoDeletedTypes;
	}

	public void setLabels(final Map<String, String> labels) {
		this.labels = labels;
	}

	public void setVariables(final Map<String, String> variables) {
		this.variables = variables;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public void setFiles(final List<FileLink> files) {
		this.files = files;
	}

	/**
	 * Null when unset; no lower or upper bound is checked here.
	 */
	public void setThreadPoolSize(final Integer threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public String getRef() {
		return ref;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the stored text as it is; without a setter call this is the placeholder string.
	 */
	public String getPassword() {
		return password;
	}

	public Integer getIntervalSeconds() {
		return intervalSeconds;
	}

	public String getNamespace() {
		return namespace;
	}

	public Boolean getProtection() {
		return protection;
	}

	public List<ResourceInfo> getAutoDeletedTypes() {
		return autoDeletedTypes;
	}

	public Map<String, String> getLabels() {
		return labels;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the live list, so callers adding to it change this spec.
	 */
	public List<FileLink> getFiles() {
		return files;
	}

	public Integer getThreadPoolSize() {
		return threadPoolSize;
	}

}
