/*
 * Uploads a batch of records to a regulatory endpoint, following the IRegulatory call order on
 * shared instance state. splitData copies the incoming JSON properties onto this bean and builds
 * requestBody by stamping each element of the data array with the current date and wrapping the
 * array together with appKey. auth signs requestBody plus appSecret with an upper-cased MD5 and
 * fetches a token from tokenUrl. upload posts requestBody with sign, Authorization and serviceId
 * headers, and for two service ids it forwards the returned data to notifyUrl.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.enums.RegulatoryEnum;
import com.tormeria.upload.pojo.JxResVO;
import com.tormeria.upload.utils.DateUtils;
import com.tormeria.upload.utils.HttpKit;
import com.tormeria.upload.utils.HttpUtils;
import com.tormeria.upload.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class JxUpload implements IRegulatory, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(JxUpload.class);

    /**
     * Factory key used by afterPropertiesSet.
     */
    private String typeName = RegulatoryEnum.JIANGXI.toString();
    private String data;
    private String hospitalUrl;
    private String appKey;
    private String appSecret;
    private String serviceId;
    private String tokenUrl;
    private String notifyUrl ;
    /**
     * sign has no getter, and requestBody and authorization have no accessors, so splitData's
     * property copy leaves all three alone; only splitData and auth assign them.
     */
    private String sign;
    private String requestBody;
    private String authorization;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setHospitalUrl(String hospitalUrl) {
        this.hospitalUrl = hospitalUrl;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getData() {
        return data;
    }

    public String getHospitalUrl() {
        return hospitalUrl;
    }
    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getServiceId() {
        return serviceId;
    }
    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public void afterPropertiesSet() {
        UploadFactory.registerRegulatoryType(typeName,this);
    }


    @Override
    public void splitData(String listData) {
        JxUpload jxUpload = JSONObject.parseObject(listData,this.getClass());
        BeanUtils.copyProperties(jxUpload,this);
        // Must come after the copy, because dataHandler reads the new data and appKey.
        this.requestBody = dataHandler();
        log.info("jx upload requestBody="+requestBody);
    }

    private String dataHandler(){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // data must be JSON array text whose elements are objects, because each element is cast to
        // JSONObject.
        JSONArray.parseArray(data).forEach(dataTemp -> {
            JSONObject jsonObjectTemp = (JSONObject) dataTemp;
            // Each element gets the same DateUtils timestamp, and any uploadDate already present
            // is overwritten.
            jsonObjectTemp.put("uploadDate",DateUtils.getFormatNow());
            jsonArray.add(jsonObjectTemp);
        });

        jsonObject.put("appKey",appKey);
        jsonObject.put("data",jsonArray);
        // This exact string is both signed in auth and sent in upload, so it must not be rebuilt
        // between the two.
        String result = jsonObject.toString();
        log.info("param format data="+result);
        return result ;
    }

    @Override
    public void auth() {
        String signStr = getSignStr();
        // the signed text ends with the app secret, so only the request body is logged
        log.info("江西加密前明文------>:{}",requestBody);
        // The value from Md5Utils.encryption is upper-cased before it goes into the sign header.
        this.sign = Md5Utils.encryption(signStr).toUpperCase();
        log.info("江西加密后密文------>:{}",sign);
        // A new token is fetched on every auth; on failure it is an empty string and upload still
        // proceeds with an empty Authorization header.
        this.authorization = getJwtToken();
    }

    private String getJwtToken()  {
        try {
            log.info("jx get token url ="+tokenUrl);
            String result = HttpUtils.noParamGetInvoke(tokenUrl);
            log.info("jx get token  result ="+result);
            JxResVO jxResVO = JSONObject.parseObject(result, JxResVO.class);
            // The token is the data field of the token endpoint's reply.
            return jxResVO.getData();
        } catch (Exception e) {
            log.error("jx get jwtToken error,e=" ,e);
            return "";
        }
    }

    @Override
    public boolean upload()  {
        JSONObject param = getParam();
        Map<String, String> headerMap = getHeaderMap();
        boolean flag = false;
        try{
            String result = HttpKit.jsonPost(hospitalUrl, param.toJSONString(), headerMap);
            JxResVO jxResVO = JSONObject.parseObject(result,JxResVO.class);
            // Only a business code of 1 counts as success.
            if(jxResVO.getBusinessCode() == 1 ){
                flag = true;
                //门诊就诊信息上传或者门诊建档上传 成功后 需要来做回调
                if( "Patient.CreateArchive".equals(serviceId) || "Patient.Treatment".equals(serviceId)){
                    // flag is already true here, so a failing callback is only logged by the catch
                    // below and upload still reports success.
                    notifyInfo(jxResVO);
                }
            }
        }catch (Exception e){
            log.error("jx upload error,e=" ,e);
        }
        // Never throws; every failure yields false, which Upload maps to a generic error response.
        return flag;
    }

    /**
     * The upload reply's data is itself JSON text, and its inner "data" array is posted unchanged
     * to notifyUrl.
     */
    private void notifyInfo(JxResVO jxResVO) throws Exception {
        //提取出jxResVO 中的 data
        JSONObject jsonObject = JSONObject.parseObject(jxResVO.getData());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        String response = HttpKit.jsonPost(notifyUrl,jsonArray.toJSONString());
        log.info("save platform return data ="+response);
    }

    private JSONObject getParam() {
        JSONObject jsonObject = new JSONObject();
        // requestBody is put in as a string, so the sent JSON holds the body as one string field,
        // not as a nested object.
        jsonObject.put("requestBody",requestBody);
        return jsonObject;
    }

    private Map<String, String> getHeaderMap() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sign", sign);
        headerMap.put("Authorization", authorization);
        headerMap.put("serviceId", serviceId);
        return headerMap;
    }

    private String getSignStr(){
        // Plain concatenation with no separator: body "{..}" and secret "s" give "{..}s".
        return requestBody+appSecret;
    }
}
