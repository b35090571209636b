/*
 * Instead of sending each mail, writes it into a directory named by a system property. Each mail
 * produces a YAML dump of the mail and a file with its HTML text, both named after the subject. A
 * missing directory property fails every send.
 */
package de.meldalio.ei.foundation.utilities.mail;

import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class FileMailService extends Component implements MailService {
	private static final Logger log = LoggerFactory.getLogger(FileMailService.class);
	public final static String MAIL_SERVICE_DIR = "de.meldalio.ei.foundation.utilities.mail.mailServiceDir";
	/**
	 * The property is read when the instance is created; setting it later affects only new
	 * instances.
	 */
	private String mailServiceDir = System.getProperty(MAIL_SERVICE_DIR);

	@Override
	public void sendMail(Mail mail) {

		try {
			if (StringUtil.isEmpty(mailServiceDir))
				throwx("Property #1 not defined", MAIL_SERVICE_DIR);

			String yaml = YamlUtil.toString(mail);
			log.debug("MAIL:\n" + yaml);

			Util.ensureDirectoryExist(mailServiceDir);

			// MAIL -> FILE

			String subject = mail.getSubject() == null ? "" : mail.getSubject();
			// Characters that would split or escape a path become dashes; for example, the subject
			// "Re: a/b" gives the base name re--a-b.
			subject = subject.replace(':', '-');
			subject = subject.replace(' ', '-');
			subject = subject.replace('/', '-');
			subject = subject.replace('\\', '-');

			String file = mailServiceDir + "/" + subject.toLowerCase();
			
			// Mails with the same subject map to the same two file names.
			Util.writeFile(file + ".yaml", yaml);
			Util.writeFile(file + ".html", mail.getText());
		} 
		catch (Exception e)
		{
			throwx(e, "Can't write mail #1 to dir #2 ", mail.getTo(), mailServiceDir);
		}
	}
}
