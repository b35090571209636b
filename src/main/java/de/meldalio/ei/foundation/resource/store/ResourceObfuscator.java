package de.meldalio.ei.foundation.resource.store;

public interface ResourceObfuscator
{
  Resource obfuscateResource(Resource r);
}
