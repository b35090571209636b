/*
 * Decides whether a resource passes a set of optional criteria: class, name, namespace, label and
 * annotation text or maps, YAML content and state. match checks them in turn and returns false at
 * the first one that fails. An unset (null or empty) criterion is skipped, so a filter with no
 * fields set matches every resource. The fields are set through the constructor or setters before
 * match is called.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.Map;

public class StandardResourceFilter extends Component implements ResourceFilter<Resource>
{
	/*
	 * CONFIGURATION FIELDS
	 */
	private Class<? extends Resource> resourceClass; 
	private String namespace; 
	private String name; 
	private String content; 
	private String state; 
	private String annotationsSubstring; 
	private Map<String,String> annotations;
	private String labelsSubstring; 
	private Map<String,String> labels; 
	private ResourceStore store;

	
	public StandardResourceFilter() 
	{
	}
	

	
	public StandardResourceFilter (Class<? extends Resource> resourceClass, String namespace, String name)
	{
		this.resourceClass = resourceClass;
		this.namespace = namespace;
		this.name = name;
	}


	@Override
	public boolean match(Resource r) 
	{
		// The class must be the same Class object; subclasses of resourceClass do not match.
		if (resourceClass != null && r.getResourceClass() != resourceClass)
			return false;

		// The first character picks the mode. For example, "=web" accepts only the exact name web,
		// "!tmp" rejects any name containing tmp such as my-tmp-1, and "web" accepts any name
		// containing it, such as webapp. If the first character is neither '=', '!' nor a letter,
		// for example a digit, no name check is applied.
		if (StringUtil.isNotEmpty (name))
		{
			char operator = name.charAt (0);
			
			if (operator == '=' && StringUtil.isNotEquals (r.getName(), name.substring (1)))
				return false;
			
			if (operator == '!' && r.getName().contains (name.substring (1)))
				return false;
			
			if (Character.isAlphabetic (operator) && !r.getName().contains (name))
				return false;
		}

		// Same three modes as for the name, applied to the namespace.
		if (StringUtil.isNotEmpty (namespace))
		{
			char operator = namespace.charAt (0);
			
			if (operator == '=' && StringUtil.isNotEquals (r.getNamespace(), namespace.substring (1)))
				return false;
			
			if (operator == '!' && r.getNamespace().contains (namespace.substring (1)))
				return false;

			if (Character.isAlphabetic (operator) && ! r.getNamespace().contains (namespace))
				return false;
		}
		
		// Searched in the text form of the label map, so "app=web" can match across key and value.
		// A resource with no labels fails whenever a substring is set.
		if (StringUtil.isNotEmpty (labelsSubstring))
			if (r.getMetadata().getLabels() == null || !r.getMetadata().getLabels().toString().contains (labelsSubstring))
				return false;

		// The exact label map check is delegated to ResourceUtil.hasLabels and runs after the
		// substring check.
		if (!ResourceUtil.hasLabels (r, labels))
			return false;
		
		if (StringUtil.isNotEmpty (annotationsSubstring))
			if (r.getMetadata().getAnnotations() == null || !r.getMetadata().getAnnotations().toString().contains (annotationsSubstring))
				return false;
		
		if (!ResourceUtil.hasAnnotations (r, annotations))
			return false;
		
		
		// The whole resource is rendered to YAML, so the text can match any field, not only the
		// spec.
		if (StringUtil.isNotEmpty (content))
		{
			String yaml = YamlUtil.toString (r);
			
			char operator = content.charAt (0);
			
			// Exclude the content part from search
			if (operator == '!' && yaml.contains (content.substring (1)))
				return false;
			
			// Search inside resource for the content
			if (operator != '!' && !yaml.contains (content))
				return false;
		}
		
		// This is the last criterion, so an early true here means every earlier check passed. It
		// is enough for either the processing state or the state text to contain the value; if
		// both are null the resource fails.
		if (StringUtil.isNotEmpty (state))
		{
			Resource.ProcessingState ps = r.getProcessingState();
			if (ps != null && ps.toString().contains (state))
				return true;
			
			Resource.State s = r.getState();
			if (s != null && s.toString().contains (state))
				return true;
			
			return false;
		}
		
		return true;
	}


	public Class<? extends Resource> getResourceClass() 
	{
		return resourceClass;
	}


	public String getNamespace() 
	{
		return namespace;
	}


	public String getName() 
	{
		return name;
	}


	public String getContent() 
	{
		return content;
	}


	public String getState() 
	{
		return state;
	}


	public String getAnnotationsSubstring() 
	{
		return annotationsSubstring;
	}


	public Map<String, String> getAnnotations() 
	{
		return annotations;
	}


	public String getLabelsSubstring() 
	{
		return labelsSubstring;
	}


	public Map<String, String> getLabels() 
	{
		return labels;
	}
	
	
	public ResourceStore getStore() 
	{
		return store;
	}


	public void setResourceClass(final Class<? extends Resource> resourceClass) 
	{
		this.resourceClass = resourceClass;
	}


	public void setNamespace(final String namespace) 
	{
		this.namespace = namespace;
	}


	public void setName(final String name) 
	{
		this.name = name;
	}


	public void setContent(final String content) 
	{
		this.content = content;
	}


	public void setState(final String state) 
	{
		this.state = state;
	}


	public void setAnnotationsSubstring(final String annotationsSubstring) 
	{
		this.annotationsSubstring = annotationsSubstring;
	}


	public void setAnnotations(final Map<String, String> annotations)
	{
		this.annotations = annotations;
	}


	public void setLabelsSubstring(final String labelsSubstring) 
	{
		this.labelsSubstring = labelsSubstring;
	}


	public void setLabels(final Map<String, String> labels) 
	{
		this.labels = labels;
	}


	public void setStore(final ResourceStore store) 
	{
		this.store = store;
	}

}
