/*
 * Keeps the ResourceComponent handed to its constructor in a field; besides a logger it declares
 * nothing else, so it only holds that reference.
 */
package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Servlet zur Steuerung eines Operators
 *
 */
public class OperatorServlet {
    private static final Logger log = LoggerFactory.getLogger(OperatorServlet.class);

    private ResourceComponent operator;

    public OperatorServlet(ResourceComponent operator) {
        this.operator = operator;
    }
}
