package com.tormeria.upload.service;

import com.tormeria.upload.utils.BaseResponse;

public interface HeNanUploadService {

    /**
     * 功    能：启动操作
     * @param listData 提交参数
     */
    BaseResponse launcher(String listData);

}
