/*
 * Entry point that reads the regulatoryEnum field from the request JSON, looks up the registered
 * handler and runs splitData, auth and upload on it while holding its lock, then turns a true
 * result into success, false into a generic error, and any exception into an error carrying its
 * message.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.enums.FieldEnum;
import com.tormeria.upload.utils.BaseResponse;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Upload {
    private static final Logger log = LoggerFactory.getLogger(Upload.class);
    public BaseResponse launcher(String listData) {
        try {
            Map map = JSONObject.parseObject(listData, Map.class);
            // A missing field makes this throw, and the catch below turns that into an error
            // response.
            String regulatoryType = map.get(FieldEnum.regulatoryEnum.toString()).toString();
            // An unregistered type yields null, and synchronizing on null throws, which also ends
            // in an error response.
            IRegulatory iRegulatory = UploadFactory.getRegulatory(regulatoryType);
            boolean flag;
            // the bean holds the request's fields, so one request at a time goes through it
            synchronized (iRegulatory) {
                iRegulatory.splitData(listData);
                iRegulatory.auth();
                flag = iRegulatory.upload();
            }
            if (flag) {
                return BaseResponse.success();
            }
            return BaseResponse.error("上传失败");
        }catch (Exception e){
            e.printStackTrace();
            log.error("request platform error,e=" , e);
            return BaseResponse.error(e.getMessage());
        }

    }
}
