/*
 * Status fields plus DataBean, which carries the job names and the channel, keys and log ids used
 * to join the call.
 */
package com.branelix.review.activity.been;

/**
 * 视频面试（动态 KEY）接口的返回结构。
 */
public class MeetingJson {
    public int Code;
    public String Error;
    public DataBean Data;

    public static class DataBean {
        public String companyName;
        public String positionName;
        public String logId;
        public String detailsId;
        public String channelId;
        public String vendorKey;
        public String DynamicKey;
    }
}
