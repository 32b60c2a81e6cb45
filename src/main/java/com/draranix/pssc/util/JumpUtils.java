/*
 * Routes a link record to a screen by its type number: an H5 page, a promotion list or goods
 * detail. It falls back to the search list only when a search Bundle is given. notificationJump
 * feeds push payload JSON into the same routing. Every launch goes through start, which adds the
 * new-task flag when the context is not an Activity.
 */
package com.draranix.pssc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.SearchListActivity;
import com.draranix.pssc.activity.WebPromotionActivity;
import com.draranix.pssc.app.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按链接类型跳转：1 H5页面，2 促销列表，3 商品详情；带搜索条件（data）的其它类型进搜索列表
 */
public class JumpUtils {

    public static final int TYPE_H5 = 1;
    public static final int TYPE_PROMOTION = 2;
    public static final int TYPE_GOODS = 3;

    /**
     * @param urltype   链接类型
     * @param name      类型1为标题，类型3为促销码
     * @param links     类型1为网址，类型2为促销id，类型3为商品id
     * @param picture   图片地址
     * @param data      搜索条件
     * @param fromStart 是否从启动页进入（返回时回到首页）
     */
    public static void jump2Activity(Context context, int urltype, String name, String links, String picture, Bundle data, boolean fromStart) {
        switch (urltype) {
            // The braces scope the intent variable to this case.
            case TYPE_H5: {
                Intent intent = new Intent(context, WebPromotionActivity.class);
                intent.putExtra("h5url", links);
                intent.putExtra("imgurl", picture);
                intent.putExtra("isEnterFromStart", fromStart);
                start(context, intent);
                break;
            }
            case TYPE_PROMOTION:
                PromotionListActivity.start(context, links, "0", fromStart);
                break;
            case TYPE_GOODS:
                // For goods links, the name argument is passed on as the promotion code.
                jump2GoodInfo(context, links, name, fromStart);
                break;
            default:
                // An unknown type with no search data does nothing.
                if (data != null) {
                    jumpSearchListActivity(context, data);
                }
                break;
        }
    }

    /**
     * 商品详情
     */
    public static void jump2GoodInfo(Context context, String goodsId, String promCode, boolean fromStart) {
        Intent intent = new Intent(context, GoodsDetailInfoActivity.class);
        intent.putExtra("gid", goodsId);
        intent.putExtra("pCode", promCode);
        intent.putExtra("isEnterFromStart", fromStart);
        start(context, intent);
    }

    /**
     * H5页面；needLogin为true且未登录时先去登录
     */
    public static void jumpHtmlActivity(Context context, String url, String title, String shareUrl, boolean needLogin) {
        Intent intent = new Intent();
        // When login is required and no user is signed in, the intent targets the login screen by
        // action and the url is not carried along.
        if (needLogin && AppConfig.getCurrentUser() == null) {
            intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        } else {
            intent.setClass(context, WebPromotionActivity.class);
            intent.putExtra("h5url", url);
            intent.putExtra("isEnterFromStart", false);
        }
        start(context, intent);
    }

    /**
     * 按条件搜索商品列表
     */
    public static void jumpSearchListActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, SearchListActivity.class);
        // Every extra in data is copied onto the intent.
        intent.putExtras(data);
        start(context, intent);
    }

    /**
     * 推送消息的跳转：附加的JSON里带 urltype、name、links、picture
     */
    public static void notificationJump(Activity activity, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // Missing fields become 0 or an empty string. data is null here, so any type other
            // than 1, 2 or 3 does nothing.
            jump2Activity(activity, obj.optInt("urltype"), obj.optString("name"), obj.optString("links"),
                    obj.optString("picture"), null, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
