/*
 * Performs blocking HTTP GET and form-encoded POST requests and returns the response body decoded
 * as UTF-8. Both public methods go through request, which first passes the address through
 * serverUrl. Any exception, or a status other than 200, yields an empty string, so callers cannot
 * tell a failure from an empty body.
 */
package com.dortelix.dn001.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具：返回响应内容，失败时返回""。
 * 系统属性dn001.server（如http://127.0.0.1:8080）设置后，地址中的scheme://host[:port]换成该值。
 */
public class NetTools {

    private static final int TIMEOUT = 10000;

    public static String doGet(String url) {
        return request(url, null);
    }

    public static String doPost(String url, Map<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder();
            // Builds key=value pairs joined by '&', with each side URL-encoded as UTF-8 and null
            // values sent as empty. For example, a=1 and b=null become "a=1&b=", in the map's
            // iteration order. A null map throws here and is caught, so the method returns "".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            return request(url, sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * body为null时GET，否则表单POST
     */
    private static String request(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200 returns "" without reading the body; the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("dn001.server");
        if (server == null || server.equals("")) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        return server + (end < 0 ? "" : url.substring(end));
    }
}
