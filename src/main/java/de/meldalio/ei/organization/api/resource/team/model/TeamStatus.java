/*
 * Observed state recorded for a team and the status type Team creates through
 * internalCreateStatus. It holds the namespace, four token strings named for admin, deployer,
 * operator and UI, and references to image pull secrets, a mail resource, a service account, role
 * bindings and Git watchers. The class carries the GlobalResource annotation. Every setter
 * replaces its field with the object passed in, with no copying or checks.
 */
package de.meldalio.ei.organization.api.resource.team.model;

import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.RoleBindingRef;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccountRef;
import de.meldalio.ei.mail.api.resource.mail.model.MailRef;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcherRef;

import java.util.ArrayList;
import java.util.List;

@GlobalResource
public class TeamStatus extends ResourceStatusImpl {

	/**
	 * Stored as given; nothing in this class ties it to the Team resource's own namespace.
	 */
	private String namespace;

	private String adminToken;
	private String deployerToken;
	private String operatorToken;
	private String uiToken;

	/**
	 * The list fields start empty, while mail and serviceAccount start null until set.
	 */
	private List<SecretRef> imagePullSecrets = new ArrayList<>();

	private MailRef mail;
	private ServiceAccountRef serviceAccount;

	private List<RoleBindingRef> roleBindings = new ArrayList<>();

	/**
	 * Holds GitWatcherRef references, a different type from the GitWatcher entries kept in
	 * TeamSpec.
	 */
	private List<GitWatcherRef> gitWatchers = new ArrayList<>();

	public TeamStatus() {

	}

	public void setNamespace(final String namespace) {
		this.namespace = namespace;
	}

	public void setAdminToken(final String adminToken) {
		this.adminToken = adminToken;
	}

	public void setDeployerToken(final String deployerToken) {
		this.deployerToken = deployerToken;
	}

	public void setOperatorToken(final String operatorToken) {
		this.operatorToken = operatorToken;
	}

	public void setUiToken(final String uiToken) {
		this.uiToken = uiToken;
	}

	public void setImagePullSecrets(List<SecretRef> imagePullSecrets) {
		this.imagePullSecrets = imagePullSecrets;
	}

	public void setMail(final MailRef mail) {
		this.mail = mail;
	}

	public void setServiceAccount(final ServiceAccountRef serviceAccount) {
		this.serviceAccount = serviceAccount;
	}

	public void setRoleBindings(List<RoleBindingRef> roleBindings) {
		this.roleBindings = roleBindings;
	}

	public void setGitWatchers(final List<GitWatcherRef> gitWatchers) {
		this.gitWatchers = gitWatchers;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public String getAdminToken() {
		return this.adminToken;
	}

	public String getDeployerToken() {
		return this.deployerToken;
	}

	public String getOperatorToken() {
		return this.operatorToken;
	}

	public String getUiToken() {
		return this.uiToken;
	}

	public List<SecretRef> getImagePullSecrets() {
		return this.imagePullSecrets;
	}

	public MailRef getMail() {
		return this.mail;
	}

	public ServiceAccountRef getServiceAccount() {
		return this.serviceAccount;
	}

	public List<RoleBindingRef> getRoleBindings() {
		return this.roleBindings;
	}

	public List<GitWatcherRef> getGitWatchers() {
		return this.gitWatchers;
	}

}
