/*
 * Sends data to a regulatory platform through an SDK client. When Spring finishes building the
 * bean, it registers itself with UploadFactory under the JIANGSU type name, gets the client and
 * runs a client init with the stored code and secret. splitData loads serviceCode and data from a
 * JSON string into this instance, and uploadJs then sends them with doClientServ and returns the
 * raw reply. The request sits in instance fields, so splitData must run before uploadJs.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.enums.RegulatoryEnum;
import com.xikang.medical.sdk.ISDKClient;
import com.xikang.medical.sdk.SDKClientFactory;
import com.xikang.medical.sdk.entity.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 江苏
 */
@Component
public class JsUpload implements IRegulatory, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(JsUpload.class);

    String clientCode = "YOUR_CLIENT_CODE";
    String clientSecret = "YOUR_CLIENT_SECRET";

    private String typeName= RegulatoryEnum.JIANGSU.toString();
    private String serviceCode;
    private String data;


    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    ISDKClient sdk;

    Response initRes;

    @Override
    public void afterPropertiesSet() throws Exception {
        UploadFactory.registerRegulatoryType(typeName, this);

        sdk  = SDKClientFactory.getClient();
        log.info("====开始初始化监管平台链接===");
        String initResStr = sdk.doClientInit(clientCode, clientSecret, true);
        this.initRes = JSON.parseObject(initResStr, Response.class);
        log.info("初始化监管平台链接结果：{}",initRes.toString());
    }

    @Override
    public void splitData(String listData) {
        // A fresh instance keeps the JIANGSU default unless the JSON sets typeName, but
        // copyProperties copies nulls, so a serviceCode or data missing from the JSON clears the
        // current value.
        JsUpload jsUpload = JSONObject.parseObject(listData, this.getClass());
        BeanUtils.copyProperties(jsUpload,this);
        log.info("jsUpload={}",jsUpload);
    }

    @Override
    public void auth() {
    }

    @Override
    public boolean upload() {
        return false;
    }

    @Override
    public String uploadJs() {

        boolean flag=false;
        try {
            // initRes is only logged here; a failed init does not stop the call.
            log.info("initResCode={}",initRes.getCode());
            log.info("初始化监管平台serviceCode:{},请求参数：{}",serviceCode,data);
            String resStr = sdk.doClientServ(serviceCode, data);
            log.info("初始化监管平台serviceCode:{},结果：{}",serviceCode,resStr.toString());
            return resStr;
        } catch (Exception e) {
            log.error("js upload error,e=",e);
        }
        // Reached when any exception is logged, including a null reply, so callers get null on
        // failure.
        return null;
    }
}
