/*
 * Sends three kinds of request to a remote host as string maps posted through HttpKit. Each method
 * joins its fields and an app secret into one string, passes it with the app code to
 * AesUtils.AESEncode, and sends the result as the sign entry beside the plain fields. A reply body
 * becomes a success response; any exception from the post becomes an error response carrying its
 * message.
 */
package com.tormeria.upload.service;

import com.tormeria.upload.pojo.ComplaintDoctorReqVo;
import com.tormeria.upload.pojo.ConsultQueryReqVo;
import com.tormeria.upload.pojo.SatisfactionDoctorReqVo;
import com.tormeria.upload.utils.AesUtils;
import com.tormeria.upload.utils.BaseResponse;
import com.tormeria.upload.utils.HttpKit;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class JiangXiServiceImpl implements JiangXiService {

    /**
     * Pattern shared by the satisfaction and complaint calls; fields fill slots 0 to 4 in order,
     * so orgCode A, doctorCode D1, cardType 01, cardNumber 123 and secret S give
     * orgCode=A&doctorCode=D1&cardType=01&cardNumber=123&secret=S, and a null field appears as the
     * text null.
     */
    private String COMPLAINT_OR_SATISFACTION_DOCTOR_SIGN_PARAM = "orgCode={0}&doctorCode={1}&cardType={2}&cardNumber={3}&secret={4}";

    @Override
    public BaseResponse<String> uploadSatisfactionDoctor(SatisfactionDoctorReqVo satisfactionDoctorReqVo) {
        //生成加密的sign
        String signParam = MessageFormat.format(COMPLAINT_OR_SATISFACTION_DOCTOR_SIGN_PARAM,
                satisfactionDoctorReqVo.getOrgCode(),satisfactionDoctorReqVo.getDoctorCode(),
                satisfactionDoctorReqVo.getCardType(),satisfactionDoctorReqVo.getCardNumber(),
                satisfactionDoctorReqVo.getAppSecret());
        // The secret only takes part in the signed string; the map below carries the four fields
        // and the sign but not the secret.
        String sign = AesUtils.AESEncode(satisfactionDoctorReqVo.getAppCode(),signParam);
        // LinkedHashMap keeps the entries in insertion order when the map is iterated.
        Map<String,String> map = new LinkedHashMap<>();
        map.put("orgCode",satisfactionDoctorReqVo.getOrgCode());
        map.put("doctorCode",satisfactionDoctorReqVo.getDoctorCode());
        map.put("cardType",satisfactionDoctorReqVo.getCardType());
        map.put("cardNumber",satisfactionDoctorReqVo.getCardNumber());
        map.put("sign",sign);
        // Only the post is guarded; a failure while building the sign is thrown to the caller
        // instead of becoming an error response.
        try {
            return BaseResponse.success(HttpKit.post(satisfactionDoctorReqVo.getHostName() + "/Satisfaction/Doctor", map));
        } catch (Exception e) {
            return BaseResponse.error(e.getMessage());
        }
    }

    @Override
    public BaseResponse<String> uploadComplaintDoctor(ComplaintDoctorReqVo complaintDoctorReqVo) {
        //生成加密的sign
        String signParam = MessageFormat.format(COMPLAINT_OR_SATISFACTION_DOCTOR_SIGN_PARAM,
                complaintDoctorReqVo.getOrgCode(),complaintDoctorReqVo.getDoctorCode(),
                complaintDoctorReqVo.getCardType(),complaintDoctorReqVo.getCardNumber(),
                complaintDoctorReqVo.getAppSecret());
        String sign = AesUtils.AESEncode(complaintDoctorReqVo.getAppCode(),signParam);
        Map<String,String> map = new LinkedHashMap<>();
        map.put("orgCode",complaintDoctorReqVo.getOrgCode());
        map.put("doctorCode",complaintDoctorReqVo.getDoctorCode());
        map.put("cardType",complaintDoctorReqVo.getCardType());
        map.put("cardNumber",complaintDoctorReqVo.getCardNumber());
        map.put("sign",sign);
        try {
            return BaseResponse.success(HttpKit.post(complaintDoctorReqVo.getHostName() + "/Complaint/Doctor", map));
        } catch (Exception e) {
            return BaseResponse.error(e.getMessage());
        }
    }

    @Override
    public BaseResponse<String> consultQuery(ConsultQueryReqVo consultQueryReqVo) {
        //生成加密的sign
        String signParam = MessageFormat.format("treId={0}&sign={1}"
                ,consultQueryReqVo.getTreId(),
                consultQueryReqVo.getAppSecret());
        String sign = AesUtils.AESEncode(consultQueryReqVo.getAppCode(),signParam);
        Map<String,String> map = new LinkedHashMap<>();
        map.put("treId",consultQueryReqVo.getTreId());
        map.put("sign",sign);
        try {
            return BaseResponse.success(HttpKit.post(consultQueryReqVo.getHostName() + "/Consult/Query", map));
        } catch (Exception e) {
            return BaseResponse.error(e.getMessage());
        }
    }

}
