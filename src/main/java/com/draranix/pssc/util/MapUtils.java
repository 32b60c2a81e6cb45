/*
 * Builds the common parameter map sent with requests, and turns a parameter map into a URL-encoded
 * query string.
 */
package com.draranix.pssc.util;

import android.text.TextUtils;

import com.draranix.pssc.app.DeviceIdUtil;
import com.draranix.pssc.app.PSSCApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 请求公共参数
 */
public class MapUtils {

    private static final Random RANDOM = new Random();

    /**
     * 每个请求都带的公共参数：设备号、随机串、平台、时间戳、版本号，以及由它们算出的access_token
     */
    public static Map getParamsMap(long timestamp) {
        // The same nonce and timestamp go into the map and into getAuthorizeCode, so the token is
        // computed from the values sent beside it.
        String nonce = String.valueOf(Math.abs(RANDOM.nextLong()));
        Map<String, String> params = new HashMap<String, String>();
        params.put(ServerAuthorizeUitl.PARAMS_DEVICES_NUM, DeviceIdUtil.getDeviceId(PSSCApplication.getAppInstance()));
        params.put(ServerAuthorizeUitl.PARAMS_NONCE, nonce);
        params.put(ServerAuthorizeUitl.PARAMS_PLATFOEM, ServerAuthorizeUitl.PLATFOEM);
        params.put(ServerAuthorizeUitl.PARAMS_TIMESTAMP, String.valueOf(timestamp));
        params.put(ServerAuthorizeUitl.PARAMS_VERSION, VersionInfo.getVersion(PSSCApplication.getAppInstance()));
        params.put(ServerAuthorizeUitl.PARAMS_ACCESS_TOKEN, ServerAuthorizeUitl.getAuthorizeCode(timestamp, nonce));
        return params;
    }

    /**
     * 参数拼成 key=value&key=value 形式；key不为空时把 key=value 追加在最后
     */
    public static String map2HttpGetParams(Map<String, String> params, String key, String value) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator is added only between pairs, so the string never starts or ends with
            // &.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Order follows the map's iteration, which is not fixed for a HashMap. Example: a set
            // to "x y" plus extra key b with value "1" gives a=x+y&b=1.
            sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        // An empty key adds nothing; a key with a null value adds key= with nothing after it.
        if (!TextUtils.isEmpty(key)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(encode(key)).append("=").append(encode(value));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        // null encodes to an empty string instead of throwing.
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
