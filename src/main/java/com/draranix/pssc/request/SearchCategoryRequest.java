/*
 * Fetches the category list with type_id 1, caches the raw result and posts it as rows of strings
 * in a SearchListEvent on the default EventBus. The built-in listener reads code as text and
 * converts it with TypeUtil.string2Integer. Only 0 leads on to postCategories; any other value
 * toasts the server message. postCategories first checks that the result parses as a JSON array,
 * then stores it, and then turns each element into a four-string row. CategoryRequest calls the
 * same endpoint but leaves parsing to its caller.
 */
package com.draranix.pssc.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.SearchListEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCategoryRequest extends BaseVolleyRequest {

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("type_id", "1");
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String mResponse) {
                com.orhanobut.logger.Logger.i(mResponse);
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);
                    // Read with getString, which also returns a numeric code as text; what
                    // string2Integer gives for non-numeric text is set by TypeUtil.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    int codeInt = TypeUtil.string2Integer(code);
                    switch (codeInt) {
                        case 0:
                            postCategories(jsonObject.getString("result"));
                            break;
                        default:
                            break;

                    }
                    if (codeInt != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        };
    }


    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Common/GetCategoryList1/" + AppConfig.accessTokenId;
    }

    private void postCategories(String result) {
        JSONArray jsonArray = null;
        try {
            // Parsing comes before caching, so text that is not a JSON array is never stored.
            jsonArray = new JSONArray(result);
            cacheCategories(result);
            List<String[]> categorys = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each row holds image URL, name, id and description in that order. The String[]
                // carries no names, so these positions are the only contract with readers of the
                // event.
                String[] item = {jsonObject.getString("Img_url"), jsonObject.getString("Category_name"), jsonObject.getString("Category_id")
                        , jsonObject.getString("Desc")};
                categorys.add(item);
            }
            de.greenrobot.event.EventBus.getDefault().post(new SearchListEvent(categorys));

        } catch (JSONException e) {
            // Errors here are only printed; unlike the listener's catch, no toast is shown.
            e.printStackTrace();
        }
    }

    private void cacheCategories(String result) {
        // Uses the Context preference file "SearchFragment" directly rather than
        // SharedPreferencesUtils, so readers must open the same file name and the key "data".
        SharedPreferences store = UIUtils.getContext().getSharedPreferences("SearchFragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = store.edit();
        edit.putString("data", result);
        // apply() commits the change to memory at once and writes it to disk in the background, so
        // the caller is not blocked.
        edit.apply();
    }

}
