package com.tormeria.upload.pojo;

import lombok.Data;

/**
 * Reply of the Hebei video link: the login URL under messages.business.
 */
@Data
public class VideoResult {

    private Messages messages;

    @Data
    public static class Messages {
        private Business business;

        @Data
        public static class Business {
            private String URL;
        }
    }
}
