/*
 * Replaces the client secret in Application resources for regression use and leaves every other
 * resource type unchanged.
 */
package de.meldalio.ei.application.api.store;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.model.ApplicationStatus;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class ApplicationRegressionResourceObfuscator extends ResourceObfuscatorImpl
{

    @Override
    public Resource obfuscateResource( Resource r )
    {
        // The change happens in place, so the same object comes back and the caller's instance is
        // altered.
        if ( r instanceof Application )
            obfuscate( ( Application )r );
        return r;
    }

    public void obfuscate( Application r )
    {
        ApplicationStatus s = r.getStatus();
        // An Application without a status is left as it is. Otherwise the secret goes through the
        // inherited two-argument helper with null as its second argument.
        if ( s != null )
            s.setClientSecret( obfuscate( s.getClientSecret(), null ) );
    }

}
