/*
 * Stand-in for the Henan platform's SOAP service, for running and testing upload-front on one
 * machine. Not the platform's code: it plays it from what HeNanUpload sends and reads.
 */
package com.tormeria.upload.stub;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "HeNanService", targetNamespace = "http://stub.upload.tormeria.com/")
public class HeNanService {

    @WebMethod
    public String upload(@WebParam(name = "username") String username, @WebParam(name = "password") String password,
                         @WebParam(name = "data") String data) {
        if (!PlatformStub.DEMO_ID.equals(username) || !PlatformStub.DEMO_SECRET.equals(password)) {
            return result("401", "invalid username or password");
        }
        if (data == null || data.trim().isEmpty()) {
            return result("402", "empty data");
        }
        return result("0", "OK");
    }

    private static String result(String code, String msg) {
        return "<RESULT><ERRORCODE>" + code + "</ERRORCODE><ERRORMSG>" + msg + "</ERRORMSG></RESULT>";
    }
}
