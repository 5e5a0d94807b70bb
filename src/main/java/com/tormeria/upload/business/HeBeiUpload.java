/*
 * Uploads data to a Hebei endpoint with the same splitData, auth and upload sequence, registering
 * itself in UploadFactory under the name of RegulatoryEnum.HEBEI. Lombok's @Data supplies the
 * accessors that fastjson and copyProperties use to fill the fields. auth caches a token for 23
 * hours in ApplicationSingletonMap under its own keys. upload sends data with a header set built
 * from that token and the source fields, and turns any non-success reply into an exception.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.business.Constant.HeBeiConstants;
import com.tormeria.upload.enums.RegulatoryEnum;
import com.tormeria.upload.pojo.HeBeiResVO;
import com.tormeria.upload.utils.HttpKit;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
@Data
public class HeBeiUpload implements IRegulatory, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(HeBeiUpload.class);
    private String typeName = RegulatoryEnum.HEBEI.toString();

    /**
     * 上传数据
     */
    private String data;
    private String hospitalUrl;
    private String appId;
    private String appSecret;
    private String accessToken;
    private String sourceOrgan;
    private String sourceDomain;
    private String testMarker;
    private String accessTokenUrl;
    private String serviceMethod;

    @Override
    public void afterPropertiesSet() {
        UploadFactory.registerRegulatoryType(typeName, this);
    }

    @Override
    public void splitData(String listData) {
        // Fields missing from the JSON arrive as null on the parsed copy and overwrite this bean's
        // values.
        HeBeiUpload heBeiUpload = JSONObject.parseObject(listData, this.getClass());
        BeanUtils.copyProperties(heBeiUpload, this);
        log.info("HeBeiUpload upload data = " + data);
    }

    @Override
    public void auth() {
        ApplicationSingletonMap applicationSingletonMap = ApplicationSingletonMap.getInstance();
        Map<String, String> map = applicationSingletonMap.getMap();
        String accessToken = map.get("hb_access_token");
        String time = map.get("bh_time");
        Long nowDate = System.currentTimeMillis();
        // 82,800,000 ms is 23 hours, so a token stored at time T is reused until T plus 23 hours
        // and then fetched again.
        if (StringUtils.isNotBlank(accessToken) && StringUtils.isNotBlank(time) && nowDate - Long.parseLong(time) < 82800000L){
            this.accessToken = accessToken;
        }else{
            try {
                String accessTokenParam = MessageFormat.format("/auth/accesstoken/create?appId={0}&appSecret={1}", appId, appSecret);
                String body = HttpKit.get(hospitalUrl + accessTokenParam);
                JSONObject jsonObject = JSON.parseObject(body);
                accessToken = (String) jsonObject.get("access_token");
                map.put("bh_time", String.valueOf(System.currentTimeMillis()));
                map.put("hb_access_token", accessToken);
                this.accessToken = accessToken;
            } catch (Exception e) {
                // A blank token makes upload return false rather than throw.
                this.accessToken = "";
                log.error("Fetch access token failed ->{}", e);
            }
        }
    }

    @Override
    public boolean upload() throws Exception {
        if (StringUtils.isBlank(accessToken)) {
            return false;
        }
//        构建入参并打印日志
        getParam();
//        添加Header
        Map<String, String> headerMap = getHeaderMap();

        String result ;
        boolean flag = false ;
        try {
              // hospitalUrl and serviceMethod are joined with no separator, so serviceMethod must
              // carry any leading slash.
              result = HttpKit.jsonPost(hospitalUrl + serviceMethod, data, headerMap);

            HeBeiResVO heBeiResVO = JSONObject.parseObject(result, HeBeiResVO.class);
            // Success requires the nested messages.business.returnMessage.retCode to equal
            // HeBeiConstants.SUCCESS_CODE. If any level is missing, the call throws and control
            // lands in the catch.
            if (heBeiResVO.getMessages().getBusiness().returnMessage.getRetCode().equals(HeBeiConstants.SUCCESS_CODE)){
                flag = true;
            }
        }catch (Exception e){
            log.error("he bei upload error,e=",e);
            result =  e.getMessage();
        }
        if(!flag){
            // result holds either the response body, for a non-success code, or the caught
            // exception's message. Callers see one of these as the exception text.
            throw new Exception(result);
        }
        return flag;
    }

    /**
     * Wraps data under a messages key in an insertion-ordered JSONObject, as the true flag
     * requests, and logs the serialized form.
     */
    private JSONObject getParam(){

        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("messages",data);
        log.info("param format data="+jsonObject.toString());
        return jsonObject;
    }

    private Map<String,String> getHeaderMap(){
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("TRANSFER-ENCODING","chunked");
        headerMap.put("CONTENT-TYPE","application/json");
        headerMap.put("CONTENT-ENCODING","gzip");
        headerMap.put("AUTHORITYTYPE","2");
        headerMap.put("ACCESS_TOKEN",accessToken);
        headerMap.put("SIGNTYPE","0");
        headerMap.put("SECRETTYPE","0");
        headerMap.put("SOURCEORGAN",sourceOrgan);
        headerMap.put("SOURCEDOMAIN",sourceDomain);
        // Each call yields new 32-character ids, made by removing the four hyphens from a
        // 36-character UUID string.
        headerMap.put("REPLAYID", UUID.randomUUID().toString().replace("-",""));
        headerMap.put("SESSIONID", UUID.randomUUID().toString().replace("-",""));
        headerMap.put("TESTMARKER",testMarker);
        return headerMap;
    }
}
