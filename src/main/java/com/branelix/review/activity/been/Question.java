package com.branelix.review.activity.been;

/**
 * 面试问题。fileName 是上传后视频在存储空间里的 key，上传前为 null。
 */
public class Question {
    public String questionId;
    public String questionDesc;
    public String fileName;
}
