/*
 * Contract for a stored resource: Kubernetes metadata plus a typed spec and status, label and
 * annotation access, version numbers, several flags and two separate state enums. Validation and
 * the transitive hull take the ResourceStore as an argument.
 */
package de.meldalio.ei.foundation.resource.store;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.KubernetesResource;

import java.util.Set;

public interface Resource extends HasMetadata, ResourceItem {
	public enum State {
		/**
		 * No state
		 */
		none,

		invalid,

		blocked,

		complete

	}

	public enum ProcessingState {
		/**
		 * No state
		 */
		none,

		pending,

		processing,

		failed,

		done;

		/**
		 * Failed counts as processed just like done, so this tells only that processing has ended,
		 * not that it succeeded.
		 */
		public boolean isProcessed () {
			return (this == done) ||
					(this == failed);
		}
	}

	/**
	 * The caller chooses T, so spec and status are returned as whatever type the call site
	 * expects.
	 */
	public <T extends KubernetesResource> void setSpec(T spec);
	public <T extends KubernetesResource> T spec();

	public <T extends KubernetesResource> void setStatus(T status);
	public <T extends KubernetesResource> T status();

	public void addLabel(String name, String value);
	public String getLabel(String name);
	public void removeLabel(String name);

	public void addAnnotation(String name, String value);
	public String getAnnotation(String name);
	public void removeAnnotation(String name);

	long getResourceVersion();
	long getGeneration();
	long getSourceVersion();


	boolean isDeleted();

	boolean isExcludeProcessing ();
	void setExcludeProcessing(boolean excludeProcessing);


	boolean isProtected();
	void  setProtected(boolean value);

	boolean isCarbonCopy ();
	void  setCarbonCopy(boolean carbonCopy);



	<T extends Resource> Set<T> buildTransitiveHull(ResourceStore store);

	void validate(ResourceStore store);
	boolean changeState(State state);
	State getState();

	boolean changeProcessingState(ProcessingState state);
	ProcessingState getProcessingState();

}
