package de.meldalio.ei.foundation.resource.store.dynamic;

/**
 * Defines generated classes; they see the classes of this loader's own loader.
 */
public class DynamicClassLoader extends ClassLoader {

	public DynamicClassLoader() {
		super(DynamicClassLoader.class.getClassLoader());
	}

	public Class<?> defineClass(String name, byte[] b) {
		return defineClass(name, b, 0, b.length);
	}
}
