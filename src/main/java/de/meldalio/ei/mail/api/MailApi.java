package de.meldalio.ei.mail.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.mail.api.resource.mail.model.Mail;

/**
 * The mail API
 *
 */
// mark mail used as transient resources
@ResourceUsage(Mail.class)
public class MailApi {

	/**
	 * Computed once when the class loads and never recomputed afterwards.
	 */
	public static final Class<?>[] CLASSES = InfoUtil.getUsedResources( MailApi.class );

}
