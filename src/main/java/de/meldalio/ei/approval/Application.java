/*
 * Spring Boot entry point, where main starts the application with this class as the configuration
 * source.
 */
package de.meldalio.ei.approval;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application
{

    public static void main( String[] args )
    {
        SpringApplication.run( Application.class, args );
    }

}
