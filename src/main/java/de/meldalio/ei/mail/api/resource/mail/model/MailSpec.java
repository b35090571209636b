/*
 * Bean holding one mail's sender, recipient lists, subject and text, each with a plain getter and
 * setter and no checks.
 */
package de.meldalio.ei.mail.api.resource.mail.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail to send: the same fields as the foundation mail.
 */
public class MailSpec extends ResourceSpecImpl {

	private String from;

	/**
	 * The three lists start empty, so getTo, getCc and getBcc are non-null on a fresh spec;
	 * passing null to a setter makes that getter return null.
	 */
	private List<String> to = new ArrayList<>();

	private List<String> cc = new ArrayList<>();

	private List<String> bcc = new ArrayList<>();

	private String subject;

	private String text;

	public void setFrom(final String from) {
		this.from = from;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show here, and a
	 * list from getTo can be changed in place.
	 */
	public void setTo(final List<String> to) {
		this.to = to;
	}

	public void setCc(final List<String> cc) {
		this.cc = cc;
	}

	public void setBcc(final List<String> bcc) {
		this.bcc = bcc;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public List<String> getTo() {
		return to;
	}

	public List<String> getCc() {
		return cc;
	}

	public List<String> getBcc() {
		return bcc;
	}

	public String getSubject() {
		return subject;
	}

	public String getText() {
		return text;
	}

}
