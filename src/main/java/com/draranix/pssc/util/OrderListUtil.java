/*
 * Loads a paged order list over the network and turns the JSON reply into an OrderListInfo for the
 * UI. getOrderList sets the shared static url from the current access token and picks a first-page
 * or later-page path by page index. Both paths send a CustomRequest2 with parameters from
 * getMapParams and the caller's listener. The two built-in listeners read the reply code, rewrite
 * an empty goodslist string into an empty array, and parse with resJSON. They post the result on
 * the default EventBus, as an OrderEvent for a first list or an OrderListMoreEvent for a further
 * page.
 */
package com.draranix.pssc.util;

import android.text.TextUtils;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.Express_All_Arr;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderEvent;
import com.draranix.pssc.event.OrderListMoreEvent;
import com.draranix.pssc.request.CustomRequest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class OrderListUtil {

    /**
     * Written by getOrderList just before each request and read by both request helpers, so those
     * helpers must only run after getOrderList has set it for the current token.
     */
    private static String url;

    /**
     * Reads code as an int and handles three cases. Code 110 posts an OrderEvent carrying null and
     * shows the order_not_null toast, code 0 parses the reply and posts it, and any other code
     * shows the server's message text. A reply without code, or with bad JSON, is only printed, so
     * no event is posted.
     */
    private  static Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Logger.d(response);
            try {
                JSONObject jsonO = new JSONObject(response);
                int status = jsonO.getInt("code");
                if (status == 110) {
                    OrderEvent event = new OrderEvent(null);
                    EventBus.getDefault().post(event);
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                } else if (status == 0) {
                    // resJSON calls getJSONArray on goodslist, which throws when the field is an
                    // empty string; swapping the exact text "goodslist":"" for an empty array lets
                    // such orders parse. Only this exact spacing is matched.
                    String resJson = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    // resJSON returns null on any parse failure, so the posted OrderEvent may then
                    // hold null, just as in the 110 case.
                    OrderListInfo info = resJSON(resJson);
                    OrderEvent event = new OrderEvent(info);
                    EventBus.getDefault().post(event);
                } else {
                    String content = jsonO.getString("message");
                    ShowUtil.showToast(UIUtils.getContext(), content);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same three-way handling as mListener, but the code is compared as a string, which org.json
     * also gives when the server sends a number. A successful reply is posted as an
     * OrderListMoreEvent so a page can be appended.
     */
    private static Response.Listener<String> mListenerMore = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("code");
                if ("110".equals(status)) {
                    OrderEvent event = new OrderEvent(null);
                    EventBus.getDefault().post(event);
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));

                } else if ("0".equals(status)) {
                    String resJson = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    OrderListInfo info = resJSON(resJson);

                    // The next-page flag becomes true only for the exact string "1"; for example
                    // IsNextPage "0" or "true" gives false. This line needs info to be non-null,
                    // and resJSON returns null on failure.
                    OrderListMoreEvent event = new OrderListMoreEvent<>(info.list, info.PageIndex, "1".equals(info.IsNextPage));
                    EventBus.getDefault().post(event);
                } else {
                    String content = jsonObject.getString("message");
                    ShowUtil.showToast(UIUtils.getContext(), content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 首次获取数据
     *
     * @param pageInex
     * @param status
     */
    private static void getOrderListFromNet(int pageInex, String status, Response.Listener<String> mListener) {
        // Uses the static url set by getOrderList; the listener passed in, not the mListener
        // field, receives the reply.
        Map<String, String> stringMap = getMapParams(pageInex, status);
        new CustomRequest2(stringMap, mListener, url).execute();
    }

    /**
     * 获取更多数据
     *
     * @param pageInex
     * @param status
     */
    private static void getMoreOrderListFromNet(int pageInex, String status, Response.Listener<String> mListener) {
        // Builds the same request as the first-page path; only the page index passed in differs.
        Map<String, String> stringMap = getMapParams(pageInex, status);
        new CustomRequest2(stringMap, mListener, url).execute();
    }

    /**
     * 订单列表
     * @param pageInex
     * @param status
     * @param mListener
     */
    public static void getOrderList(int pageInex, String status, Response.Listener<String> mListener) {
        // The access token is read at call time, so a changed token takes effect on the next call.
        url = "https://app.shop.example/index.php/Order/GetOrderList/" + AppConfig.accessTokenId;
        // Only page 1 takes the first-load path; any other value, including 0 or a negative, is
        // treated as a later page.
        if (pageInex == 1) {
            getOrderListFromNet(pageInex, status, mListener);
        } else {
            getMoreOrderListFromNet(pageInex, status, mListener);
        }
    }

    /**
     * 订单列表请求参数
     */
    private static Map<String, String> getMapParams(int pageIndex, String status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", AppConfig.sessionId);
        // The uid comes from the saved "Uid" preference, which reads as an empty string when none
        // has been saved.
        map.put("uid", SharedPreferencesUtils.getData(UIUtils.getContext(), "Uid"));
        map.put("index", "" + pageIndex);
        // The page size sent is fixed at ten orders per request.
        map.put("PageSize", "10");
        // A null or empty status leaves the key out, so no status filter is sent.
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        // Logs the whole parameter map, session id and uid included.
        ShowUtil.showLog(map.toString());
        return map;
    }


    /**
     * 解析数据
     */
    public static OrderListInfo resJSON(String json) {
        JSONArray jsonArray;
        JSONArray jsongoodsArray;
        // Reads result: the paging fields as strings, then list as an array of arrays, each inner
        // array becoming one group of Orders. Any missing key or wrong type throws and makes the
        // whole method return null rather than a partial result.
        OrderListInfo info = new OrderListInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonRe = jsonObject.getJSONObject("result");
            info.PageIndex = jsonRe.getString("PageIndex");
            info.PageSize = jsonRe.getString("PageSize");
            info.IsNextPage = jsonRe.getString("IsNextPage"); // 判断下一页的标记  1有下一页
            info.IsPreviousPage = jsonRe.getString("IsPreviousPage");
            info.TotalCount = jsonRe.getString("TotalCount");
            info.TotalPage = jsonRe.getString("TotalPage");
            jsonArray = jsonRe.getJSONArray("list");
            List<List<OrderListInfo.Orders>> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                List<OrderListInfo.Orders> orderlist = new ArrayList<>();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    // Orders is created through info because it is an inner class of
                    // OrderListInfo; GoodsList is likewise created through orders.
                    OrderListInfo.Orders orders = info.new Orders();
                    JSONObject obj = jsonArray1.getJSONObject(j);
                    // Each parsed order is marked as a normal row, unlike the footer row added
                    // below.
                    orders.type = OrderListInfo.VIEW_TYPE_NORMAL;
                    orders.Order_id = obj.getString("Order_id");
                    orders.Order_sn = obj.getString("Order_sn");
                    orders.Order_status = obj.getString("Order_status");
                    orders.OrderStatusLang = obj.getString("OrderStatusLang");
                    orders.Pay_name = obj.getString("Pay_name");
                    orders.Pay_status = obj.getString("Pay_status");
                    orders.PayStatusLang = obj.getString("PayStatusLang");
                    orders.Shipping_status = obj.getString("Shipping_status");
                    orders.ShippingStatusLang = obj.getString("ShippingStatusLang");
                    orders.StockId = obj.getString("StockId");
                    orders.StockName = obj.getString("StockName");
                    orders.CurrentStatusLang = obj.getString("CurrentStatusLang");
                    orders.CurrentStatus = obj.getString("CurrentStatus");
                    orders.ExpressCode = obj.getString("ExpressCode");
                    orders.ExpressId = obj.getString("ExpressId");
                    orders.Order_amount = obj.getString("Order_amount");
                    orders.Money_paid = obj.getString("Money_paid");
                    orders.Add_time = obj.getString("Add_time");
                    orders.ExpressCode = obj.getString("ExpressCode");
                    orders.ExpressId = obj.getString("ExpressId");

                    // Both arrays are required: getJSONArray throws if either is absent or not an
                    // array, which is why the listeners turn an empty goodslist string into [].
                    jsongoodsArray = obj.getJSONArray("goodslist");
                    JSONArray expressArray = obj.getJSONArray("express_all_arr");
                    List<OrderListInfo.Orders.GoodsList> goodslist = new ArrayList<>();
                    List<Express_All_Arr> expressList = new ArrayList<>();
                    for (int k = 0; k < jsongoodsArray.length(); k++) {
                        JSONObject objGoods = jsongoodsArray.getJSONObject(k);
                        OrderListInfo.Orders.GoodsList goodsList = orders.new GoodsList();
                        goodsList.Goods_id = objGoods.getString("Goods_id");
                        goodsList.Goods_name = objGoods.getString("Goods_name");
                        goodsList.Goods_price = objGoods.getString("Goods_price");
                        goodsList.Goods_number = objGoods.getString("Goods_number");
                        // The list image is taken from the Size180_180 field.
                        goodsList.Goods_list_img = objGoods.getString("Size180_180");
                        goodslist.add(goodsList);
                    }

                    for (int k = 0; k < expressArray.length(); k++) {
                        JSONObject objGoods = expressArray.getJSONObject(k);
                        Express_All_Arr expArr = new Express_All_Arr();
                        expArr.setExpress_code(objGoods.getString("express_code"));
                        expArr.setExpress_id(objGoods.getString("express_id"));
                        expArr.setExpress_name(objGoods.getString("express_name"));
                        expressList.add(expArr);
                    }

                    orders.goodslist = goodslist;
                    orders.expressLists = expressList;
                    orderlist.add(orders);
                }
                list.add(orderlist);
            }
            // A footer group is added when IsNextPage is "1" or the page is not the first.
            // Example: PageIndex "1" with IsNextPage "0" gives no footer, while PageIndex "3" with
            // IsNextPage "0" still gets one because it is a later page.
            if (TextUtils.equals("1",  info.IsNextPage) || !TextUtils.equals("1", info.PageIndex)) {
                //加载更多
                List<OrderListInfo.Orders> cutList = new ArrayList<>();
                // The footer is a one-item group holding an empty Orders whose only set field is
                // its type.
                OrderListInfo.Orders cutOrder = info.new Orders();
                cutOrder.type = OrderListInfo.VIEW_TYPE_FOOTER;
                cutList.add(cutOrder);
                list.add(cutList);

            }
            info.list = list;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, not only JSONException, discards everything parsed so far.
            return null;
        }

        return info;
    }
}
