/*
 * Status fields plus DataBean, whose uptoken is used for a storage upload.
 */
package com.branelix.review.activity.been;

/**
 * 上传 token 接口的返回结构。
 */
public class TokenJson {
    public int Code;
    public String Error;
    public DataBean Data;

    public static class DataBean {
        public String uptoken;
    }
}
