package de.meldalio.ei.mail.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.mail.api.resource.mail.model.Mail;

/**
 * Obfuscation of mail send status values for regressions
 *
 */
public class MailRegressionResourceObfuscator extends ResourceObfuscatorImpl {

	@Override
	public Resource obfuscateResource(final Resource r) {
		// Other resource types pass through unchanged, and the same instance is always returned,
		// changed in place.
		if ( r instanceof Mail ) {
			obfuscate( (Mail) r );
		}
		return r;
	}

	/**
	 * @param r mail
	 */
	private void obfuscate(final Mail r) {
		// it is ok to obfuscate almost if not all properties
		// these values are quite equal to unused mails
		if ( r.getStatus() != null ) {
			// Only the status is touched here; the spec of the mail is left as it is.
			r.getStatus().setSendDate( null );
			r.getStatus().setSendHash( null );
		}
	}

}
