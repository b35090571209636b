/*
 * Smoke test: the Spring Boot Application class must start a context that reports itself active,
 * which the test then closes.
 */
package de.meldalio.ei.approval;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

class ApplicationTest {

	@Test
	void contextStartsAndCloses() {
		ConfigurableApplicationContext context = SpringApplication.run(Application.class);
		assertTrue(context.isActive());
		context.close();
	}
}
