/*
 * Starts the Spring Boot application, whose component scan picks up the upload beans in this
 * package and its subpackages.
 */
package com.tormeria.upload;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class UploadFrontApplication {

    public static void main(String[] args) {
        SpringApplication.run(UploadFrontApplication.class, args);
    }

}
