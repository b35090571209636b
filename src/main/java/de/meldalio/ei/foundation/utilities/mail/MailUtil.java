package de.meldalio.ei.foundation.utilities.mail;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

/**
 * utility-methods to support sending of mails
 * 
 *
 */
@SuppressWarnings("deprecation")
public class MailUtil {

	/**
	 * configure mail-dir.
	 * 
	 * @param dir
	 */
	public static void setMailDir(String dir) {
		// Null or empty clears the property, so getMailService stops choosing FileMailService.
		if (StringUtil.isEmpty(dir))
			System.clearProperty(FileMailService.MAIL_SERVICE_DIR);
		else
			System.setProperty(FileMailService.MAIL_SERVICE_DIR, dir);
	}

	/**
	 * get mail-dir
	 * 
	 * @return mail-dir
	 */
	public static String getMailDir() {
		return System.getProperty(FileMailService.MAIL_SERVICE_DIR);
	}

	/**
	 * set mail-service url
	 * 
	 * @param url
	 */
	public static void setMailServiceUrl(String url) {
		if (StringUtil.isEmpty(url))
			System.clearProperty(MailServiceClient.MAIL_SERVICE_URL);
		else
			System.setProperty(MailServiceClient.MAIL_SERVICE_URL, url);
	}

	/**
	 * get mail-service url
	 * 
	 * @return url
	 */
	public static String getMailServiceUrl() {
		return System.getProperty(MailServiceClient.MAIL_SERVICE_URL);
	}

	/**
	 * return mail-service which is define by configuration.
	 * 
	 * @return mail-service
	 */
	public static MailService getMailService() {
		// Order: mail dir, then the regression dummy, then the service URL, then direct SMTP. A
		// mail dir wins even in regression runs; the client is chosen only when the URL property
		// is set.
		if (StringUtil.isNotEmpty(getMailDir()))
			return new FileMailService();
		if (Util.isRegression())
			return new DummyMailService();
		if (StringUtil.isNotEmpty(getMailServiceUrl()))
			return new MailServiceClient();
		return new DirectMailService();
	}
}
