/*
 * Hands each launcher call to a single UploadHeNan that is built on first use and then reused by
 * every later call on this bean.
 */
package com.tormeria.upload.service;

import com.tormeria.upload.business.UploadHeNan;
import com.tormeria.upload.pojo.UploadResultVo;
import com.tormeria.upload.utils.BaseResponse;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HeNanUploadServiceImpl implements HeNanUploadService {

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully built
     * object and not a partly set field.
     */
    private volatile UploadHeNan upload;

    /**
     * 功    能：双重锁单例模式获取实例
     */
    private UploadHeNan getInstance() {
        if (upload != null) {
            return upload;
        }
        synchronized (this) {
            if (upload == null) {
                upload = new UploadHeNan();
            }
        }
        return upload;
    }

    @Override
    public BaseResponse<List<UploadResultVo>> launcher(String listData) {
        return getInstance().launcher(listData);
    }
}
