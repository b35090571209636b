/*
 * Masking helpers for subclasses. They can do a regex replace over a resource's YAML text and read
 * the result back, put a "<key>" placeholder into named data entries and property keys, and
 * recurse through nested maps and collections. There are also fixed substitutes for strings,
 * integers, dates and UUIDs. Collections are rebuilt in a sorted order based on their YAML text.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceObfuscator;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class ResourceObfuscatorImpl implements ResourceObfuscator
{
  protected Resource obfuscateData(Resource r, String string, String replacement)
  {
    try
    {
      var y1 = YamlUtil.toString(r);
      // replaceAll reads string as a regular expression, and a "$" in replacement refers to a
      // group.
      var y2 = y1.replaceAll(string, replacement);
      return YamlUtil.getObjectMapper().readValue(y2, r.getClass());
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't replace all #2 by #3 in #1", r, string, replacement);
    }
  }

  protected void obfuscateData(Subresource sr, String key)
  {
    if (sr == null || sr.getData(key) == null)
      return;

    // For example, key "password" becomes "<password>"; an absent or null entry stays absent and
    // is not added.
    sr.addData(key, "<" + key + ">");
  }

  protected void obfuscateProperties(Subresource sr, String... keys)
  {
    if (sr == null)
      return;

    obfuscateProperties(sr.getProperties(), keys);
  }

  @SuppressWarnings("unchecked")
  protected void obfuscateProperties(Map<String, Object> map, String... keys)
  {
    for (var k : keys)
    {
      if (map.get(k) == null)
        continue;

      map.put(k, "<" + k + ">");
    }

    // let's test children recursively
    for (var k : map.keySet())
    {
      var v = map.get(k);
      if (v == null)
        continue;

      var _v = obfuscateProperties(v, keys);
      map.put(k, _v);
    }
  }

  /**
   * A string that starts with a key keeps the key and masks the rest, so "token=abc" with key
   * "token=" becomes "token=<token=>". Maps are changed in place, and collections come back as a
   * new sorted list.
   */
  protected Object obfuscateProperties(Object v, String... keys)
  {
    if (v instanceof String)
    {
      var s = (String) v;
      for (var k : keys)
      {
        if (s.startsWith(k))
          return k + "<" + k + ">";
      }
    }

    if (v instanceof Map)
      obfuscateProperties((Map<String, Object>) v, keys);

    if (v instanceof Collection)
    {
      List<Object> l = new ArrayList<>();
      for (var o : (Collection<Object>) v)
        l.add(obfuscateProperties(o, keys));

      // Sorting by YAML text gives the same order whatever the input order, so masked output can
      // be compared.
      Collections.sort(l, (o1, o2) -> YamlUtil.toString(o1).compareTo(YamlUtil.toString(o2)));

      return l;
    }

    return v;
  }

  protected String obfuscate(String s, String os)
  {
    // A null or empty string is returned unchanged; any other value becomes "<" + os + ">".
    return StringUtil.isNotEmpty(s) ? "<" + os + ">" : s;
  }

  protected Integer obfuscate(Integer i)
  {
    return i != null ? -1 : null;
  }

  protected Date obfuscate(Date d)
  {
    // Any date becomes one millisecond after the epoch; null stays null.
    return d != null ? new Date(1l) : null;
  }

  protected UUID obfuscate(UUID id)
  {
    return id != null ? UUID.fromString("00000000-0000-0000-0000-000000000000") : null;
  }

}
