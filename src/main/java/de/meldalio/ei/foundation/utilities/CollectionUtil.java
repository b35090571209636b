package de.meldalio.ei.foundation.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Collection related helpers.
 */
public class CollectionUtil {
	/**
	 * Add fills of array to list; null-array is ignored.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param list
	 *            The list to fill.
	 * @param array
	 *            The elements to add; null is ignored.
	 */
	public static <T> void addAll(Collection<T> list, T[] array) {
		// A null array is a no-op, and null elements are skipped below.
		if (array == null) {
			return;
		}

		for (T object : array) {
			if (object != null) {
				list.add(object);
			}
		}
	}

	/**
	 * Add fills of array to list; null-array is NOT YET allowed.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param list
	 *            The list to fill.
	 * @param array
	 *            The elements to add.
	 * @param allowDuplicates
	 *            If duplicates are allowed, if false we search for duplicates.
	 */
	public static <T> void addAll(Collection<T> list, T[] array, boolean allowDuplicates) {
		// A null array throws NullPointerException here, and null elements are added. The contains
		// check also skips repeats within the array itself.
		for (T element : array) {
			T object = element;

			if (allowDuplicates || !list.contains(object)) {
				list.add(object);
			}
		}
	}

	/**
	 * Add elements of source to target.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param list
	 *            The list to fill.
	 * @param array
	 *            The elements to add.
	 * @param allowDuplicates
	 *            If duplicates are allowed, if false we search for duplicates.
	 */
	public static <T> void addAll(Collection<T> list, Collection<T> array, boolean allowDuplicates) {
		for (T object : array) {
			// The contains check is linear on lists, so adding m elements to n costs about n*m
			// comparisons.
			if (!allowDuplicates && list.contains(object)) {
				continue;
			}

			list.add(object);
		}
	}

	/**
	 * Remove array elements from list.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param list
	 *            The list to change.
	 * @param array
	 *            The elements to remove.
	 */
	public static <T> void removeAll(Collection<T> list, T[] array) {
		for (T object : array) {
			// Collection.remove drops one occurrence per element, so a list holding "a" twice
			// keeps one "a".
			list.remove(object);
		}
	}

	/**
	 * Remove elements of array from list.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param list
	 *            The list to change.
	 * @param array
	 *            The elements to remove.
	 */
	public static <T> void removeAll(Collection<T> list, Collection<T> array) {
		for (T object : array) {
			list.remove(object);
		}
	}

	/**
	 * Retain array elements only in list.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param list
	 *            The list to change.
	 * @param array
	 *            The elements to retain.
	 */
	public static <T> void retainAll(Collection<T> list, T[] array) {
		List<T> l = new ArrayList<>();

		// Nulls are dropped on the way in, so retainAll also removes every null from list.
		addAll(l, array);

		list.retainAll(l);
	}

	/**
	 * Compare arrays for same elements.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param a1
	 *            The array 1.
	 * @param a2
	 *            The array 2.
	 * @return True if a1 and a2 have the same elements.
	 */
	public static <T> boolean hasSameElements(T[] a1, T[] a2) {
		List<T> l1 = Arrays.asList(a1);
		List<T> l2 = Arrays.asList(a2);

		// Only sizes and membership are compared, not counts: ["a", "a", "b"] and ["a", "b", "b"]
		// give true.
		return (l2.size() == l1.size()) && l1.containsAll(l2);
	}

	/**
	 * Check if subSet is really a subset of superSet.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param subSet
	 *            The subset.
	 * @param superSet
	 *            The super set.
	 * @return True if subSet (first argument) is a subset of superSet (second
	 *         argument).
	 */
	public static <T> boolean isSubSet(T[] subSet, T[] superSet) {
		List<T> l1 = Arrays.asList(subSet);
		List<T> l2 = Arrays.asList(superSet);

		// Duplicates do not matter, and an empty subSet is always a subset.
		return l2.containsAll(l1);
	}

	/**
	 * Check if superSet is really a superset of subSet.
	 * 
	 * @param <T>
	 *            Class of elements.
	 * @param superSet
	 *            The super set.
	 * @param subSet
	 *            The subset.
	 * @return True if subSet (second argument) is a subset of superSet (first
	 *         argument).
	 */
	public static <T> boolean isSuperSet(T[] superSet, T[] subSet) {
		return isSubSet(subSet, superSet);
	}

	public static <T> String[] makeStringArray(Collection<String> list) {
		// The array is sized exactly, so toArray fills it in place instead of allocating a new
		// one.
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}
}
