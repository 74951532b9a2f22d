/*
 * Result holder: Code and Error describe the reply, and Data carries a yes or no outcome.
 */
package com.branelix.review.activity.been;

/**
 * 申请职位、上传头像接口的返回结构。
 */
public class ApplyResult {
    public int Code;
    public String Error;
    public boolean Data;
}
