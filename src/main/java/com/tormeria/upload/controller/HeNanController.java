/*
 * Receives a raw JSON string at henan/receive, logs it and hands it unchanged to
 * HeNanUploadService.launcher, returning that call's list of UploadResultVo.
 */
package com.tormeria.upload.controller;

import com.tormeria.upload.pojo.UploadResultVo;
import com.tormeria.upload.service.HeNanUploadService;
import com.tormeria.upload.utils.BaseResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HeNanController {

    private static final Logger log = LoggerFactory.getLogger(HeNanController.class);
    @Autowired
    private HeNanUploadService uploadService;


    /**
     * The path has no leading slash; Spring still maps it as /henan/receive.
     */
    @PostMapping("henan/receive")
    public BaseResponse<List<UploadResultVo>> receive(@RequestBody String listData){
        log.info("receive data ={}",listData);
       return uploadService.launcher(listData);
    }
}
