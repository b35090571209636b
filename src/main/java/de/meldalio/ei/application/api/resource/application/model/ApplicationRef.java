/*
 * Reference type aimed at Application resources, with the target class fixed in the no-argument
 * constructor.
 */
package de.meldalio.ei.application.api.resource.application.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApplicationRef extends ResourceRef
{

    public ApplicationRef()
    {
        super( Application.class );
    }

  
}
