/*
 * JAXB binds the RESULT element's children to the private fields directly (FIELD access), not
 * through Lombok's accessors.
 */
package com.tormeria.upload.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * XML reply of the Henan platform.
 */
@Data
@XmlRootElement(name = "RESULT")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReultVo {

    /**
     * Text of ERRORCODE, e.g. 0 or 402 as HeNanService returns them.
     */
    @XmlElement(name = "ERRORCODE")
    private String errorCode;

    @XmlElement(name = "ERRORMSG")
    private String errorMsg;
}
