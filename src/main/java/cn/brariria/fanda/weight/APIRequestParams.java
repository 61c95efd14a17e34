/*
 * Extends xUtils RequestParams so that every request carries a signature. Each constructor runs
 * the superclass constructor first and then adds sign and timestamp, plus access_token once
 * App.user is set. These values are fixed when the object is built.
 */
package cn.brariria.fanda.weight;

import cn.brariria.fanda.App;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

public class APIRequestParams extends RequestParams {

    public APIRequestParams() {
        super();
        init();
    }

    public APIRequestParams(String uri) {
        super(uri);
        init();
    }

    public APIRequestParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(uri, builder, signs, cacheKeys);
        init();
    }

    private void init() {
        addCommonParameter();
    }

    private void addCommonParameter() {
        long timeLong = System.currentTimeMillis();
        // timestamp in seconds (first 10 digits of the millisecond time)
        String timeStamp = String.valueOf(timeLong).substring(0, 10);
        // Sign is the MD5 of the app id, the timestamp and the secret, with the user's access
        // token appended when logged in; for example, a millisecond time of 1700000000123 gives
        // the timestamp 1700000000.
        String sign;
        if (App.user == null) {
            sign = MD5.md5("YOUR_APP_ID" + timeStamp + "YOUR_APP_SECRET");
        } else {
            sign = MD5.md5("YOUR_APP_ID" + timeStamp + "YOUR_APP_SECRET" + App.user.getAccess_token());
        }
        addParameter("sign", sign);
        addParameter("timestamp", timeStamp);
        if (App.user != null) {
            addParameter("access_token", App.user.getAccess_token());
        }
    }
}
