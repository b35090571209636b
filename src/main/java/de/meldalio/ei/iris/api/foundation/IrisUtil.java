/*
 * Returns a constant relative path that ends in the OpenID Connect token endpoint.
 */
package de.meldalio.ei.iris.api.foundation;

public class IrisUtil 
{
	public static String buildTokenIssuerPath()
	{
		return "/protocol/openid-connect/token";
	}
}
