/*
 * Builds the request that fetches one page of activities for a category and turns the server's
 * reply into an app-wide event. The three constructor strings are sent unchanged as category_id,
 * index and pagesize on top of the common parameter map. On a zero code the raw result string is
 * posted on the default EventBus as an ActivitiesListEvent. Any other code shows the server's
 * message as a toast. A body that cannot be parsed shows the generic server error.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.ActivitiesListEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 获取活动列表 index 分页索引、pagesize 分页大小
 * <p/>
 * Class: [ ActivitiesListRequest ]
 *
 */
public class ActivitiesListRequest extends BaseVolleyRequest {
    /**
     * Sent as category_id; kept as a string and not checked here.
     */
    private String categoryId;
    /**
     * Page index and page size travel as strings, so the caller formats them, for example "1" and
     * "20".
     */
    private String index;
    private String pageSize;

    public ActivitiesListRequest(String categoryId,String index,String pageSize) {
        this.categoryId=categoryId;
        this.index=index;
        this.pageSize=pageSize;
    }

    @Override
    protected Map<String, String> getParams() {
        // Starts from the shared map that MapUtils builds from the current time in milliseconds,
        // then adds the paging keys to it.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("category_id", categoryId);
        params.put("index", index);
        params.put("pagesize", pageSize);

        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {

        // A new listener is built on each call, so every caller gets its own instance.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The code is read with getString, so a missing code key throws JSONException
                    // and takes the server-error path.
                    String code = jsonObject.getString("code");
                    // optString gives an empty string when message is absent, so the toast below
                    // may be blank but does not throw.
                    String message = jsonObject.optString("message");
                    int responseCode = TypeUtil.string2Integer(code);
                    switch (responseCode){
                        case 0:
                            // A reply such as {"code":"0","result":"[...]"} posts the result text
                            // as a string. If result is missing while the code is 0, getString
                            // throws before anything is posted.
                            ActivitiesListEvent activitiesListEvent=new ActivitiesListEvent(jsonObject.getString("result"));
                            EventBus.getDefault().post(activitiesListEvent);
                            break;
                        default:
                            break;
                    }
                    // Every non-zero code reaches this toast because the default branch above does
                    // nothing.
                    if (responseCode != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //服务器返回数据错误
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        // The access token id is appended to the path, so it must be set in AppConfig before the
        // URL is requested.
        return "https://api.shop.example/index.php/Activity/GetActivityList/" + AppConfig.accessTokenId;
    }

}
