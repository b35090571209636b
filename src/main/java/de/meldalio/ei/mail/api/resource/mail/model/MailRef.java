/*
 * Reference type whose constructor binds it to the Mail resource class.
 */
package de.meldalio.ei.mail.api.resource.mail.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * The mail ref
 *
 */
public class MailRef extends ResourceRef {

	public MailRef() {
		super( Mail.class );
	}

}
