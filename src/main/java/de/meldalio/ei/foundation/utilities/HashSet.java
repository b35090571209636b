package de.meldalio.ei.foundation.utilities;

import java.util.Set;

/**
 * extended version of standard Java HashSet<V>
 * @param <V> the element type
 */
public class HashSet<V> extends java.util.HashSet<V> {

	private static final long serialVersionUID = 6714035810825424428L;

	/**
	 * adds the given values to this set and returns the set itself
	 * @param values the values to add
	 * @return the set
	 */
	@SuppressWarnings("unchecked")
	public final <T extends HashSet<V>> T with(Set<V> values) {
		// T is inferred from the caller's target type. Assigning to a subclass this object does
		// not belong to fails with ClassCastException at the call site.
		addAll(values);
		return (T)this;
	}

	/**
	 * adds the given values to this set and returns the set itself
	 * @param values the values to add
	 * @return the set
	 */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final <T extends HashSet<V>> T with(V... values) {
		for ( V  v : values ) add(v);
		return (T)this;
	}

	/**
	 * removes the given values from this set and returns the set itself
	 * @param values the values to remove
	 * @return the set
	 */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final <T extends HashSet<V>> T withOut(V... values) {
		// Values that are not in the set are ignored.
		for ( V  v : values ) remove(v);
		return (T)this;
	}

}
