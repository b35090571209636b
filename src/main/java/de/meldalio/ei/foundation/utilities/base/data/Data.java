package de.meldalio.ei.foundation.utilities.base.data;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of the records a CrudService keeps; the service sets id, version and times.
 */
@Getter
@Setter
public class Data {
	private String id;
	private Long version;
	private Date creationTime;
	private Date modificationTime;
}
