/*
 * Sends a JSON payload to a regulatory service through the openapi client. Once Spring has built
 * the bean, it registers itself with UploadFactory under the NINGXIA key. splitData must run
 * before upload, because it fills data, serviceCode, serviceMethod and bodyType from a JSON
 * string. upload then parses data and passes it to getResponse, which wraps it in a body list,
 * executes the request and logs the reply.
 */
package com.tormeria.upload.pojo.ningxia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.business.Constant.NingXiaConstant;
import com.tormeria.upload.business.IRegulatory;
import com.tormeria.upload.business.UploadFactory;
import com.tormeria.upload.enums.RegulatoryEnum;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import selrozo.openapi.Client;
import selrozo.openapi.Request;
import selrozo.openapi.Response;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Data
@Component
@Slf4j
public class NingXiaUpload implements IRegulatory, InitializingBean {

    private String mediaType;
    private String regulatoryEnum;
    private String requestEnum;
    private String storageEnum;
    /**
     * serviceId
     */
    private String serviceCode;
    private String data;
    private String uniqueId;
    private String hosName;
    private String serviceMethod;
    /**
     * 传参类型：1.数组；其他.非数组
     */
    private int bodyType;
    private List bodyList;


    @Override
    public void splitData(String listData) {
        // getClass() makes fastjson build the runtime class. copyProperties then overwrites each
        // copyable property of this bean, so properties missing from the JSON become null or 0.
        NingXiaUpload ningXiaUpload = JSONObject.parseObject(listData, getClass());
        BeanUtils.copyProperties(ningXiaUpload, this);

        log.info("ningXiaUpload={}", ningXiaUpload);
    }

    @Override
    public void auth() {

    }

    @Override
    public boolean upload() {
        // Depending on the top-level form of data, this yields a JSONObject, a JSONArray or a
        // plain value, and that value is sent as the single body element.
        Object parse = JSON.parse(data);
        Response response = null;
        try {
            response = getResponse(parse, serviceCode, serviceMethod, bodyType);
            log.info("223接口返回response={}", JSONObject.toJSONString(response));
        } catch (Exception e) {
            log.error("223请求出错", e);
        }

        return false;
    }

    @Override
    public String uploadJs() {
        return null;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        UploadFactory.registerRegulatoryType(RegulatoryEnum.NINGXIA.toString(), this);
    }

    private Response getResponse(Object obj, String serviceId, String method, int bodyType) throws Exception {

        // A new Client is built on every call from NingXiaConstant values, not from
        // ProjProperties.
        Client client = new Client(NingXiaConstant.serviceHttp, NingXiaConstant.appKey, NingXiaConstant.appsecret, NingXiaConstant.encodingAesKey);
        List bodyList = new ArrayList();
        bodyList.add(obj);
        Request request = null;
        // If data is {"a":1}, bodyType 1 sends the body [[{"a":1}]], and any other bodyType sends
        // [{"a":1}].
        if(bodyType == 1){
            List<Object> objects = new ArrayList<>();
            objects.add(bodyList);
            request = new Request(serviceId, method, objects);
        }else{
            request = new Request(serviceId,method,bodyList);
        }
        Response response = client.execute(request);

        log.info("发送请求method={},入参request={},response={}", method,JSONObject.toJSONString(request), JSONObject.toJSONString(response));
        return response;
    }
}
