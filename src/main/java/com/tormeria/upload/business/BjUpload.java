/*
 * Uploads one batch of data to a Beijing endpoint through a three-step sequence on a single Spring
 * bean. Once its properties are set, it registers itself in UploadFactory under the name of
 * RegulatoryEnum.BEIJING. A caller then runs splitData to fill the fields from JSON, auth to get
 * an access token, and upload to post the data. The order matters because auth reads hospitalUrl,
 * appId and appSecret, and upload reads accessToken. The token is cached for one hour in the
 * process-wide ApplicationSingletonMap, so later uploads skip the token request.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.business.Constant.BeiJingConstants;
import com.tormeria.upload.enums.RegulatoryEnum;
import com.tormeria.upload.utils.HttpKit;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * @apiNote : 北京上传
 */

@Component
public class BjUpload implements IRegulatory, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(BjUpload.class);
    /**
     * This registration key has no getter or setter, so splitData never overwrites it.
     */
    private String typeName = RegulatoryEnum.BEIJING.toString();

    /******  获取入参需要 ******/
    /**
     * 模块
     */
    private String modeEnum;

    /**
     * 请求
     */
    private String requestEnum;

    /**
     * 监控场景
     */
    private String regulatoryEnum;

    /**
     * 存储类型
     */
    private String storageEnum;
    /**
     * 上传数据
     */
    private String data;
    private String hospitalUrl;
    private String appId;
    private String appSecret;
    private String serviceMethod;
    private String accessToken;

    public String getModeEnum() {
        return modeEnum;
    }

    public void setModeEnum(String modeEnum) {
        this.modeEnum = modeEnum;
    }

    public String getRequestEnum() {
        return requestEnum;
    }

    public void setRequestEnum(String requestEnum) {
        this.requestEnum = requestEnum;
    }

    public String getRegulatoryEnum() {
        return regulatoryEnum;
    }

    public void setRegulatoryEnum(String regulatoryEnum) {
        this.regulatoryEnum = regulatoryEnum;
    }

    public String getStorageEnum() {
        return storageEnum;
    }

    public void setStorageEnum(String storageEnum) {
        this.storageEnum = storageEnum;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHospitalUrl() {
        return hospitalUrl;
    }

    public void setHospitalUrl(String hospitalUrl) {
        this.hospitalUrl = hospitalUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getServiceMethod() {
        return serviceMethod;
    }

    public void setServiceMethod(String serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void afterPropertiesSet() {
        UploadFactory.registerRegulatoryType(typeName, this);
    }

    @Override
    public void splitData(String listData) {
        // fastjson builds a fresh BjUpload through its setters. Spring's copyProperties then
        // copies every readable property onto this bean, nulls included, so a key missing from the
        // JSON clears the value left by an earlier upload.
        BjUpload bjUpload = JSONObject.parseObject(listData, this.getClass());
        BeanUtils.copyProperties(bjUpload, this);
        log.info("Beijing upload data = " + data);
    }

    /**
     * 权限认证
     */
    @Override
    public void auth() {
        ApplicationSingletonMap applicationSingletonMap = ApplicationSingletonMap.getInstance();
        Map<String, String> map = applicationSingletonMap.getMap();
        String accessToken = map.get("access_token");
        String time = map.get("time");
        Long nowDate = System.currentTimeMillis();
        // Reuses the cached token while it is younger than 3,600,000 ms, which is one hour. For a
        // token stored at time T, a call at T plus 59 minutes reuses it and a call at T plus 60
        // minutes fetches a new one.
        if (StringUtils.isNotBlank(accessToken) && StringUtils.isNotBlank(time) && nowDate - Long.parseLong(time) < 3600000L){
            this.accessToken = accessToken;
        }else{
        try {
            // appId and appSecret are Strings, so MessageFormat inserts them unchanged into the
            // query.
            String accessTokenParam = MessageFormat.format("/auth/token?appid={0}&secret={1}", appId, appSecret);
            String body = HttpKit.get(hospitalUrl + accessTokenParam);
            JSONObject jsonObject = JSON.parseObject(body);
            accessToken = (String) jsonObject.get("access_token");

            // The time and token live in a map shared with other uploaders. These keys differ from
            // the ones HeBeiUpload uses, so the two caches do not overwrite each other.
            map.put("time", String.valueOf(System.currentTimeMillis()));
            map.put("access_token",accessToken);
            this.accessToken = accessToken;
        } catch (Exception e) {
            // Any failure leaves the token blank, which makes upload return false instead of
            // throwing.
            this.accessToken = "";
            log.error("Fetch access token failed ->{}", e);
        }
        }
    }

    /**
     * 上传数据
     *
     * @return 上传结果
     */
    @Override
    public boolean upload() throws Exception{

        // A blank token means auth failed or was not run, so the method reports false without
        // contacting the server.
        if (StringUtils.isBlank(accessToken)) {
            return false;
        }
        try {
            Map<String, String> paramHeader = new HashMap<>(1);
            paramHeader.put("Content-Type", "text/xml");
            // The URL is hospitalUrl, a slash, serviceMethod and then the token as a query
            // parameter, so base B and method m give B/m?access_token=…. data is sent as the
            // request body.
            String body = HttpKit.jsonPost(hospitalUrl + "/" + serviceMethod
                    + "?access_token=" + accessToken, data, paramHeader);

            JSONObject jsonObject = JSON.parseObject(body);
            Integer errCode = (Integer) jsonObject.get("errcode");
            // errcode is compared as text, ignoring case, with BeiJingConstants.SUCCESS_CODE. Any
            // other code becomes an exception that carries errmsg.
            if (!BeiJingConstants.SUCCESS_CODE.equalsIgnoreCase(errCode.toString())) {
                throw new Exception(String.valueOf(jsonObject.get("errmsg")));
            }

            return true;
        } catch (Exception e) {
            log.error("upload data failed ->{}", e);
            // Every failure, including the non-success code above, is rethrown as a plain
            // Exception that holds only the message. The original cause is logged here.
            throw new Exception(e.getMessage());
        }
    }
}
