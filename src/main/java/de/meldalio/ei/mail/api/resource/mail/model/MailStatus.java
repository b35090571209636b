package de.meldalio.ei.mail.api.resource.mail.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.Date;

/**
 * When the mail was sent and the hash of what was sent.
 */
public class MailStatus extends ResourceStatusImpl {

	private Date sendDate;

	private String sendHash;

	public void setSendDate(final Date sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendHash(final String sendHash) {
		this.sendHash = sendHash;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public String getSendHash() {
		return sendHash;
	}

}
