/*
 * Sample handler for Foo resources. On update it reloads the stored copy, appends a timestamped
 * line to the logs of the status from ensureNewStatus, sets the state to complete and writes the
 * status back; a deletion is only logged.
 */
package de.meldalio.ei.foundation.resource.handler;

import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooStatus;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceHandlerImpl;
import de.meldalio.ei.foundation.utilities.TimeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestResourceHandler extends ResourceHandlerImpl<Foo> {
    private static final Logger log = LoggerFactory.getLogger(TestResourceHandler.class);

    @Override
    public void resourceUpdated(Foo f) {
        // Works on the store's copy rather than the incoming object, so the status written back
        // builds on stored data.
        Foo stored = (Foo) getStore().get(f);
        FooStatus status = (FooStatus) stored.ensureNewStatus();

        status.getLogs().add("Handler updated on: " + TimeUtil.createTimestamp());

        stored.changeState(Resource.State.complete);
        getStore().updateStatus(stored);
    }

    @Override
    public void resourceDeleted(Foo r) {
        log.info("Resource '" + r + "' deleted");
    }
}
