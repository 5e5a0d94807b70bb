/*
 * Answers a video request by copying four patient and visit fields from the nested request into a
 * fixed login URL and returning that URL inside a nested messages, business result.
 */
package com.tormeria.upload.controller;

import com.alibaba.fastjson.JSON;
import com.tormeria.upload.pojo.VedioVo;
import com.tormeria.upload.pojo.VideoResult;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HeBeiController {

    @RequestMapping("/uploadVideo")
    public VideoResult getVideo(@RequestBody Map vedioVo) {

        // Serializes the raw map and parses it back to bind it to VedioVo; if MESSAGES or BUSINESS
        // ends up null, the getter chains below throw NullPointerException.
        VedioVo vo = JSON.parseObject(JSON.toJSONString(vedioVo),VedioVo.class);

        StringBuffer url = new StringBuffer();
        url.append("http://203.0.113.10:81/video/login.jsp?");
        // A null field value is appended as the literal text null.
        url.append("patient_id=").append(vo.getMESSAGES().getBUSINESS().getPATIENT_ID());
        url.append("&id_no=").append(vo.getMESSAGES().getBUSINESS().getID_NO());
        url.append("&medical_record_id=").append(vo.getMESSAGES().getBUSINESS().getMEDICAL_RECORD_ID());
        url.append("&visit_id=").append(vo.getMESSAGES().getBUSINESS().getVISIT_ID());
        VideoResult videoResult = new VideoResult();
        VideoResult.Messages messages = new VideoResult.Messages();
        VideoResult.Messages.Business business = new VideoResult.Messages.Business();
        business.setURL(url.toString());
        messages.setBusiness(business);
        videoResult.setMessages(messages);
        return videoResult;
    }
}
