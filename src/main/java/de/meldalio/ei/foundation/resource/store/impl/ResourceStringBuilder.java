/*
 * Serializes resources into one text, by default with the mapper from YamlUtil, as YAML documents
 * joined by "---" lines; toString returns the text built so far.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This can be used to output resources
 *
 */
public class ResourceStringBuilder {

	private static final Logger log = LoggerFactory.getLogger(ResourceStringBuilder.class);

	StringBuilder sb = new StringBuilder();
	ObjectMapper om;

	public ResourceStringBuilder() {
		this.om = YamlUtil.getObjectMapper();
	}

	public ResourceStringBuilder(ObjectMapper om) {
		this.om = om;
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	public void append(Collection<? extends Resource> rs) {
		for (Resource r : rs)
			append(r);
	}

	/**
	 * A resource that fails to serialize is logged and skipped, leaving the buffer as it was. The
	 * separator goes only before non-first entries, so two resources A and B give "A\n---\nB".
	 */
	public void append(Resource r) {
		try {
			String s = om.writeValueAsString(r);
			if (sb.length()>0) sb.append("\n---\n");
			sb.append(s);
		} catch (Exception e) {
			log.error(Util.msg("can't append resource #1", r), e);
		}
	}

}
