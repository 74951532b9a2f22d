/*
 * Each request method picks the form fields for one server call and hands them to post, which does
 * all the work. post encodes the fields, sends a form POST with fixed timeouts, and reads the
 * whole reply. It returns the reply only when the status is 200 and the text parses as a JSON
 * object. Callers get that text or null, never an exception, and the calls block, so they must run
 * off the main thread.
 */
package com.branelix.review.activity.utilTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 服务器接口：每个方法向给定的 url 发一个 POST，其余参数作为表单字段，返回响应正文（一个 JSON 对象）；任何失败返回 null。
 */
public class DataHelper {

    public String getQuestionList(String url, String digitalInterviewCode) {
        return post(url, "digitalInterviewCode", digitalInterviewCode);
    }

    public String GetChannelId(String url, String token, String channelId) {
        return post(url, "token", token, "channelId", channelId);
    }

    public String GetUploadToken(String url, String token) {
        return post(url, "token", token);
    }

    public String ApplyPosition(String url, String token, String digitalInterviewLogId, String questions) {
        return post(url, "token", token, "digitalInterviewLogId", digitalInterviewLogId, "questions", questions);
    }

    public String UploadHeadImg(String url, String digitalInterviewLogId, String key, String language) {
        return post(url, "digitalInterviewLogId", digitalInterviewLogId, "key", key, "language", language);
    }

    public String UpdateEndTime(String url, String token, String logId, String detailsId) {
        return post(url, "token", token, "logId", logId, "detailsId", detailsId);
    }

    /**
     * @param fields 字段名与字段值交替排列；值为 null 的字段不发送
     */
    static String post(String url, String... fields) {
        // Declared outside the try so that finally can disconnect whatever was opened, even after
        // an early return.
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Walks name and value pairs, skipping null values. For example, (token, "a b",
            // channelId, null) becomes token=a+b, because URLEncoder turns a space into a plus and
            // field names are written as given.
            for (int i = 0; i < fields.length; i += 2) {
                if (fields[i + 1] == null) continue;
                // The ampersand goes in only before a later kept field, so skipped fields leave no
                // stray separator.
                if (body.length() > 0) body.append('&');
                body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and 30 s between reads; a timeout throws and ends as
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, even another 2xx code, yields null without the body being
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
                String text = result.toString("UTF-8");
                // 空正文或错误页（不是 JSON 对象）也算失败：这里抛出 JSONException，返回 null
                new JSONObject(text);
                return text;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
