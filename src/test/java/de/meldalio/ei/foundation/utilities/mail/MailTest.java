/*
 * Tests the mail package. MailUtil.getMailService picks an implementation from static settings and
 * system properties, WelcomeMail renders an HTML template, and each service delivers a Mail its
 * own way. SMTP sends go to a GreenMail server on a free port, the HTTP client talks to a
 * mail-service process, and the file service writes into a temporary directory. reset clears the
 * mail dir, service URL, regression flag and SMTP properties after each test, because they are
 * global and decide which service the next getMailService call returns.
 */
package de.meldalio.ei.foundation.utilities.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import de.meldalio.ei.foundation.utilities.StubProcess;
import de.meldalio.ei.foundation.utilities.Util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailTest {

	/** Renders WelcomeMail.html next to it. */
	public static class WelcomeMail extends AbstractMailTemplate {
		private final String name;
		private final boolean admin;

		WelcomeMail(String name, boolean admin) {
			this.name = name;
			this.admin = admin;
		}

		public String getName() {
			return name;
		}

		public boolean isAdmin() {
			return admin;
		}
	}

	/**
	 * The sender is always the same. to may be empty, which the "Nobody" and "x" cases use to
	 * provoke rejection.
	 */
	static Mail mail(String subject, String text, String... to) {
		Mail m = new Mail();
		m.setFrom("shop@example.org");
		m.setSubject(subject);
		m.setText(text);
		m.getTo().addAll(List.of(to));
		return m;
	}

	@AfterEach
	void reset() {
		MailUtil.setMailDir(null);
		MailUtil.setMailServiceUrl(null);
		Util.setRegression(false);
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.auth");
	}

	@Test
	void sendsATemplatedMailOverSmtp() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			// With neither a mail dir nor a service URL set, these properties make getMailService
			// return a DirectMailService aimed at the GreenMail port.
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
			MailService service = MailUtil.getMailService();
			assertInstanceOf(DirectMailService.class, service);

			// Of the two recipients, only the valid address receives the message.
			service.sendMail(mail("Welcome", new WelcomeMail("Ann", true).parseTemplate(), "ann@example.org", "not an address"));

			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length); // the invalid address is dropped
			assertEquals("Welcome", received[0].getSubject());
			assertEquals("ann@example.org", received[0].getAllRecipients()[0].toString());
			String body = (String) received[0].getContent();
			assertTrue(received[0].getContentType().startsWith("text/html"), received[0].getContentType());
			assertTrue(body.contains("<p>Hello <span>Ann</span>,</p>") && body.contains("you can manage the shop."), body);
			// non-ASCII subject and body arrive intact
			service.sendMail(mail("Hej \u00c5sa", "<p>\u00c5sa</p>", "asa@example.org"));
			assertEquals("Hej \u00c5sa", smtp.getReceivedMessages()[1].getSubject());
			assertEquals("<p>\u00c5sa</p>", smtp.getReceivedMessages()[1].getContent());
			// the SMTP settings reach the session: auth without credentials can't connect
			System.setProperty("mail.smtp.auth", "true");
			// The new DirectMailService picks up mail.smtp.auth=true. With no credentials set,
			// testConnection fails authentication. The property is cleared at once so later sends
			// are unaffected.
			assertThrows(AuthenticationFailedException.class, () -> new DirectMailService().testConnection());
			System.clearProperty("mail.smtp.auth");
		} finally {
			smtp.stop();
		}
		// without a server the send fails with host and port in the message
		RuntimeException x = assertThrows(RuntimeException.class, () -> MailUtil.getMailService().sendMail(mail("Lost", "x", "ann@example.org")));
		assertTrue(x.getMessage().contains("127.0.0.1"), x.getMessage());
	}

	@Test
	void templateBranches() {
		// "<b>" in the name comes out escaped as &lt;b&gt;, and the non-admin branch leaves out
		// the manage line.
		String html = new WelcomeMail("Bob <b>", false).parseTemplate();
		assertTrue(html.contains("<span>Bob &lt;b&gt;</span>") && html.contains("welcome to the shop."), html);
		assertTrue(!html.contains("manage"), html);
		WelcomeMail admin = new WelcomeMail("Ann", true);
		assertEquals(admin.parseTemplate(), admin.parseTemplate()); // a template renders more than once
	}

	@Test
	void selectsTheServiceFromTheConfiguration(@TempDir Path dir) throws Exception {
		try (StubProcess mailService = new StubProcess("stubs/mailservice/MailServiceStub.java")) {
			MailUtil.setMailServiceUrl(mailService.url() + "/mail/send");
			MailService client = MailUtil.getMailService();
			assertInstanceOf(MailServiceClient.class, client);
			client.sendMail(mail("Order 7", "<p>shipped</p>", "ann@example.org"));
			// GET /mail/sent returns what the process received, as JSON with spaces around each
			// colon.
			String sent = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(mailService.url() + "/mail/sent")).build(),
					HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(sent.contains("\"subject\" : \"Order 7\"") && sent.contains("ann@example.org"), sent);
			assertThrows(RuntimeException.class, () -> client.sendMail(mail("Nobody", "x"))); // the service answers 400

			Util.setRegression(true); // regression runs send nothing
			assertInstanceOf(DummyMailService.class, MailUtil.getMailService());
			MailUtil.getMailService().sendMail(mail("Ignored", "x", "ann@example.org"));

			MailUtil.setMailDir(dir.toString()); // a mail dir wins over everything
			MailService files = MailUtil.getMailService();
			assertInstanceOf(FileMailService.class, files);
			// The file name comes from the lowercased subject with ':', ' ' and '/' each turned
			// into '-'. So "Re: Order 7/8" gives "re--order-7-8", written once as .html with the
			// body and once as .yaml with the headers.
			files.sendMail(mail("Re: Order 7/8", "<p>ok</p>", "ann@example.org"));
			assertEquals("<p>ok</p>", Files.readString(dir.resolve("re--order-7-8.html")));
			assertTrue(Files.readString(dir.resolve("re--order-7-8.yaml")).contains("subject: \"Re: Order 7/8\""));
			// A null subject gives an empty base name, so the body lands in ".html".
			files.sendMail(mail(null, "<p>no subject</p>", "ann@example.org"));
			assertEquals("<p>no subject</p>", Files.readString(dir.resolve(".html")));
		}
		MailUtil.setMailDir(null);
		// With the mail dir cleared, FileMailService has nowhere to write and throws.
		assertThrows(RuntimeException.class, () -> new FileMailService().sendMail(mail("x", "x"))); // no dir configured
	}
}
