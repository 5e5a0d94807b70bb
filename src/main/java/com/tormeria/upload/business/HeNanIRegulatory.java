package com.tormeria.upload.business;

import com.tormeria.upload.pojo.UploadResultVo;

import java.util.List;

public interface HeNanIRegulatory {
    /**
     * @return void
     * @Description 解析出具体数据
     * @Param [listData]
     **/
    void splitData(String listData);

    /**
     * @return void
     * @Description 上传认证
     * @Param []
     **/
    void auth();

    /**
     * 上传数据
     *
     * @return 上传结果
     */
    List<UploadResultVo> upload();
}
