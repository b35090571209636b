/*
 * Sends nothing: it only logs the subject of each mail, so no mail leaves the process.
 */
package de.meldalio.ei.foundation.utilities.mail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dummy implementation for tests
 * 
 *
 */
public class DummyMailService implements MailService
{
   private static final Logger log = LoggerFactory.getLogger(DummyMailService.class);

   @Override
   public void sendMail(Mail mail)
   {
      log.info("Sending Mail: {}", mail.getSubject());
   }
}
