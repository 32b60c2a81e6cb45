/*
 * Unwraps server replies made of code, message and result. Each public reader goes through
 * getResult, which parses the text and returns result only for code 0; otherwise it may show
 * message as a toast. The reader then keeps the value only if it has the type that reader wants.
 * getJSONPager and getJSONString read fields from an object that is already parsed.
 */
package com.draranix.pssc.util;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.BasePager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析接口返回的 {"code","message","result"}：code为0时取result，否则按需提示message
 */
public class JsonUtil {

    /**
     * @return code为0时result里的对象，否则null
     */
    public static JSONObject getJSONObjectResult(String response, boolean showToast) {
        Object result = getResult(response, showToast);
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        return null;
    }

    /**
     * @return code为0时result数组的第一个对象（result本身是对象时即为它），否则null
     */
    public static JSONObject getJSONArrayResult(String response, boolean showToast) {
        Object result = getResult(response, showToast);
        if (result instanceof JSONArray) {
            // An empty array gives null.
            return ((JSONArray) result).optJSONObject(0);
        }
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        return null;
    }

    /**
     * @return code为0时result里的数组，否则null
     */
    public static JSONArray getResultJSONArray(String response, boolean showToast) {
        Object result = getResult(response, showToast);
        if (result instanceof JSONArray) {
            return (JSONArray) result;
        }
        return null;
    }

    /**
     * 分页信息
     */
    public static BasePager getJSONPager(JSONObject json) {
        if (json == null) {
            return null;
        }
        BasePager pager = new BasePager();
        // The paging flags are read as strings and the counts as ints; a missing count becomes 0.
        pager.setIsNextPage(getJSONString(json, "IsNextPage"));
        pager.setIsPreviousPage(getJSONString(json, "IsPreviousPage"));
        pager.setTotalCount(json.optInt("TotalCount"));
        pager.setPageSize(json.optInt("PageSize"));
        pager.setPageIndex(json.optInt("PageIndex"));
        pager.setTotalPage(json.optInt("TotalPage"));
        JSONArray list = json.optJSONArray("list");
        // Both spellings of the list key are accepted. If neither exists, an empty array is set,
        // so the pager's list is never null.
        if (list == null) {
            list = json.optJSONArray("List");
        }
        pager.setList(list != null ? list : new JSONArray());
        return pager;
    }

    /**
     * @return key对应的字符串，没有或为null时返回""
     */
    public static String getJSONString(JSONObject json, String key) {
        // isNull covers both a missing key and an explicit JSON null, which optString would
        // otherwise turn into the text "null".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    private static Object getResult(String response, boolean showToast) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code throws JSONException, which ends in the server error toast.
            int code = TypeUtil.string2Integer(json.getString("code"));
            if (code == 0) {
                Object result = json.opt("result");
                // A result sent as text that looks like JSON is parsed, so the string "[...]"
                // comes back as a JSONArray. Other strings are returned as they are.
                if (result instanceof String) {
                    String text = ((String) result).trim();
                    if (text.startsWith("{") || text.startsWith("[")) {
                        result = new JSONTokener(text).nextValue();
                    }
                }
                return result;
            }
            // 100: ACCESS_TOKEN_ERROR，不提示
            if (code != 100 && showToast) {
                ShowUtil.showToast(UIUtils.getContext(), json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (showToast) {
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
