/*
 * Contract with three operations: take a data string, an auth step, and an upload.
 */
package com.tormeria.upload.business;

public interface  IRegulatory {

    void splitData(String strData);

    void auth();

    /**
     * Reports its outcome as a boolean, and implementations may throw any checked exception.
     */
    boolean upload() throws Exception;
}
