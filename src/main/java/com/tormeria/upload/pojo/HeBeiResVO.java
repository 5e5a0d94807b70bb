/*
 * Mirrors a nested messages, business response whose business part carries paging totals in
 * ReturnSet and a code and message in ReturnMessage.
 */
package com.tormeria.upload.pojo;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class HeBeiResVO {

    private MessagesBean messages;

    @Getter
    @Setter
    public static class MessagesBean {
        private BusinessBean business;

        @Getter
        @Setter
        public static class BusinessBean {
            /**
             * These two are public fields, unlike the private ones elsewhere, so callers can read
             * them directly as well as through the generated getters.
             */
            public ReturnSet returnSet;
            public ReturnMessage returnMessage;

            @Getter
            @Setter
            public static class ReturnSet{
                private Integer retpageindex;
                private Integer retpaging;
                private Integer retpageset;
                private Integer rettotal;

            }

            @Getter
            @Setter
            public static class ReturnMessage{
                private String retMessage;
                private String retCode;
            }
        }
    }
}
