/*
 * Dispatches like Upload, but to HeNanIRegulatory handlers from HeNanUpLoadFactory, whose upload
 * returns a list of results. The list is wrapped in a success response whenever upload returns
 * without throwing, and any exception becomes an error response carrying its message.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.enums.FieldEnum;
import com.tormeria.upload.pojo.UploadResultVo;
import com.tormeria.upload.utils.BaseResponse;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadHeNan {
    private static final Logger log = LoggerFactory.getLogger(UploadHeNan.class);

    public BaseResponse<List<UploadResultVo>> launcher(String listData) {
        try {
            Map map = JSONObject.parseObject(listData, Map.class);
            String regulatoryType = map.get(FieldEnum.regulatoryEnum.toString()).toString();
            HeNanIRegulatory iRegulatory = HeNanUpLoadFactory.getRegulatory(regulatoryType);
            List<UploadResultVo> uploadResultVos;
            // the bean holds the request's fields, so one request at a time goes through it
            synchronized (iRegulatory) {
                iRegulatory.splitData(listData);
                iRegulatory.auth();
                uploadResultVos = iRegulatory.upload();
            }
            // Success here only means nothing threw; the list is passed on exactly as upload
            // returned it.
            return BaseResponse.success(uploadResultVos);
        }catch (Exception e){
            // Only the message is logged, not the stack trace, unlike Upload.
            log.error("request platform error,e={}" ,e.getMessage());
            return BaseResponse.error(e.getMessage());
        }
    }
}
