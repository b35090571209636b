package de.meldalio.ei.foundation.utilities.mail;

/**
 * interface for mail-services
 *
 */
public interface MailService {

  /**
   * send mail
   *
   * @param mail
   */
  public void sendMail(Mail mail);

}
