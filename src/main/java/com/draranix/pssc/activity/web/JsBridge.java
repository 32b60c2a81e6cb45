/*
 * Exposes an object to a WebView page so its script can add goods to the cart, redeem a promotion,
 * claim a bonus, jump to native screens, check in, view the check-in calendar or draw a lottery.
 * Only methods marked @JavascriptInterface are reachable from the page. Most actions first check
 * AppConfig.getCurrentUser and open the login screen when nobody is logged in. The two listeners
 * written here parse a JSON body whose integer "code" of 0 means success; any other code shows the
 * server's "message". The calendar flow keeps state across calls: calendar stores the date range
 * and shows a progress dialog, and setSelectedDates later reads that range, dismisses the dialog
 * and fills the picker built by showCalendarDialog.
 */
package com.draranix.pssc.activity.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.squareup.timessquare.CalendarPickerView;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenActivity;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.MyOrderActivity;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.GetUserBonusRequest;
import com.draranix.pssc.request.LotteryRequest;
import com.draranix.pssc.request.RegistrationListRequest;
import com.draranix.pssc.request.RegistrationRequest;
import com.draranix.pssc.net.callback.RegistTimeListener;
import com.draranix.pssc.net.callback.WebSignListener;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript 调用 java 的 bridge.
 * 必须有@JavascriptInterface注解才能被js调用
 */
public class JsBridge {

    private final WebView webView;
    private final FragmentActivity activity;
    /**
     * Created lazily on the first calendar call and reused afterwards; setSelectedDates dismisses
     * it.
     */
    private MaterialDialog progressDialog;
    /**
     * Replaced every time showCalendarDialog runs; setSelectedDates relies on it being the picker
     * that was just inflated.
     */
    private com.squareup.timessquare.CalendarPickerView calendarView;
    /**
     * Both bounds are "yyyy-MM-dd" strings from the page. calendar writes them, and isTodayInRange
     * and setSelectedDates read them.
     */
    private String startDate;
    private String endDate;

    public JsBridge(WebView webview, FragmentActivity activity) {
        this.webView = webview;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 加入购物车
     *
     * @param id  商品id
     * @param num 商品数量
     * @param promoCode
     */
    @JavascriptInterface
    public void addToCart(String id, String num, String promoCode) {
        Logger.i("");

        // The request takes its arguments in the order id, promoCode, num, which differs from the
        // order the page passes them in.
        new AddToCartRequest(id, promoCode, num, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                Logger.i(response);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    int code = rootObject.getInt("code");
                    if (code == 0) {
                        // On success, an AddToShoppingCarEvent goes to the default EventBus so
                        // subscribers can react, followed by a success toast.
                        de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(), rootObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // A body that is not the expected JSON is only logged, and the user sees
                    // nothing.
                    e.printStackTrace();

                }
            }
        }).execute();
    }

    /**
     * @param type        跳转类型: index, category, cart, user, goods, activity, special, order, after_pay_order
     * @param id          goods=>商品id, activity=>促销列表id, special=>达人活动id, after_pay_order=>订单id
     * @param pCode       跳转商品需要的参数
     * @param promotionId
     */
    @JavascriptInterface
    public void jump(String type, String id, String pCode, String
            promotionId) {
        Logger.i(type + "");
        // Compares against literals with equals, so a null type matches no branch and nothing
        // happens. The tab indices are index 0, category 1, cart 2, user 3, and an empty type 4.
        if ("index".equals(type)) {
            switchMainTab(0);

        } else if ("category".equals(type)) {
            switchMainTab(1);

        } else if ("cart".equals(type)) {
            switchMainTab(2);

        } else if ("".equals(type)) {
            switchMainTab(4);
        } else if ("user".equals(type)) {
            switchMainTab(3);

        } else if ("goods".equals(type)) {
            openGoodsDetail(id, pCode);

        } else if ("activity".equals(type)) {
            openPromotionList(id);

        } else if ("special".equals(type)) {
            openDaren(id);
        } else if ("order".equals(type)) {
            // Both order destinations need a logged-in user. after_pay_order also closes this web
            // screen after opening the order detail.
            if (AppConfig.getCurrentUser() == null) {
                openLogin();
            } else {
                openOrderList();
            }
        } else if ("after_pay_order".equals(type)) {
            if (AppConfig.getCurrentUser() == null) {
                openLogin();
            } else {
                openOrderInfo(id);
                activity.finish();
            }
        }
    }

    /**
     * 兑换商品
     *
     * @param promStr  促销id
     * @param goodsStr 兑换的商品的id
     */
    @JavascriptInterface
    public void exchangeGoods(String promStr, String goodsStr) {

        if (AppConfig.getCurrentUser() == null) {
            openLogin();
        } else {
            Map<String, String> paramsMap;
            // The parameter map starts from MapUtils' map seeded with the current time, then gets
            // the user id, session id, goods id and promotion id.
            paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
            paramsMap.put("session_id", AppConfig.sessionId);
            paramsMap.put("goods_id", goodsStr);
            paramsMap.put("prom_id", promStr);

            // Posts to the promotion-exchange endpoint with AppConfig.accessTokenId appended to
            // the path.
            CustomRequest2 exchangeGoodsRequest = new CustomRequest2(paramsMap, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String str) {
                    Logger.i(str);
                    try {
                        JSONObject rootObject = new JSONObject(str);
                        int code = rootObject.getInt("code");
                        if (code == 0) {
                            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.redemptions_success));
                        } else {
                            Toast.makeText(UIUtils.getContext(),
                                    rootObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike addToCart, a body that cannot be parsed here produces the generic
                        // unknown-error toast.
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.error_unknown));
                    }
                }
            }, "https://app.example/index.php/Activity/promotionExchange/" + AppConfig.accessTokenId);
            exchangeGoodsRequest.execute();
        }
    }


    /**
     * 领取红包
     * @param id
     */
    @JavascriptInterface
    public void getBonus(String id) {
        Logger.i("");
        //登录了就可以调用该方法.
        if (AppConfig.getCurrentUser() == null) {
            openLogin();
        } else {
            // Only the id is passed; no response handling is attached here.
            new GetUserBonusRequest(id).execute();
        }
    }

    /***************************** 以下用于签到与抽奖 *********************************/
    /**
     * 签到日历使用
     * @param startDate calendar上显示的开始日期
     * @param endDate calendar上显示的结束日期
     */
    @JavascriptInterface
    public void calendar(String startDate, String endDate) {
        //是否需要登陆
        if (AppConfig.getCurrentUser() == null) {
            openLogin();
        } else {
            // Page scripts call in on the bridge's own thread; dialogs belong to the screen's.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog == null) {
                        progressDialog = DialogUtil.createMaterialProgressDialog(activity, "");
                    }
                    progressDialog.show();
                }
            });
            // Stored before branching because isTodayInRange reads them now and setSelectedDates
            // reads them later.
            this.startDate = startDate;
            this.endDate = endDate;
            // When today lies within the range, a check-in is submitted; otherwise the calendar
            // data is loaded through loadCalendar.
            if (isTodayInRange()) {
                registration();
            } else {
                loadCalendar();
            }
        }
    }

    /**
     * 签到
     */
    @JavascriptInterface
    public void registration() {
        //是否需要登陆
        if (AppConfig.getCurrentUser() == null) {
            openLogin();
        } else {
            // WebSignListener receives this bridge so that its response handling can call back
            // into it.
            new RegistrationRequest(new WebSignListener(JsBridge.this)).execute();
        }
    }


    /**
     * Not annotated, so page script cannot call it; only Java code can.
     */
    public void loadCalendar() {
        //是否需要登陆
        if (AppConfig.getCurrentUser() == null) {
            openLogin();
        } else {
            new RegistrationListRequest(new RegistTimeListener(JsBridge.this)).execute();
        }
    }

    /**
     * 判断今天是否在签到日期以内
     *
     * @return true 在日期以内
     */
    private boolean isTodayInRange() {
        boolean result = false;
        // Both bounds parse to local midnight of their day. The test keeps now only if it is
        // neither before the start instant nor after the end instant. A ParseException leaves the
        // result false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date startDateV = null;
        Date endDateV = null;
        try {
            startDateV = sdf.parse(startDate);
            endDateV = sdf.parse(endDate);
            if (startDateV == null || endDateV == null) {
                return false;
            }

            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(startDateV);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endDateV);
            Calendar now = Calendar.getInstance();
            if (!now.before(calendarStart) && !now.after(calendarEnd)) {//在区间判断内
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * 抽奖
     *
     * @param id
     */
    @JavascriptInterface
    public void lottery(final String id) {
        if (AppConfig.getCurrentUser() == null) {
            openLogin();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The request is created and run on the UI thread, with the activity passed
                    // in.
                    new LotteryRequest(activity, id).execute();
                }
            });
        }
    }

    private void showCalendarDialog(String title, int layout) {
        // Inflated with no parent, so the layout's root element must be a CalendarPickerView or
        // the cast fails.
        calendarView = (com.squareup.timessquare.CalendarPickerView) activity.getLayoutInflater().inflate(layout, null, false);

        new MaterialDialog.Builder(activity).title(title)
                .customView(calendarView, false).showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Resizes the picker to fit the dialog once the dialog is actually showing.
                calendarView.fixDialogDimens();
            }
        }).show();
    }

    /**
     * 跳到订单详情界面
     */
    private void openOrderInfo(String orderId) {
        Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
        intent.putExtra("orderId", orderId);
        // The intent is built on UIUtils' context rather than this activity, so it also carries
        // the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.startActivity(intent);
    }

    private void openOrderList() {
        activity.startActivity(new Intent(UIUtils.getContext(), MyOrderActivity.class));
        // The order list replaces this web screen.
        activity.finish();
    }

    private void openLogin() {
        activity.startActivity(new Intent(UIUtils.getContext(), newLoginActivity.class));
    }

    private void openDaren(String actId) {
        Intent intent = new Intent(UIUtils.getContext(), DarenActivity.class);
        intent.putExtra("Act_id", actId);
        activity.startActivity(intent);
    }

    private void openPromotionList(String id) {
        PromotionListActivity.start(activity, id, "0", false);
    }

    private void openGoodsDetail(String id, String pCode) {
        Intent intent = new Intent(UIUtils.getContext(), GoodsDetailInfoActivity.class);
        // SINGLE_TOP reuses a goods-detail screen that is already on top instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("gid", id);
        intent.putExtra("pCode", pCode);
        activity.startActivity(intent);
    }

    private void switchMainTab(int tab) {
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        // The tab index goes into the shared AppConfig.mainTab, then this screen finishes and the
        // screen registered for that action string starts.
        AppConfig.mainTab = tab;
        activity.finish();
        activity.startActivity(intent);
    }


    /**
     * Dismisses the calendar progress dialog and opens the picker dialog. It then marks every date
     * from dates that parses and lies within [startDate, endDate], in MULTIPLE mode and
     * display-only so the user cannot change the selection. It touches views, so it must run on
     * the UI thread.
     */
    public void setSelectedDates(ArrayList<String> dates) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date startDateV = null;
        Date endDateV = null;
        try {
            // A bound that fails to parse stays null, and that side is then not used for filtering
            // below.
            startDateV = sdf.parse(startDate);
            endDateV = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showCalendarDialog("", R.layout.times_dialog);
        Calendar calendar = Calendar.getInstance();
        ArrayList<Date> arrayList = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            try {
                Date date = sdf.parse(dates.get(i));
                calendar.clear();
                calendar.setTime(date);
                // With a range from the 1st to the 10th of a month, a date on the 12th is after
                // endDateV and is skipped, while the 5th is kept. Entries that fail to parse are
                // dropped by the catch.
                if ((startDateV != null && date.before(startDateV)) || (endDateV != null && date.after(endDateV))) {

                } else {
                    arrayList.add(calendar.getTime());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calendarView.init(startDateV, endDateV)
                .inMode(com.squareup.timessquare.CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(arrayList).displayOnly();

    }

}
