/*
 * Builds a Kubernetes v1 CustomResourceDefinition for a Resource class. It creates an instance
 * through the public no-argument constructor and reads apiVersion and kind from it. The part of
 * apiVersion left of '/' becomes the group, and the right part becomes the single version, which
 * is served and stored. Scope comes from the GlobalResource annotation, and names come from the
 * lowercased kind plus makePlural. The schema is an open object that keeps unknown fields. A
 * recursive fillProps method can describe getter-based JSON schema properties using the crd2type
 * table of scalar types.
 */
package de.meldalio.ei.foundation.resource.trafo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionNames;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionSpec;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionVersion;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceSubresourceStatus;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceSubresources;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceValidation;
import io.fabric8.kubernetes.api.model.apiextensions.v1.JSONSchemaProps;
import io.fabric8.kubernetes.api.model.apiextensions.v1.JSONSchemaPropsOrArray;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ResourceClass2CustomResourceDefinitionTrafo {
	
	public static final String SCOPE_CLUSTER = "Cluster";
	public static final String SCOPE_NAMESPACED = "Namespaced";

	public CustomResourceDefinition transform(Class<? extends Resource> crdClass) {
		CustomResourceDefinition crd = new CustomResourceDefinition();
		try {
			
			CustomResourceDefinitionSpec crds = new CustomResourceDefinitionSpec();
			crd.setApiVersion("apiextensions.k8s.io/v1");
			crd.setSpec(crds);
			
			// The class needs a public no-argument constructor, and its instance must supply
			// apiVersion and kind; failures surface as the wrapped exception at the end.
			Resource r = crdClass.getConstructor().newInstance();
			StringSplitter split = new StringSplitter(r.getApiVersion(), '/', true);
			crds.setGroup(split.getLeft());
			// An annotated class becomes Cluster scoped, and any other class becomes Namespaced.
			boolean global = crdClass.getAnnotation(GlobalResource.class) != null;
			crds.setScope( global ? SCOPE_CLUSTER : SCOPE_NAMESPACED );

			CustomResourceDefinitionNames names = new CustomResourceDefinitionNames();
			crds.setNames(names);
			names.setKind(r.getKind());
			// For kind Widget the singular is widget, the plural widgets, and the metadata name
			// widgets.<group>.
			names.setSingular(names.getKind().toLowerCase());
			names.setPlural(makePlural(names.getSingular()));

			crd.setMetadata(new ObjectMeta());
			// Kubernetes requires a CRD's name to be plural.group, so this line depends on names
			// and group being set first.
			crd.getMetadata().setName( crds.getNames().getPlural() + "." + crds.getGroup());
			CustomResourceDefinitionVersion v = new CustomResourceDefinitionVersion();
			crds.setVersions(new ArrayList<>());
			crds.getVersions().add( v );
			v.setName(split.getRight());
			v.setServed(true);
			v.setStorage(true);
			
			// An empty status subresource makes status a separate endpoint that regular spec
			// updates leave alone.
			v.setSubresources(new CustomResourceSubresources());
			v.getSubresources().setStatus(new CustomResourceSubresourceStatus());
			
			CustomResourceValidation vv = new CustomResourceValidation();
			v.setSchema( vv );
			JSONSchemaProps schema = new JSONSchemaProps();
			vv.setOpenAPIV3Schema( schema );
			vv.getOpenAPIV3Schema().setType("object");
			
			// With no properties listed, preserving unknown fields lets any content through
			// validation instead of being pruned.
			schema.setXKubernetesPreserveUnknownFields(true);
			
			return crd;
		} catch (Exception e) {
			// The message includes the CRD as built up to the failure, rendered as YAML.
			throw Util.throwx(e, "can't transform #1:"+YamlUtil.toString(crd), crdClass);
		}
	}

	/**
	 * Checks only for a trailing lowercase s: widget becomes widgets, and status becomes statuses.
	 */
	public static String makePlural(String kind) {
		return kind+(kind.endsWith("s") ? "es" : "s");
	}

	/**
	 * Java scalar types mapped to schema type names; any type not listed here is described as a
	 * nested object.
	 */
	private static Map<Class<?>, String> crd2type = new HashMap<>();
	
	static {
		crd2type.put(int.class, "integer");
		crd2type.put(Integer.class, "integer");
		crd2type.put(long.class, "long");
		crd2type.put(Long.class, "long");
		crd2type.put(boolean.class, "boolean");
		crd2type.put(Boolean.class, "boolean");
		crd2type.put(String.class, "string");
	}

	/**
	 * Adds one entry per public zero-argument getter except getClass and JsonIgnore-annotated
	 * ones. Each key is the getter name minus "get" with its first letter lowercased, so getFooBar
	 * becomes fooBar.
	 */
	private void fillProps(Map< String, JSONSchemaProps> map, Class<?> c) {
		try {
			for( Method m : c.getMethods() ) {
				if ( m.getParameterCount() == 0 ) {
					if ( m.getName().startsWith("get") && ! m.getName().equals("getClass") ) {
						if ( m.getAnnotation(JsonIgnore.class) == null) {
							JSONSchemaProps props = new JSONSchemaProps();
							String name = m.getName().substring(3, 4).toLowerCase() + m.getName().substring(4);
							map.put(name, props);
							
							Class<?> t = m.getReturnType();

							// Maps are checked first and turned into arrays of name/value string
							// items, since their key and value types are not inspected.
							if ( Map.class.isAssignableFrom(t) ) {
								// maps are described as an array of name/value string entries
								props.setType("array");
								props.setNullable(true);
								props.setItems(new JSONSchemaPropsOrArray());
								props.getItems().setJSONSchemas(null);
								Map<String, JSONSchemaProps> itemProps = new HashMap<>();
								
								props.getItems().setAdditionalProperty("type","object");
								props.getItems().setAdditionalProperty("properties",itemProps);

								JSONSchemaProps nameProps = new JSONSchemaProps();
								nameProps.setNullable(true);
								itemProps.put("name", nameProps);
								nameProps.setType("string");

								JSONSchemaProps valueProps = new JSONSchemaProps();
								valueProps.setNullable(true);
								itemProps.put("value", valueProps);
								valueProps.setType("string");
	
							} else
							if ( Collection.class.isAssignableFrom(t) ) {
								props.setType("array");
								props.setItems(new JSONSchemaPropsOrArray());
								props.setNullable(true);
								props.getItems().setJSONSchemas(null);
								Map<String, JSONSchemaProps> itemProps = new HashMap<>();

								// The return type must be declared with a type argument; a raw
								// collection fails this cast and ends in the wrapped exception.
								ParameterizedType at = (ParameterizedType)m.getGenericReturnType();
								Type pt = at.getActualTypeArguments()[0];

								// A scalar element type sets the item type directly; any other
								// element class is described by recursing into its getters.
								String type = crd2type.get( pt );
								if ( type != null ) {
									props.getItems().setAdditionalProperty("type", type);
								} else {
									props.getItems().setAdditionalProperty("type","object");
									props.getItems().setAdditionalProperty("properties",itemProps);

									fillProps(itemProps, (Class<?>)pt);
								}
							} else {
								// Non-scalar, non-collection return types become nullable objects
								// whose properties come from recursing into that type.
								String type = crd2type.get( t );
								if ( type != null ) {
									props.setType(type);
								} else {
									props.setNullable(true);
									props.setType("object");
									props.setProperties(new HashMap<>());
									fillProps(props.getProperties(), t);
								}
							}
						}
					}
				}
			}
		} catch ( Exception e ) {
			throw Util.throwx( e, "can't fill map by class #1", c);
		}
		
	}
}
