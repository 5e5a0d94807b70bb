package com.tormeria.upload.service;

import com.tormeria.upload.utils.BaseResponse;

public interface UploadService {

    /**
     * 功    能：启动操作
     * @param data 提交参数
     */
    BaseResponse launcher(String data);

}
