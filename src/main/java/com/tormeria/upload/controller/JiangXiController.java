/*
 * Exposes three POST endpoints that bind JSON bodies to request objects, log them and pass each to
 * a matching JiangXiService method, returning its string response unchanged.
 */
package com.tormeria.upload.controller;

import com.tormeria.upload.pojo.ComplaintDoctorReqVo;
import com.tormeria.upload.pojo.ConsultQueryReqVo;
import com.tormeria.upload.pojo.SatisfactionDoctorReqVo;
import com.tormeria.upload.service.JiangXiService;
import com.tormeria.upload.utils.BaseResponse;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class JiangXiController {

    private static final Logger log = LoggerFactory.getLogger(JiangXiController.class);
    @Autowired
    private JiangXiService jiangXiService;

    @PostMapping("/satisfaction/doctor")
    public BaseResponse<String> satisfactionDoctor(@RequestBody SatisfactionDoctorReqVo satisfactionDoctorReqVo){
        // Concatenates eagerly, so toString runs even when info logging is off, unlike the
        // placeholder form used in the other controllers.
        log.info("satisfaction doctor data =" + Objects.toString(satisfactionDoctorReqVo,null));
        return  jiangXiService.uploadSatisfactionDoctor(satisfactionDoctorReqVo);
    }

    @PostMapping("/complaint/doctor")
    public BaseResponse<String> complaintDoctor(@RequestBody ComplaintDoctorReqVo complaintDoctorReqVo){
        log.info("uploadComplaintDoctor doctor data =" + Objects.toString(complaintDoctorReqVo,null));
        return  jiangXiService.uploadComplaintDoctor(complaintDoctorReqVo);
    }

    @PostMapping("/consult/query")
    public BaseResponse<String> consultQuery(@RequestBody ConsultQueryReqVo consultQueryReqVo){
        // Uses the same log prefix as complaintDoctor, so consult queries and complaints are told
        // apart in the log only by the body contents.
        log.info("uploadComplaintDoctor doctor data =" + Objects.toString(consultQueryReqVo,null));
        // Delegates to consultQuery rather than to an upload method.
        return  jiangXiService.consultQuery(consultQueryReqVo);
    }
}
