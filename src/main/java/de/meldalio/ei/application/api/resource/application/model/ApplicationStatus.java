/*
 * Observed state recorded for an Application. It holds references to the linked identity client,
 * the gateway consumer and the ICT object, plus the client id and client secret as strings.
 */
package de.meldalio.ei.application.api.resource.application.model;

import de.meldalio.ei.eam.api.resource.ictobject.model.IctObjectRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.consumer.model.ConsumerRef;
import de.meldalio.ei.identity.api.resource.client.model.ClientRef;

public class ApplicationStatus extends ResourceStatusImpl
{
    /**
     * Application.getClient resolves the Client through this reference, and while it is null that
     * call passes a null reference on.
     */
    private ClientRef client;
    private String clientId;
    private String clientSecret;
    private ConsumerRef consumer;
    private IctObjectRef ictObject;

    public ClientRef getClient()
    {
        return client;
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getClientSecret()
    {
        return clientSecret;
    }

    public ConsumerRef getConsumer()
    {
        return consumer;
    }

    public IctObjectRef getIctObject()
    {
        return ictObject;
    }

    public void setClient( final ClientRef client )
    {
        this.client = client;
    }

    public void setClientId( final String clientId )
    {
        this.clientId = clientId;
    }

    public void setClientSecret( final String clientSecret )
    {
        this.clientSecret = clientSecret;
    }

    public void setConsumer( final ConsumerRef consumer )
    {
        this.consumer = consumer;
    }

    public void setIctObject( final IctObjectRef ictObject )
    {
        this.ictObject = ictObject;
    }

}
