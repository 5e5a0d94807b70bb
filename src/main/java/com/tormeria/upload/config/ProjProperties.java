/*
 * Binds the projprops.* configuration keys to this Spring bean; Lombok generates the setters that
 * Spring's binding calls.
 */
package com.tormeria.upload.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "projprops")
public class ProjProperties {
    private String serviceHttp;
    private String fileUploadHttp;

}
