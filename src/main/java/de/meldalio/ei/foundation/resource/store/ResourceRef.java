/*
 * Identifies a resource by namespace and name, optionally with its class, apiVersion, kind and a
 * path, without holding the resource itself. The with methods fill it from a Resource, another ref
 * or any ResourceItem, and the pure-string methods convert to and from namespace/name text. equals
 * and hashCode both delegate to ResourceUtil, and ResourceChangeSet uses these refs as map keys,
 * so the two must stay consistent. When apiVersion and kind are not set explicitly, they are read
 * from a fresh instance of the resource class.
 */
package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

/**
 * Jackson deserializes this class with its default bean deserializer.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class ResourceRef implements ResourceItem
{

  private Class<? extends Resource> resourceClass;

  @Override
  @JsonIgnore
  public Class<? extends Resource> getResourceClass()
  {
    return resourceClass;
  }

  protected String apiVersion;
  protected String kind;
  private String name;
  private String namespace;
  private String path;

  //--- Type Information --------------------------------------------------------

  @JsonIgnore
  public String getApiVersion()
  {
    try
    {
      if (apiVersion != null)
        return apiVersion;

      // Needs resourceClass set and a no-argument constructor on it, and any failure is rethrown
      // through Util.throwx. While apiVersion is unset, each call creates a new instance.
      return resourceClass.getDeclaredConstructor().newInstance().getApiVersion();
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't get kind of #1", getClass());
    }
  }

  @JsonIgnore
  public String getKind()
  {
    try
    {
      if (kind != null)
        return kind;

      return resourceClass.getDeclaredConstructor().newInstance().getKind();
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't get kind of #1", this);
    }
  }

  //--- Constructor -------------------------------------------------------------

  public ResourceRef()
  {
  }

  public ResourceRef(Class<? extends Resource> resourceClass)
  {
    this.resourceClass = resourceClass;
  }

  //--- Building Methods --------------------------------------------------------

  public <T extends ResourceRef> T withName(String name)
  {
    this.name = name;
    return (T) this;
  }

  public <T extends ResourceRef> T withNamespace(String namespace)
  {
    this.namespace = namespace;
    return (T) this;
  }

  public <T extends ResourceRef> T with(Resource r)
  {
    // A null resource yields null rather than this ref, so callers must check the result.
    if (r == null)
      return null;

    // An already set class is kept, so a ref built with ResourceRef(Class) keeps that class;
    // apiVersion and kind are not copied from the resource.
    if (resourceClass == null)
      resourceClass = (Class<? extends Resource>) r.getClass();

    namespace = r.getMetadata().getNamespace();
    name = r.getMetadata().getName();
    return (T) this;
  }

  /**
   * Copies only namespace and name; class, apiVersion, kind and path keep their values.
   */
  public <T extends ResourceRef> T with(ResourceRef ref)
  {
    namespace = ref.getNamespace();
    name = ref.getName();
    return (T) this;
  }

  public <T extends ResourceRef> T with(ResourceItem ri)
  {
    if (ri instanceof ResourceRef)
      return with((ResourceRef) ri);

    // Any item that is not a ResourceRef is cast to Resource.
    return with((Resource) ri);
  }

  //--- Methods -----------------------------------------------------------------

  @Override
  public String toString()
  {
    return ResourceUtil.toString(this);
  }

  public String toPureString()
  {
    // Example: namespace prod and name web give prod/web; an empty namespace gives just web.
    return StringUtil.isNotEmpty(namespace) ? namespace + "/" + name : name;
  }

  public <T extends ResourceRef> T withPureString(String s)
  {
    // If s has no '/' split, only name is set and the previous namespace is kept.
    StringSplitter ss = new StringSplitter(s, '/', false);

    if (ss.hasSplit())
    {
      namespace = ss.getLeft();
      name = ss.getRight();
    }
    else
    {
      name = ss.getLeft();
    }

    return (T) this;
  }

  //--- Methods -----------------------------------------------------------------

  @Override
  public int hashCode()
  {
    return ResourceUtil.hashCode(this);
  }

  @Override
  public <T extends ResourceItem> boolean isSame(T ri)
  {
    return ResourceUtil.isSame(this, ri);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ResourceRef))
      return false;

    return ResourceUtil.isSame(this, (ResourceRef) obj);
  }

  @Override
  @JsonIgnore
  public String getApiVersionX()
  {
    return getApiVersion();
  }

  @Override
  @JsonIgnore
  public String getKindX()
  {
    return getKind();
  }

  //--- Getters & Setters ------------------------------------------------------

  public void setApiVersion(final String apiVersion)
  {
    this.apiVersion = apiVersion;
  }

  public void setKind(final String kind)
  {
    this.kind = kind;
  }

  public void setName(final String name)
  {
    this.name = name;
  }

  @Override
  public String getName()
  {
    return name;
  }

  public void setNamespace(final String namespace)
  {
    this.namespace = namespace;
  }

  @Override
  public String getNamespace()
  {
    return namespace;
  }

  public void setPath(final String path)
  {
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }
}
