/*
 * Only a Data object is mapped, with no Code or Error fields, unlike the other replies.
 */
package com.branelix.review.activity.been;

/**
 * 版本检查接口的返回结构。Severity：0 无更新，1 可选更新，2 必须更新。
 */
public class UpdataVersionBases {
    public DataBean Data;

    public static class DataBean {
        public int Severity;
        public String Message;
        public String Version;
    }
}
