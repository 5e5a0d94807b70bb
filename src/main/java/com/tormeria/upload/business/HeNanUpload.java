/*
 * Uploads a batch of records to a Henan service and reports a result for each one. As a Spring
 * bean, it registers itself in HeNanUpLoadFactory once its properties are set. splitData fills the
 * connection fields and data from JSON, and auth does nothing. upload sends each element of the
 * data array through CxfClientUtil with the configured username and password. Each XML reply is
 * unmarshalled into ReultVo and mapped to an UploadResultVo, so failures are recorded in the
 * returned list instead of being thrown.
 */
package com.tormeria.upload.business;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.enums.RegulatoryEnum;
import com.tormeria.upload.pojo.ReultVo;
import com.tormeria.upload.pojo.UploadResultVo;
import com.tormeria.upload.utils.CxfClientUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class HeNanUpload implements HeNanIRegulatory, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(HeNanUpload.class);
    /**
     * typeName is set in the constructor rather than at declaration, and it has no setter, so
     * splitData cannot overwrite it.
     */
    private String typeName;

    /**
     * 上传数据
     */
    private String data;

    private String hospitalUrl;
    private String serviceMethod;

    private String username;
    private String password;
    private String ERROR_CODE = "ERRORCODE";
    private String ERROR_MSG = "ERRORMSG";


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHospitalUrl() {
        return hospitalUrl;
    }

    public void setHospitalUrl(String hospitalUrl) {
        this.hospitalUrl = hospitalUrl;
    }

    public String getServiceMethod() {
        return serviceMethod;
    }

    public void setServiceMethod(String serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public HeNanUpload() {
        this.typeName = RegulatoryEnum.HENAN.toString();
    }


    @Override
    public void afterPropertiesSet() {
        HeNanUpLoadFactory.registerRegulatoryType(typeName, this);
    }

    @Override
    public void splitData(String listData) {
        // fastjson fills only the properties that have setters: data, hospitalUrl, serviceMethod,
        // username and password. copyProperties then copies them, nulls included.
        HeNanUpload heNanUpLoad = JSONObject.parseObject(listData, this.getClass());
        BeanUtils.copyProperties(heNanUpLoad, this);
    }

    @Override
    public void auth() {

    }

    /**
     * 上传数据
     *
     * @return 上传结果
     */
    @Override
    public List<UploadResultVo> upload() {
        //拆分Json字符串
        List<String> dataList = JSONObject.parseArray(data, String.class);
        List<UploadResultVo> uploadResultVos = new ArrayList<>();
        // Inside the loop, data is the single array element, and it shadows the field that holds
        // the whole batch.
        for (String data : dataList) {
            UploadResultVo uploadResultVo = new UploadResultVo();
            uploadResultVo.setData(data);
            // Every result carries this fixed province label, whatever the record.
            uploadResultVo.setProvince("HeNan_lyzxyy");
            try {
                String result = new CxfClientUtil().send(hospitalUrl, serviceMethod, username, password, data);
                // A null reply adds no entry, so the list can be shorter than the input array.
                if (result != null) {
                    try {
                        JAXBContext jaxbContext = JAXBContext.newInstance(ReultVo.class);
                        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                        // 禁用DTD和外部实体
                        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
                        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                        XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new StringReader(result));
                        ReultVo reultVo = (ReultVo) unmarshaller.unmarshal(xmlStreamReader);
                        // Error code "0" marks success, and continue skips the general mapping
                        // below. Any other code is copied into the result as is, along with its
                        // message; for example, a reply with code 5 gives a result code of 5 and
                        // the service's message.
                        if (reultVo.getErrorCode().equals("0")){
                            uploadResultVo.setResultCode("SUCCESS");
                            uploadResultVo.setResultMsg("OK");
                            uploadResultVo.setCreateTime(new Date());
                            uploadResultVos.add(uploadResultVo);
                            continue;
                        }
                        uploadResultVo.setResultCode(reultVo.getErrorCode());
                        uploadResultVo.setResultMsg(reultVo.getErrorMsg());
                        uploadResultVo.setCreateTime(new Date());
                        uploadResultVos.add(uploadResultVo);
                    } catch (JAXBException e) {
                        // An unmarshalling failure gives a FAIL entry with the JAXB message, and
                        // the loop goes on to the remaining records.
                        uploadResultVo.setResultCode("FAIL");
                        uploadResultVo.setResultMsg(e.getMessage());
                        uploadResultVo.setCreateTime(new Date());
                        uploadResultVos.add(uploadResultVo);
                        log.error("henan response error,e=",e);
                    }
                }
            }catch (Exception e){
                // Any other failure also becomes a FAIL entry and the loop continues with the next
                // record. This covers failures from the send, from the XML reader, or from a reply
                // without an error code.
                uploadResultVo.setResultCode("FAIL");
                uploadResultVo.setResultMsg(e.getMessage());
                uploadResultVo.setCreateTime(new Date());
                uploadResultVos.add(uploadResultVo);
                log.error("henan response error,e=",e);
            }

        }
        return uploadResultVos;
    }

}
