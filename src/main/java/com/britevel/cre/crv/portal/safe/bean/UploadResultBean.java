/*
 * Gson fills these public fields from the upload response: success flag, message and the uploaded
 * file record.
 */
package com.britevel.cre.crv.portal.safe.bean;

import com.britevel.cre.crv.portal.safe.data.SafeFileData;

/**
 * 上传文件返回的固定结构实体
 */
public class UploadResultBean {
    public boolean isSucc;
    public String msg;
    public SafeFileData obj;
}
