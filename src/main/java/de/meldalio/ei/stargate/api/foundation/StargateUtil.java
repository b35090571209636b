/*
 * Declares a public class with no members.
 */
package de.meldalio.ei.stargate.api.foundation;

public class StargateUtil {

}
