/*
 * Names a resource domain as a dotted string made by reversing the segments of a package name.
 * getDomain looks for a ResourceDomain subclass named ResourceDomain in the class's package, then
 * in each shorter name from the left part of StringSplitter's split at '.', and instantiates it
 * with its no-argument constructor. Such a subclass takes its name from its own package. Otherwise
 * it falls back to the reversed Maven group of the class, or returns null.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.MavenPackage;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class ResourceDomain
{
  private String name;

  public ResourceDomain()
  {
    String p = this.getClass().getPackageName();
    this.name = package2domain(p);
  }

  public ResourceDomain(String name)
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name;
  }

  public static ResourceDomain getDomain(Class c)
  {
    try
    {
      String packageName = c.getPackageName();

      while (StringUtil.isNotEmpty(packageName)) {
        String className = packageName + "." + ResourceDomain.class.getSimpleName();

        // Missing classes and failing constructors are ignored, so the search goes on with the
        // shorter package name.
        try {
          Class clazz = Class.forName(className);

          if (ResourceDomain.class.isAssignableFrom(clazz) && ResourceDomain.class != clazz)
          {
            return (ResourceDomain) clazz.getConstructor().newInstance();
          }
        } catch (Exception e) {
          // ignore
        }

        StringSplitter ss = new StringSplitter(packageName, '.', true);

        if (!ss.hasSplit())
          break;

        packageName = ss.getLeft();
      }

      MavenPackage mp = MavenPackage.getPackage(c);

      if (mp != null) {

        return new ResourceDomain(package2domain(mp.getGroup()));
      }

      return null;
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't get ResourceDomain for class #1", c);
    }
  }

  /**
   * Example: de.meldalio.ei gives ei.meldalio.de; a single segment stays unchanged.
   */
  private static String package2domain(String p)
  {
    String[] tokens = p.split("\\.");
    StringBuilder sb = new StringBuilder();

    for (int i = tokens.length - 1; i >= 0; i--)
    {
      if (sb.length() > 0)
        sb.append('.');

      sb.append(tokens[i]);
    }

    return sb.toString();
  }

  public String getName()
  {
    return name;
  }
}
