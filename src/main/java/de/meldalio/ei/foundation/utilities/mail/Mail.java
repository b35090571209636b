package de.meldalio.ei.foundation.utilities.mail;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A mail as handed to a MailService; the text is html.
 */
@Getter
@Setter
public class Mail {
	private List<String> to = new ArrayList<>();
	private List<String> cc = new ArrayList<>();
	private List<String> bcc = new ArrayList<>();
	private String from;
	private String subject;
	private String text;
}
