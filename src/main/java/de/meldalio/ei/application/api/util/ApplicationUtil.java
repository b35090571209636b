/*
 * Resets an application's secret by writing a new random UUID into its linked Client. It then
 * stores that client and marks the application pending again. The steps run in a fixed order:
 * check, client update, re-read, then status update.
 */
package de.meldalio.ei.application.api.util;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.identity.api.resource.client.model.Client;

import java.util.UUID;

public class ApplicationUtil
{

    public static void resetSecret( ResourceStore store, Application a )
    {
        try
        {
            // A secret set directly in the spec blocks the reset, and that throw is caught by the
            // handler below.
            if ( StringUtil.isNotEmpty( a.getSpec().getSecret() ) )
                Util.throwx( "Secret set outside of Application #1", a );
            // enforce is true, so a missing client is dealt with inside getClient and not here.
            Client c = a.getClient( store, true );
            c.getSpec().setSecret( UUID.randomUUID().toString() );
            store.createOrReplace( c );
            // Re-reads the application from the store, so the status update starts from the stored
            // copy and not from the caller's object.
            a = ( Application )store.get( a );
            a.changeProcessingState( Resource.ProcessingState.pending );
            store.updateStatus( a );
        }
        catch ( Exception e )
        {
            // Any exception from the steps above, including the spec-secret check, goes to
            // Util.throwx with the application as context.
            Util.throwx( e, "can't reset secret for Application #1", a );
        }
    }

}
