/*
 * An empty interface; implementers reach FoundationConstants' constants through it without
 * qualifying them.
 */
package de.meldalio.ei.kubext.api.foundation;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;

public interface KubextConstants extends FoundationConstants
{
}
