package de.meldalio.ei.foundation.utilities;

/**
 * Base class for namespace support in K8s
 */
public abstract class AbstractNamespace implements FoundationConstants {
	/**
	 * The namespace string itself
	 */
	protected String namespace;

	/**
	 * The namespace string parts.
	 */
	protected String tokens[];

	/**
	 * Constructor
	 * 
	 * @param namespace
	 *            The namespace string to set.
	 */
	public AbstractNamespace(String namespace) {
		// A null or empty namespace is rejected, so tokens always holds at least one element.
		if (StringUtil.isEmpty(namespace)) {
			throw Util.throwx("Illegal namespace #1", namespace);
		}

		this.namespace = namespace;

		// "a--b--c" gives tokens ["a", "b", "c"]; trailing empty parts are dropped, so "a--b--"
		// gives ["a", "b"].
		this.tokens = namespace.split("--");
	}

	@Override
	public String toString() {
		return namespace;
	}
}
