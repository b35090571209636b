/*
 * Holds property keys for GitLab credentials and for the project URL and directory; the first
 * three are paired with ${...} placeholders that GitWatcherSpec uses as its field defaults.
 */
package de.meldalio.ei.mando.api.foundation;

/**
 * Constants
 *
 */
public interface MandoConstants {

	static final String GITLAB_USERNAME = "gitlab.username";

	static final String GITLAB_USERNAME_VAR = "${GITLAB_USERNAME}";

	static final String GITLAB_PASSWORD = "gitlab.password";

	static final String GITLAB_PASSWORD_VAR = "${GITLAB_PASSWORD}";

	static final String GITLAB_URL = "ci.project.url";

	static final String GITLAB_URL_VAR = "${CI_PROJECT_URL}";

	static final String GITLAB_POJECT_DIR = "ci.project.dir";

}
