/*
 * Calls a SOAP operation through a CXF dynamic client built from the given WSDL address and
 * returns the first result as text; each call builds its own client and destroys it in the finally
 * block.
 */
package com.tormeria.upload.utils;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * cxf客户端工具类
 */
public class CxfClientUtil {
	private static final Logger log = LoggerFactory.getLogger(CxfClientUtil.class);

    /**
     * 发送url ， 方法名，参数
     */
    public String send(String wsdlUrl, String method, String... params) {
		JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
		Client client = dcf.createClient(wsdlUrl);
		try {
            log.info("调用监管平台——webservice请求参数= " + params);
			Object[] objects = client.invoke(method, params);
			String result = objects[0].toString();
            log.info("调用监管平台——webservice返回参数" + result);
			return result;
		} catch (Exception e) {
			log.error("调用监管平台异常——>{}",e);
			// Failures from invoke or from reading objects[0], such as an empty result array, are
			// rethrown unchecked; errors from createClient happen before the try and pass through
			// unwrapped.
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			client.destroy();
		}
	}

}
