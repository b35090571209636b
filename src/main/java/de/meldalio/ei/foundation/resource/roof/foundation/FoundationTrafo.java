/*
 * Abstract ResourceTrafoImpl base that mixes in the foundation constants and adds no members.
 */
package de.meldalio.ei.foundation.resource.roof.foundation;

import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;

public abstract class FoundationTrafo extends ResourceTrafoImpl implements FoundationConstants
{
}
