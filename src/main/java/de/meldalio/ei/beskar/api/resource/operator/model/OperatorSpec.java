/*
 * Holds the desired state of an Operator: domain, version, repository, exposures, and lists of
 * owned and used resources, with Lombok accessors.
 */
package de.meldalio.ei.beskar.api.resource.operator.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractOperatorSpec;
import de.meldalio.ei.beskar.api.resource.foundation.Exposure;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Getter
@Setter
@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorSpec extends AbstractOperatorSpec {
    String domain;
    String version;
    String repository;

    List<Exposure> exposures = new ArrayList<>();

    List<ResourceInfo> ownedResources = new ArrayList<>();
    List<ResourceInfo> usedResources = new ArrayList<>();

    /**
     * Puts each exposure's host into a set so duplicates drop out, then copies the set into a
     * list; hosts a, b, a give a and b in no fixed order. JsonIgnore keeps this derived list out
     * of JSON.
     */
    @JsonIgnore
    public List<String> getExposureHosts() {
        return new ArrayList<>(exposures.stream()
                .map(e -> e.getHost())
                .collect(Collectors.toSet()));
    }

}
