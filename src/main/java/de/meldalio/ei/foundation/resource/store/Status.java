/*
 * Folds the state, processing state and problems of one or more resources into one status string.
 * fill collects each resource's two state values into sets and copies the errors, warnings and
 * infos of its ResourceStatus. getState and getProcessingState pick the most severe member of each
 * set, and getOverallStatus merges them in the severity order that state2value encodes for
 * getStatus.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.store.Resource.ProcessingState;
import de.meldalio.ei.foundation.resource.store.Resource.State;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

import io.fabric8.kubernetes.api.model.KubernetesResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Status {
	
	public static final String DELETED = "deleted";
	
	@Deprecated
	public static final String SUCCESS = "success";
	
	@Deprecated
	public static final String INCOMPLETE = "incomplete";
	
	@Deprecated
	public static final String FAILURE = "failure";
	
	@Deprecated
	public static final String PENDING = "pending";
	
	@Deprecated
	public static final String BLOCKED = "blocked";
	
	@Deprecated
	public static final String INVALID = "invalid";
	
	/**
	 * Sets, so only which values occurred matters, not how often; an unfilled Status reports none.
	 */
	private Set<State>         states               = new HashSet<>();
	private Set<ProcessingState> processingStates = new HashSet<>();
	
	private List<Problem> errors   = new  ArrayList<>();
	private List<Problem> warnings = new  ArrayList<>();
	private List<Problem> infos    = new  ArrayList<>();

	/**
	 * Strings missing from this map, such as none or deleted, count as unknown in getStatus.
	 */
	private static Map<String,Integer> state2value = new HashMap<>();

	// lower value = more severe; getStatus picks the more severe of two
	static {
		state2value.put(State.invalid.toString(),0);
		state2value.put(ProcessingState.failed.toString(),1);
		state2value.put(State.blocked.toString(),2);
		state2value.put(ProcessingState.processing.toString(),3);
		state2value.put(ProcessingState.pending.toString(),4);
		state2value.put(State.complete.toString(),5);
		state2value.put(ProcessingState.done.toString(),6);
	}
	
	/**
	 * Returns the more severe of two status strings, preferring non-null and then known values; a
	 * tie returns status1. For example pending (4) and failed (1) give failed, an unknown string
	 * and blocked give blocked, and two unknown strings give none.
	 */
	public static String getStatus( String status1, String status2 ) {
		
		if( status1 == null && status2 == null ) {
			return State.none.toString();
		}

		if( status1 != null && status2 == null ) {
			return status1;
		}

		if( status1 == null && status2 != null ) {
			return status2;
		}
		
		Integer i1 = state2value.get(status1);
		Integer i2 = state2value.get(status2);

		if( i1 == null && i2 == null ) {
			return State.none.toString();
		}

		if( i1 != null && i2 == null ) {
			return status1;
		}

		if( i1 == null && i2 != null ) {
			return status2;
		}
		
		return i1 <= i2 ? status1 : status2;		
	}
	
	public Status() {
	}

	public Status( Resource r ) {
		fill(r);
	}

	/**
	 * Severity order is invalid, blocked, complete; any other collected State falls through to
	 * none.
	 */
	public State getState() {
		if( states.contains(State.invalid    ) ) return State.invalid;
		if( states.contains(State.blocked    ) ) return State.blocked;
		if( states.contains(State.complete ) ) return State.complete;
		
		return State.none;
	}

	public ProcessingState getProcessingState() {
		// Failed is checked first, as in state2value, so a set holding both reports failed.
		if( processingStates.contains(ProcessingState.failed  ) ) return ProcessingState.failed;
		if( processingStates.contains(ProcessingState.processing ) ) return ProcessingState.processing;
		if( processingStates.contains(ProcessingState.pending ) ) return ProcessingState.pending;
		if( processingStates.contains(ProcessingState.done    ) ) return ProcessingState.done;
		
		return ProcessingState.none;
	}

	
	/**
	 * Stores a new Problem rather than p itself, with its resource reference rebuilt from r and
	 * kind and apiVersion set explicitly from r.
	 */
	private void addProblem( List<Problem> problems, Resource r, Problem p ) {
		Problem _p = new Problem();
		_p.setContext(p.getContext());
		_p.setCause(p.getCause());
		_p.setDetails(p.getDetails());
		_p.setMessage(p.getMessage());
		_p.setResource(new ResourceRef().with(r));
		_p.getResource().setKind(r.getKind());
		_p.getResource().setApiVersion(r.getApiVersion());

		problems.add(_p);
	}

	private void addProblems( List<Problem> problems, Resource r, Collection<Problem> ps ) {
		if( ps != null ) {
			for( Problem p : ps ) {
				addProblem(problems, r, p);
			}
		}
	}

	/**
	 * Records one pair without a Resource; both values join the same sets that fill feeds.
	 */
	public void add( ProcessingState ps, State s ) {
		processingStates.add( ps );
		states.add( s );
	}

	public void addError( Resource r, Problem p ) {
		addProblem(errors,r,p);
	}

	public void addErrors( Resource r, Collection<Problem> ps ) {
		addProblems(errors,r,ps);
	}

	public void addWarning( Resource r, Problem p ) {
		addProblem(warnings,r,p);
	}

	public void addWarnings( Resource r, Collection<Problem> ps ) {
		addProblems(warnings,r,ps);
	}

	public void addInfo( Resource r, Problem p ) {
		addProblem(infos,r,p);
	}

	public void addInfos( Resource r, Collection<Problem> ps ) {
		addProblems(infos,r,ps);
	}
	
	/**
	 * rs must not be null; states and problems accumulate across all elements.
	 */
	public void fill(Collection<? extends Resource> rs ) {
		for( Resource r : rs ) {
			fill(r);
		}
	}
	
	public void fill(Resource r ) {
		states.add(r.getState());
		processingStates.add(r.getProcessingState());

		// Problems are copied only when the status is a ResourceStatus; any other or null status
		// adds just the two state values.
		KubernetesResource s = r.status();
		
		if( s instanceof ResourceStatus ) {			
			ResourceStatus rs = (ResourceStatus) s;
			
			addErrors(r,rs.getErrors());
			addWarnings(r,rs.getWarnings());
			addInfos(r,rs.getInfos());			
		}
	}
	
	/**
	 * Interleaves both severities as in state2value: invalid, failed, blocked, processing,
	 * pending, complete, done. For example states {complete} with processing states {pending,
	 * done} give pending.
	 */
	public String getOverallStatus() {
			
		State state                             = getState();
		ProcessingState processingState = getProcessingState();
		
		if( state == State.invalid ) return state.toString();
		
		if( processingState == ProcessingState.failed    ) return processingState.toString();
		
		if( state == State.blocked ) return state.toString();
				
		if( processingState == ProcessingState.processing    ) return processingState.toString();

		if( processingState == ProcessingState.pending    ) return processingState.toString();

		if( state == State.complete ) return state.toString();
		
		if( processingState == ProcessingState.done    ) return processingState.toString();

		return ProcessingState.none.toString();
	}
	
	public static String getOverallStatus( Resource r, ResourceStore store, Status s ) {
		
		// Null or a Resource that isn't a ResourceImpl yields null.
		if( r == null ) return null;
		if( !(r instanceof ResourceImpl) ) return null;

		if( r.getMetadata().getDeletionTimestamp() != null ) {
			return Status.DELETED;
		}

		if( r.isCarbonCopy() ) {
			return ProcessingState.none.toString();
		}

		// A caller may pass a Status already filled, possibly across several resources; otherwise
		// one is built from r alone.
		if( s == null ) {
			s = new Status();
			s.fill(r);
		}

		return s.getOverallStatus();
	}
	
	public static String getOverallStatus( Resource r, ResourceStore store ) {
		return getOverallStatus(r,store,null);
	}
	
	/**
	 * Returns the live list, so changes by callers alter this Status.
	 */
	public List<Problem> getErrors() {
		return errors;
	}

	public List<Problem> getWarnings() {
		return warnings;
	}

	public List<Problem> getInfos() {
		return infos;
	}

}
