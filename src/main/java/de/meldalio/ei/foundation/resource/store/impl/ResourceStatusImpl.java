package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.resource.store.Result;
import de.meldalio.ei.foundation.utilities.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;

/**
 * This is the base class to implement the status part of a resource.
 * It shall be derived by each resource status as in
 * <code>
 * public class OrganizationGroupStatus extends ResourceStatusImpl {
 *     private String someProperty;
 *     public String getSomeProperty() { return this.someProperty; }
 *     public void setSomeProperty(String value) { this.someProperty = value; }
 * }
 * </code>
 *
 * The ResourceStatusImpl contains also some additional properties:
 * - if an error is detected, #setFailure() sets the processing state to failed and adds the error message.
 * - #updateProcessingStateTime() sets the processing state time to the current UTC timestamp.
 * - the retry counter can be reset using #resetRetryCounter().
 *
 */
public abstract class ResourceStatusImpl extends Subresource implements ResourceStatus {

	private static final long serialVersionUID = -8962881441620090784L;

	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private String trigger;

	/**
	 * If a handler has created the status, set it to the last handler's name
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private String handler;

	/**
	 * If a handler has created the status, set it to the last handler's version
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private String handlerVersion;

	/**
	 * If a handler has created the status, set it to the last handler's run
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private int handlerRun;

	/**
	 * Retry counter of the processing, reset by #resetRetryCounter().
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private Integer retryCount;

	/**
	 * Generation of the resource state.
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private Long generation;

	/**
	 * This contains the current processed resource version.
	 */
	@JsonProperty("")
	private String resourceVersion;

	/**
	 * This contains the current state evaluation.
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private Resource.State state;

	/**
	 * This contains the current processing state, which is set to failed by #setFailure().
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private Resource.ProcessingState processingState;

	/**
	 * UTC timestamp of the last processing state update, set by #updateProcessingStateTime().
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private String processingStateTime;

	/**
	 * optional free state, usually overwritten by subclass
	 * @deprecated use #state, #processingState or direct enumerations "online" in order to have more structured states!
	 */
	@Getter
	@Deprecated
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private String status;

	/**
	 * contains the timestamp, when the last running handler had finished to process this resource
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private String time;

	/**
	 * contains the milliseconds duration of the last running handler's processing
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private long elapsedTime;

	/**
	 * optional field with errors
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private List<Problem> errors = new ArrayList<>();

	/**
	 * optional field with warnings
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private List<Problem> warnings = new ArrayList<>();

	/**
	 * optional field with infos
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private List<Problem> infos = new ArrayList<>();

	/**
	 * optional field with results
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private List<Result> results = new ArrayList<>();

	/**
	 * optional field with resources
	 */
	@Getter
	@Setter(onMethod = @__(@JsonProperty("")))
	@JsonProperty("")
	private List<ResourceNode> resources = new ArrayList<>();

	/**
	 * Appends without checking for duplicates. This needs errors to be non-null; it starts as an
	 * empty list.
	 */
	@Override
	public void addError(Problem info) {
		errors.add(info);
	}

	@Override
	public void addWarning(Problem info) {
		warnings.add(info);
	}

	@Override
	public void addInfo(Problem info) {
		infos.add(info);
	}

	/**
	 * Marks the processing as failed and records a Problem built from the message, params and
	 * cause. It always returns null, typed as any Resource, so a caller can return the call
	 * directly as its own result.
	 */
	public <R extends Resource> R setFailure(Logger log, Throwable t, String message, Object... params) {
		setProcessingState(Resource.ProcessingState.failed);
		Problem p = new Problem().withMessage(message, params).withCause(t);
		addError(p);
		// A null logger only skips logging; the failed state and the error entry are still
		// recorded.
		if (log!=null) log.error(p.getMessage(), t);
		return null ;
	}

	/**
	 * This is the default method to indicate a successful handling of the resource state
	 */
	public void updateProcessingStateTime() {
		// The time is kept as a String produced by TimeUtil, not as a date object.
		setProcessingStateTime(TimeUtil.createUtcTimestamp());
	}

	/**
	 * This is the default method to reset after a successfully retried processing
	 */
	public void resetRetryCounter() {
		// Resets to null rather than 0, so the counter reads as unset instead of as zero retries.
		setRetryCount(null);
	}

	/**
	 * This internal value shall be equal to the resource version in table
	 */
	@JsonProperty("")
	@Override
	public void setResourceVersion(String resourceVersion) {
		this.resourceVersion = resourceVersion;
	}

	/**
	 * Written by hand because, unlike the other fields, resourceVersion has no Lombok accessors;
	 * its setter overrides the interface method.
	 */
	public String getResourceVersion() {
		return this.resourceVersion;
	}

}
