/*
 * Two POST endpoints: /receive passes the raw body string to UploadService.launcher and returns
 * its response, while /jx/platform_info/get parses the body and then returns a plain success.
 */
package com.tormeria.upload.controller;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.service.UploadService;
import com.tormeria.upload.utils.BaseResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ReceiveController {

    private static final Logger log = LoggerFactory.getLogger(ReceiveController.class);
    @Autowired
    private UploadService uploadService;


    /**
     * The body is taken as a raw string, so no binding is done here and launcher receives exactly
     * the posted text.
     */
    @PostMapping("/receive")
    public BaseResponse receive(@RequestBody String listData){
        log.info("receive data ={}",listData);
       return uploadService.launcher(listData);
    }


    @PostMapping("/jx/platform_info/get")
    public BaseResponse getPlatformInfo(@RequestBody String data) {
        log.info("get jx platform info  =" + data);
        // Malformed JSON makes parsing throw, so such a body never reaches the success response.
        JSONObject jsonObject = JSONObject.parseObject(data);
        jsonObject.getJSONObject("requestBody");
        return BaseResponse.success();
    }
}
