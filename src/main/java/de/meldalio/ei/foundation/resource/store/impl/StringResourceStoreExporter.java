/*
 * Builds a multi-document YAML string from a ResourceStore. exportResources picks the resource
 * classes, sorts them, then for each class writes every resource, sorted by namespace and name,
 * into one StringBuilder. The result is read with asString. close drops the buffer, so asString
 * has to be called before close. Class-level and resource-level exclusions and an optional rewrite
 * of each resource are set through the setters before export.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceObfuscator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreExporter;
import de.meldalio.ei.foundation.resource.store.k8s.CustomResourceDefinition;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringResourceStoreExporter implements ResourceStoreExporter
{
	private static final Logger log = LoggerFactory.getLogger(StringResourceStoreExporter.class); 

	/*
	 * RESOURCES
	 */
	StringBuilder sb = new StringBuilder (); 	
	
	/*
	 * CONFIGURATION FIELDS
	 */
	
	private Set<Class<? extends Resource>> resourceClasses = new HashSet<> (); 
	
	/**
	 * Exclude the following resource kinds
	 */
	private Set<Class<? extends Resource>> filter;
	
	/**
	 * Resources matching this filter are not exported
	 */
	private ResourceFilter<Resource> resourceFilter; 
	
	/**
	 * Obfuscator to obfuscate secrets
	 */
	private ResourceObfuscator obfuscator;
	

	public StringResourceStoreExporter() 
	{
	}
	
	public StringResourceStoreExporter with (Class<? extends Resource> ... rcs)
	{
		Util.addToList (resourceClasses, rcs);
		return this;
	}

	public StringResourceStoreExporter with (ResourceStore store)
	{
		resourceClasses.addAll (store.getResourceClasses());
		return this;
	}
	
	@Override
	public void close()
	{
		sb = null;
	}
	
	public String asString()
	{
		return sb.toString();
	}

	@Override
	public void exportResources (ResourceStore store)
	{
		try
		{
			List<Class<? extends Resource>> rcs = new ArrayList<> (resourceClasses); 
			if (rcs.isEmpty())
			{
				rcs.addAll (store.getResourceClasses());
				// The default set taken from the store leaves out CustomResourceDefinition; an
				// explicit list given through with keeps it.
				rcs.remove (CustomResourceDefinition.class);
			}

			// The sort key puts the simple name first, so "Pod/x.y" comes before "Secret/a.b", and
			// the package only breaks ties between equal simple names. This keeps the output order
			// stable from run to run.
			rcs.sort ((c1,c2) -> (c1.getSimpleName()+"/"+c1.getPackageName()).compareTo (c2.getSimpleName()+"/"+c2.getPackageName()));
			
			for (Class<? extends Resource> rc : rcs)
				exportResources (store, rc);
		}
		catch(Exception e)
		{
			throw Util.throwx (e, "can't export resources of store #1", store);
		}
	}

	public void exportResources (ResourceStore store, Class<? extends Resource> rc)
	{
		try
		{
			// A class in the filter set is skipped entirely, even if it was named through with.
			if (filter != null && filter.contains (rc))
				return;
			
			
			List<? extends Resource> rs = new ArrayList<> (store.getAll (rc));			
			rs.sort ((r1,r2) -> (r1.getNamespace()+"/"+r1.getName()).compareTo (r2.getNamespace()+"/"+r2.getName()));			
			for (Resource r : rs)
			{
				// A match means exclusion here, which is the opposite of how a ResourceFilter is
				// often used for selection.
				if (resourceFilter != null && resourceFilter.match (r))
					continue;
				
				exportResource (r);
			}
		}
		catch(Exception e)
		{
			// Failures are logged, not thrown, so one class that can't be read does not stop the
			// loop over the others.
			log.error (Util.msg ("can't export resources of store #1", store), e);
		}	
	}
	

	public void exportResource (Resource r)
	{
		try
		{
			if (obfuscator != null)
			{
				r = YamlUtil.cloneObject (r);
				r = obfuscator.obfuscateResource (r);
			}
			
			if (r == null)
				return;
			
			String s = YamlUtil.getObjectMapper().writeValueAsString (r);
			// The separator goes only between documents, so the text neither starts nor ends with
			// "---".
			if (sb.length() > 0)
				sb.append ("\n---\n");

			sb.append (s);
		}
		catch(Exception e)
		{
			log.error (Util.msg ("can't export resource #1", r), e);
		}
	}


	@Override
	public void setFilter(final Set<Class<? extends Resource>> filter) 
	{
		this.filter = filter;
	}


	public Set<Class<? extends Resource>> getFilter() 
	{
		return filter;
	}


	@Override
	public void setResourceFilter(final ResourceFilter<Resource> resourceFilter) 
	{
		this.resourceFilter = resourceFilter;
	}


	public ResourceFilter<Resource> getResourceFilter() 
	{
		return resourceFilter;
	}


	@Override
	public void setObfuscator(final ResourceObfuscator obfuscator) 
	{
		this.obfuscator = obfuscator;
	}


	public ResourceObfuscator getObfuscator() 
	{
		return obfuscator;
	}
}
