/*
 * Defines the Mail resource under the Kubernetes legacy group and version, flagged as uncached and
 * read with Jackson's default bean deserializer; it holds a MailSpec and a MailStatus behind
 * getters that narrow the base types.
 */
package de.meldalio.ei.mail.api.resource.mail.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.mail.api.foundation.KubernetesLegacyResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * The Mail resource
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@Group(KubernetesLegacyResource.API_GROUP)
@Version(KubernetesLegacyResource.API_PURE_VERSION)
@UncachedResource
public class Mail extends KubernetesLegacyResource {

	/**
	 * Property key for the mail retention time in days, paired with the default of 7 below.
	 */
	public static final String MAIL_RETENTION_TIME_DAYS = "mail.retention.time.days";

	public static final int MAIL_RETENTION_TIME_DAYS_DEFAULT = 7;

	private MailSpec spec;

	private MailStatus status;

	/**
	 * The spec starts non-null, while the status stays null until setStatus supplies one.
	 */
	public Mail() {
		spec = new MailSpec();
	}

	/**
	 * Returns a MailStatus so that a created status has the type getStatus declares.
	 */
	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new MailStatus();
	}

	public void setSpec(final MailSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final MailStatus status) {
		this.status = status;
	}

	@Override
	public MailSpec getSpec() {
		return spec;
	}

	@Override
	public MailStatus getStatus() {
		return status;
	}

}
