/*
 * Code and Error report status; DataBean holds the applicant, company, position, interview log id
 * and the ordered question list.
 */
package com.branelix.review.activity.been;

import java.util.List;

/**
 * 问题列表接口的返回结构，字段名即 JSON 的 key。
 */
public class QusetionJson {
    public int Code;
    public String Error;
    public DataBean Data;

    public static class DataBean {
        public List<Question> questions;
        public String applicantName;
        public String companyName;
        public String positionName;
        public String digitalInterviewLogId;
    }
}
