/*
 * Uploads one record to a regulatory endpoint in three HTTP steps that follow the IRegulatory call
 * order. splitData parses the incoming JSON into a fresh instance and copies its properties onto
 * this shared bean. auth then posts data and key to digestUrl to get the encrypted payload, and
 * posts a query-style string of the request fields plus that payload back to digestUrl to get the
 * digest. upload posts an ordered parameter object, with sign and appCode headers, to hospitalUrl
 * joined with serviceMethod. All state sits in instance fields, so the three calls must run in
 * order and for one request at a time.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.business.Constant.HuNanConstants;
import com.tormeria.upload.enums.RegulatoryEnum;
import com.tormeria.upload.pojo.HuNanResVO;
import com.tormeria.upload.utils.HttpKit;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * Once Spring has set the bean's properties, it registers itself in UploadFactory under typeName,
 * and getRegulatory returns this instance for that name.
 */
@Component
public class HuNanUpload implements IRegulatory, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(HuNanUpload.class);
    /**
     * Sent as the action form field on the first digestUrl call, whose reply message becomes the
     * encrypted payload.
     */
    public static final String ENCRYPTION_ACTION = "SM4E";
    /**
     * Sent as the action form field on the second digestUrl call, whose reply message becomes the
     * digest.
     */
    public static final String SIGNATURE_ACTION = "SM3E";

    /**
     * Factory key; the field initializer sets it before afterPropertiesSet reads it.
     */
    private String typeName = RegulatoryEnum.HUNAN.toString();
    private String data;
    private String hospitalUrl;
    private String digestUrl;
    private String appCode;
    private String hlwyljgdm;
    private String requestId;
    private String timestamp;
    private String serviceMethod;
    private String serviceMethodSign;
    private String key;
    /**
     * Set by auth; it is null when encryption or signing failed, and upload then returns false
     * without sending anything.
     */
    private String digest;
    /**
     * Has no getter or setter, so splitData never overwrites it; only getSignStr sets it, and only
     * after encryption succeeds.
     */
    private String encryption;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setHospitalUrl(String hospitalUrl) {
        this.hospitalUrl = hospitalUrl;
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
    public String getAppCode() {
        return appCode;
    }
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
    public String getHlwyljgdm() {
        return hlwyljgdm;
    }
    public void setHlwyljgdm(String hlwyljgdm) {
        this.hlwyljgdm = hlwyljgdm;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getServiceMethod() {
        return serviceMethod;
    }
    public void setServiceMethod(String serviceMethod) {
        this.serviceMethod = serviceMethod;
    }
    public String getServiceMethodSign() {
        return serviceMethodSign;
    }
    public void setServiceMethodSign(String serviceMethodSign) {
        this.serviceMethodSign = serviceMethodSign;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getDigestUrl() {
        return digestUrl;
    }

    public void setDigestUrl(String digestUrl) {
        this.digestUrl = digestUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getDigest() {

        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    @Override
    public void afterPropertiesSet() {
        UploadFactory.registerRegulatoryType(typeName,this);
    }


    @Override
    public void splitData(String listData) {
        // Building a new instance through the setters gives every property the value from the
        // JSON, or its default when the JSON lacks it.
        HuNanUpload huNanUpload = JSONObject.parseObject(listData,this.getClass());
        // Copies each property with a getter here and a setter on the target, nulls included, so
        // values left from the previous request are replaced.
        BeanUtils.copyProperties(huNanUpload,this);
        log.info("huNan upload data = "+data);
    }

    @Override
    public void auth() {
        // Both remote calls happen here; any failure in either leaves digest null.
        digest = getSignStr();
    }

    @Override
    public boolean upload() throws Exception {
        if (digest == null) {
            return false;
        }
        JSONObject param = getParam();
        Map<String, String> headerMap = getHeaderMap();
        boolean flag = false;
        String result ;
        try{
            // The URL is plain concatenation, so hospitalUrl "x/" and serviceMethod "y" give
            // "x/y"; any separator must already be in one of them.
            result = HttpKit.jsonPost(hospitalUrl+serviceMethod, param.toJSONString(), headerMap);
            HuNanResVO huNanResVO = JSONObject.parseObject(result, HuNanResVO.class);
            // Only SUCCESS_CODE counts as success; any other code leaves flag false.
            if (huNanResVO.getCode().equals(HuNanConstants.SUCCESS_CODE)) {
                flag =  true;
            }
        }catch (Exception e){
            log.error("hu nan upload error,e=" ,e);
            // The exception message replaces the response so that it becomes the text of the
            // thrown exception.
            result = e.getMessage();
        }
        // A failure always surfaces as an exception carrying either the response body or the error
        // message, so this method only ever returns true after a request is sent; Upload turns the
        // message into the error response.
        if (!flag) {
            throw new Exception(result);
        }
        return flag;
    }
    private JSONObject getParam() {
        // The ordered constructor keeps insertion order, so the fields serialize in the order they
        // are put.
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("appCode",appCode);
        jsonObject.put("hlwyljgdm",hlwyljgdm);
        jsonObject.put("requestid",requestId);
        jsonObject.put("method", serviceMethod);
        jsonObject.put("req",encryption);
        jsonObject.put("digest",digest);
        jsonObject.put("timestamp",timestamp);
        log.info("param format data="+jsonObject.toString());
        return jsonObject;
    }

    /**
     * The sign header carries serviceMethodSign as configured, not the digest computed in auth.
     */
    private Map<String, String> getHeaderMap() {
        Map<String, String> headerMap = new HashMap<>(2);
        headerMap.put("sign", serviceMethodSign);
        headerMap.put("appCode",appCode);
        return headerMap;
    }

    /**
     * Makes two form posts to digestUrl: first encrypt data with key, then sign a string that
     * embeds the encrypted result; it returns null on any failure.
     */
    private String getSignStr(){
        String encryptionData= "";
        try {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("text",data)
                    .addFormDataPart("action", ENCRYPTION_ACTION)
                    .addFormDataPart("key", key)
                    .build();
            Request request = new Request.Builder()
                    .url(digestUrl)
                    .method("POST", body)
                    .build();
            log.info("加密 action=>{}, text->{}",ENCRYPTION_ACTION,data);
            String response = client.newCall(request).execute().body().string();
            log.info("response->{}",response);
            HuNanResVO huNanResVO = JSONObject.parseObject(response, HuNanResVO.class);
            // The encryption step treats only HuNanConstants.CODE as success, which is a separate
            // constant from the one upload checks.
            if (!huNanResVO.getCode().equals(HuNanConstants.CODE)) return null;
            encryptionData = huNanResVO.getMessage();
        }catch (Exception e){
            log.error("huNan encryption param error,e=" ,e);
        }
        // A blank payload, including one left by an exception above, stops before signing and
        // leaves encryption unchanged.
        if(StringUtils.isBlank(encryptionData)){
            return null;
        }
        // Stored so getParam can send the same ciphertext as req that is being signed.
        encryption = encryptionData ;

        try {
            // MessageFormat fills the placeholders by position; for appCode "A" and requestId "1"
            // the text starts "appCode=A&requestid=1&", and a null argument is written as "null".
            String  signParam = MessageFormat.format("appCode={0}&requestid={1}&hlwyljgdm={2}&method={3}&timestamp={4}&req={5}",appCode,requestId,hlwyljgdm,serviceMethod, timestamp, encryptionData);
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("text",signParam)
                    .addFormDataPart("action", SIGNATURE_ACTION)
                    .build();
            Request request = new Request.Builder()
                    .url(digestUrl)
                    .method("POST", body)
                    .build();
            log.info("签名 action->{}, text->{}",SIGNATURE_ACTION,signParam);
            String response = client.newCall(request).execute().body().string();
            log.info("response->{}",response);
            HuNanResVO huNanResVO = JSONObject.parseObject(response, HuNanResVO.class);
            if (!huNanResVO.getCode().equals(HuNanConstants.CODE)) return null;
            // The reply message is returned as the digest.
            return huNanResVO.getMessage();
        }catch (IOException e){
            log.error("huNan signature param error,e=" ,e);
        }
        return null;
    }

}
