/*
 * Status of an OperatorScope. It adds no fields to ResourceStatusImpl and uses Jackson's default
 * bean deserializer.
 */
package de.meldalio.ei.beskar.api.resource.operatorscope.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorScopeStatus extends ResourceStatusImpl {}
