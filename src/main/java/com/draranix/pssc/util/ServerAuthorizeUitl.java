/*
 * Builds a request signature. The device number, nonce, platform, timestamp and app version are
 * joined as key=value pairs with & in a fixed order. The joined text is put between two copies of
 * APP_ID and hashed with MD5.
 */
package com.draranix.pssc.util;

import com.draranix.pssc.app.DeviceIdUtil;
import com.draranix.pssc.app.PSSCApplication;

public class ServerAuthorizeUitl {

    public static final String PLATFOEM = "1";


    public final static String APP_ID = "YOUR_APP_ID";

    public final static String PARAMS_DEVICES_NUM = "device_number";
    public final static String PARAMS_EQUALS = "=";
    public final static String PARAMS_AND = "&";
    public final static String PARAMS_NONCE = "nonce";
    public final static String PARAMS_PLATFOEM = "platform";
    public final static String PARAMS_TIMESTAMP = "timestamp";
    public final static String PARAMS_ACCESS_TOKEN = "access_token";
    public final static String PARAMS_VERSION = "version";

    public static String getAuthorizeCode(long timestamp, String nonce) {
        // MD5 signature over the request parameters, wrapped in the app id
        StringBuffer result = new StringBuffer();
        // The first pair follows APP_ID with no separator, so the text reads APP_ID then
        // device_number=id&nonce=abc&platform=1&timestamp=100&version=v, then APP_ID again, for
        // nonce abc and timestamp 100. Changing any name, value order or separator changes the
        // digest.
        result.append(ServerAuthorizeUitl.APP_ID).append(ServerAuthorizeUitl.PARAMS_DEVICES_NUM).append(ServerAuthorizeUitl.PARAMS_EQUALS).append(DeviceIdUtil.getDeviceId(PSSCApplication.getAppInstance()))
                .append(ServerAuthorizeUitl.PARAMS_AND).append(ServerAuthorizeUitl.PARAMS_NONCE).append(ServerAuthorizeUitl.PARAMS_EQUALS).append(nonce)
                .append(ServerAuthorizeUitl.PARAMS_AND).append(ServerAuthorizeUitl.PARAMS_PLATFOEM).append(ServerAuthorizeUitl.PARAMS_EQUALS).append(ServerAuthorizeUitl.PLATFOEM)
                .append(ServerAuthorizeUitl.PARAMS_AND).append(ServerAuthorizeUitl.PARAMS_TIMESTAMP).append(ServerAuthorizeUitl.PARAMS_EQUALS).append(timestamp)
                .append(ServerAuthorizeUitl.PARAMS_AND).append(ServerAuthorizeUitl.PARAMS_VERSION).append(ServerAuthorizeUitl.PARAMS_EQUALS).append(VersionInfo.getVersion(PSSCApplication.getAppInstance()))
                .append(ServerAuthorizeUitl.APP_ID);

        // Device id and version are read from the application instance on each call, so both are
        // current values.
        String mdCode = MD5.getMd5Value(result.toString());
        return mdCode;
    }

}
