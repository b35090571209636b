/*
 * A utility class with no members that implements KubextConstants only to inherit its constants.
 */
package de.meldalio.ei.kubext.api.foundation;

public class KubextUtil implements KubextConstants
{

}
