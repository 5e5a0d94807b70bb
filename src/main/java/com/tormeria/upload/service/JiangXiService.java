/*
 * Declares three calls to a remote platform: reporting a patient's satisfaction with a doctor,
 * reporting a complaint against a doctor, and querying a consultation, each returning the reply
 * text inside a BaseResponse.
 */
package com.tormeria.upload.service;

import com.tormeria.upload.pojo.ComplaintDoctorReqVo;
import com.tormeria.upload.pojo.ConsultQueryReqVo;
import com.tormeria.upload.pojo.SatisfactionDoctorReqVo;
import com.tormeria.upload.utils.BaseResponse;

public interface JiangXiService {
    /**
     * 功    能：上报患者对医生的满意度
     */
    BaseResponse<String> uploadSatisfactionDoctor(SatisfactionDoctorReqVo satisfactionDoctorReqVo);
    /**
     * 功    能：上报患者对医生的投诉
     */
    BaseResponse<String> uploadComplaintDoctor(ComplaintDoctorReqVo complaintDoctorReqVo);

    /**
     * 功    能：通过问诊 非实名非明文获取
     */
    BaseResponse<String> consultQuery(ConsultQueryReqVo consultQueryReqVo);

}
