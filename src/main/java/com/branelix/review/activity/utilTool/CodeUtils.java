package com.branelix.review.activity.utilTool;

/**
 * 页面之间传递的结果码。
 */
public class CodeUtils {
    /**
     * 关闭整个面试流程：收到它的页面也随之关闭。
     */
    public static final int COLESE_ACTIVITY = 1010;
    /**
     * 录完一题，进入下一题。
     */
    public static final int GET_NEXT_QUESTION = 1011;
}
