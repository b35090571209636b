package de.meldalio.ei.foundation.utilities;

import java.lang.annotation.Annotation;

public class ReflectionUtil {

	/**
	 * Repeatable annotations are found whether written singly or in their container; with several,
	 * the first is returned. Null when the class has none.
	 */
	public static <A extends Annotation> A getAnnotation(Class<?> c, Class<A> annotationClass) {
		A[] as = getAnnotations(c, annotationClass);
		return as.length == 0 ? null : as[0];
	}

	/**
	 * Repeatable annotations are found whether written singly or in their container.
	 */
	public static <A extends Annotation> A[] getAnnotations(Class<?> c, Class<A> annotationClass) {
		return c.getAnnotationsByType(annotationClass);
	}
}
