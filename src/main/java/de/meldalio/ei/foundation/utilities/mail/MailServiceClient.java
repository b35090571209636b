/*
 * Posts each mail as JSON to an HTTP mail service. The service URL comes from a system property,
 * with a built-in default. In regression runs the request is built and logged but not executed.
 */
package de.meldalio.ei.foundation.utilities.mail;

import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.Util;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * send mails via mail-service
 * 
 *
 */
public class MailServiceClient implements MailService {
	private static final Logger log = LoggerFactory.getLogger(MailServiceClient.class);

	public final static String MAIL_SERVICE_URL = "de.meldalio.ei.foundation.utilities.mail.mailServiceUrl";
	/**
	 * The URL is read when the instance is created, so changes made through MailUtil apply only to
	 * new instances.
	 */
	private String mailServiceUrl = System.getProperty(MAIL_SERVICE_URL, "https://mailservice.example/mail/send");

	/**
	 * send mail via mail-service
	 * 
	 * @param mail
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void sendMail(Mail mail) {
		try {
	        OkHttpClient client = new OkHttpClient().newBuilder().build();
	        MediaType mediaType = MediaType.parse("application/json");

	        String jsonEncodedMail = JsonUtil.toString(mail);
	        
			log.debug("JSON:\n{}", jsonEncodedMail);
	        RequestBody body = RequestBody.create(mediaType, jsonEncodedMail);
	        Request request = new Request.Builder()
	                .url(mailServiceUrl)
	                .method("POST", body)
	                .addHeader("Content-Type", "application/json")
	                .build();
	        
			log.info("Sending mail to: {}, via: {}", mail.getTo(), mailServiceUrl);
	
			// Only the network call is skipped in regression runs; the JSON conversion and logging
			// still run, so serialization errors still show up.
			if (!Util.isRegression()) {
				try (Response response = client.newCall(request).execute()) {
		        // Only status 200 counts as success; any other code, including other 2xx codes,
		        // fails the send.
		        if(response.code() != 200){
					throw Util.throwx("Failed with response code #1", response.code());
		        }
				// The response body is read for the log; try-with-resources then closes the
				// response.
				log.info("Response: " + response.body().string());
				}
	
			}
		} catch (Exception e) {
			// Every failure, including the status check above, ends in Util.throwx with the
			// recipients and the service URL.
			throw Util.throwx(e, "Can't send mail to: #1 via service #2 ", mail.getTo(), mailServiceUrl);
		}
	}

}
