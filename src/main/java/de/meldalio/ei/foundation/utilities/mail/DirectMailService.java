/*
 * Sends mails directly over SMTP with JavaMail. The constructor reads the host, port, credentials,
 * protocol and SMTP options from configuration once and builds a Session from them. sendMail turns
 * a Mail into a MimeMessage with parsed recipients and an encoded subject and HTML body. It then
 * hands the message to send, which opens a new Transport for that message, sends it to all
 * recipients and closes the Transport. testConnection uses the same connect path without sending
 * anything.
 */
package de.meldalio.ei.foundation.utilities.mail;

import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * send mails via smtp server
 *
 */
public class DirectMailService extends Component implements MailService
{
   private static final Logger log = LoggerFactory.getLogger(DirectMailService.class);

   /**
    * Only the auth, STARTTLS and SSL-trust settings go into the session properties; the host, port
    * and credentials are passed at connect time instead.
    */
   private Properties javaMailProperties = new Properties();

   private Session session;

   String username;
   String password;
   String host;
   String protocol;
   int port;
   String encoding;

   /**
    * Configuration is read once here, so later configuration changes take effect only in a new
    * instance.
    */
   public DirectMailService()
   {
      encoding = "utf-8";

      log.info("init DirectMailService with smtp!");

      protocol = getConfigurationProperty("mail.transport.protocol", "smtp");
      javaMailProperties.setProperty("mail.smtp.auth", getConfigurationProperty("mail.smtp.auth", "false"));
      javaMailProperties.setProperty("mail.smtp.starttls.enable", getConfigurationProperty("mail.smtp.starttls.enable", "false"));
      javaMailProperties.setProperty("mail.smtp.ssl.trust", getConfigurationProperty("mail.smtp.ssl.trust", "true"));

      host = getConfigurationProperty("mail.smtp.host", "smtp.mailhost.example");
      log.info("mail.smtp.host: " + host);
      String port = getConfigurationProperty("mail.smtp.port", "25");
      // A non-numeric mail.smtp.port makes construction fail with NumberFormatException.
      this.port = Integer.parseInt(port);

      username = getConfigurationProperty("mail.username", "");
      password = getConfigurationProperty("mail.password", "");

      // The session is created once and shared by every message and transport of this instance.
      session = Session.getInstance(javaMailProperties);
   }

   /**
    * Connects and closes immediately, so a bad host, port or login surfaces as a
    * MessagingException without a mail being sent.
    */
   public void testConnection() throws MessagingException
   {
      Transport transport = null;
      try
      {
         transport = getTransport();
      }
      finally
      {
         if (transport != null)
         {
            transport.close();
         }
      }
   }

   public Transport getTransport() throws MessagingException
   {
      Transport transport = session.getTransport(protocol);

      // Empty configured credentials become null, so no username or password is handed to connect.
      String username = StringUtil.isNotEmpty(this.username) ? this.username : null;
      String password = StringUtil.isNotEmpty(this.password) ? this.password : null;

      // try to connect
      transport.connect(host, port, username, password);
      return transport;
   }

   public MimeMessage createMimeMessage()
   {
      return new MimeMessage(session);
   }

   /**
    * Each call opens its own connection and closes it in finally, also after a failure.
    */
   public void send(MimeMessage mimeMessage)
   {
      Transport transport = null;
      try
      {
         try
         {
            transport = getTransport();
         }
         catch (Exception ex)
         {
            Util.throwx(ex, "Mail server connection failed");
         }
         try
         {
            // Keeps a sent date the caller already set; otherwise the message is stamped with the
            // current time.
            if (mimeMessage.getSentDate() == null)
            {
               mimeMessage.setSentDate(new Date());
            }
            log.info("sending mail ...");
            // saveChanges updates the message headers from its content before the recipients are
            // read and the message is sent.
            mimeMessage.saveChanges();
            Address[] addresses = mimeMessage.getAllRecipients();
            // A message without recipients returns null here, so an empty array is passed to the
            // transport instead.
            addresses = addresses != null ? addresses : new Address[0];
            transport.sendMessage(mimeMessage, addresses);
         }

         catch (Exception ex)
         {
            Util.throwx(ex, "Can't send mail to: #1:#2");
         }

      }
      finally
      {
         // A failure while closing is only logged, so it cannot replace the outcome of the send.
         try
         {
            if (transport != null)
            {
               transport.close();
            }
         }
         catch (Exception e)
         {
            log.error("Failed to close server connection after message failures", e);
         }

      }
   }

   /**
    * 
    * Create internet addresses from collection of addresses.
    *
    * @param addressStrings
    * @return list of parsed addresses
    * @throws MessagingException
    *            if any error
    */
   private InternetAddress[] createAddresses(List<String> addressStrings) throws MessagingException
   {
      // A null or empty list gives an empty array rather than null.
      if (Util.isEmpty(addressStrings))
      {
         return new InternetAddress[0];
      }
      List<InternetAddress> result = new ArrayList<>();
      for (String address : addressStrings)
      {
         // Each address is parsed and validated separately. An invalid one is logged and dropped,
         // so the mail still goes to the rest; for example, one malformed entry among three leaves
         // two recipients.
         try
         {
            InternetAddress internetAddress = parseAddress(address);
            internetAddress.validate();
            result.add(internetAddress);
         }
         catch (Exception e)
         {
            log.error("Invalid Address: " + address, e);
         }
      }
      return Util.makeArray(result, InternetAddress.class);
   }

   /**
    * Parses an address string. In addition, to {@link InternetAddress#parse(String)} the method checks if the field
    * encoding is set. If it is set the method parses the possible personal string by using that encoding.
    *
    * @param address
    * @return parsed address or fail.
    * @throws MessagingException
    *            if any error
    */
   private InternetAddress parseAddress(String address) throws MessagingException
   {
      // A string with several comma-separated addresses parses to more than one address and is
      // rejected, as is a string that parses to none.
      InternetAddress[] parsed = InternetAddress.parse(address);
      if (parsed.length != 1)
      {
         throw new AddressException("Illegal address", address);
      }
      InternetAddress raw = parsed[0];
      try
      {
         // The constructor sets encoding to utf-8, so the address is rebuilt and its personal name
         // is encoded with that charset.
         return (encoding != null) ? (new InternetAddress(raw.getAddress(), raw.getPersonal(), encoding)) : raw;
      }
      catch (UnsupportedEncodingException ex)
      {
         throw new MessagingException("Failed to parse embedded personal name to correct encoding", ex);
      }
   }

   /**
    * send mime mail to mail-service
    */
   @Override
   public void sendMail(Mail mail)
   {
      // Any failure while building or sending the message goes to Util.throwx with the subject,
      // host and port.
      try
      {
         MimeMessage message = createMimeMessage();

         message.setRecipients(MimeMessage.RecipientType.TO, createAddresses(mail.getTo()));
         message.setRecipients(MimeMessage.RecipientType.CC, createAddresses(mail.getCc()));
         message.setRecipients(MimeMessage.RecipientType.BCC, createAddresses(mail.getBcc()));

         // From, subject and body are set only when present; a null text leaves the message
         // without content.
         if (mail.getFrom() != null)
            message.setFrom(mail.getFrom());
         if (mail.getSubject() != null)
            message.setSubject(mail.getSubject(), encoding);
         // The body is always declared as HTML in the service encoding.
         if (mail.getText() != null)
            message.setContent(mail.getText(), "text/html; charset=" + encoding);

         this.send(message);
      }
      catch (Exception x)
      {
         Util.throwx(x, "Can't send mail #1 to mail-service #2:#3", mail.getSubject(), host, port);
      }

   }

}
