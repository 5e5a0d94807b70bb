/*
 * Request model nesting MESSAGES then BUSINESS, whose string fields hold connection and patient
 * identifiers that HeBeiController reads to build a video URL.
 */
package com.tormeria.upload.pojo;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class VedioVo {

    private VedioMessages MESSAGES;

    @Getter
    @Setter
    public static class VedioMessages{
        private Business BUSINESS;

        @Getter
        @Setter
        public static class Business{
            /**
             * IP, PORT and PATIENT_NAME are not used in that URL.
             */
            private String IP;
            private String PORT;
            private String PATIENT_NAME;
            private String PATIENT_ID;
            private String ID_NO;
            private String MEDICAL_RECORD_ID;
            private String VISIT_ID;
        }


    }
}
