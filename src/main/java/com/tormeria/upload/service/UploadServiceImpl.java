/*
 * Passes each launcher call to one Upload object, created lazily under a lock on this bean the
 * first time it is needed and returned without locking afterwards.
 */
package com.tormeria.upload.service;

import com.tormeria.upload.business.Upload;
import com.tormeria.upload.utils.BaseResponse;

import org.springframework.stereotype.Service;

@Service
public class UploadServiceImpl implements UploadService {

    private volatile Upload upload;

    /**
     * 功    能：获取
     */
    private Upload getInstance() {
        if (upload != null) {
            return upload;
        }
        synchronized (this) {
            if (upload == null) {
                upload = new Upload();
            }
        }
        return upload;
    }

    /**
     * 功    能：启动操作
     * @param data 提交参数
     */
    @Override
    public BaseResponse launcher(String data) {
        return getInstance().launcher(data);
    }
}
