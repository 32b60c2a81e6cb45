/*
 * Submits an order built from the checkout choices passed to the constructor, together with the
 * session, the current user, the channel id, a fixed platform tag and the device id. Some
 * parameters are conditional. invoice_id is sent only when isFp is "1". bonus_sn is sent only when
 * non-empty. The three gift-card fields are sent together only when a card number is given. The
 * reply is handed unparsed to the caller's listener.
 */
package com.draranix.pssc.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SystemUtils;

import java.util.Map;

public class SubmitOrderRequest extends BaseVolleyRequest {
    /** * 订单提交 address_id 收货地址ID rec_ids 购物车记录id postscript 订单附言 best_time 送货时间 isFP 是否使用发票 为1时传 invoice_id
     bonus_sn 红包code 选填 cardno 礼品卡卡号 选填 pwd 礼品卡卡密
     cashmoney 礼品卡金额
     session_id sys device_id 手机唯一标示
     uid **/

    private String addressId;
    /**
     * recIds is sent as one rec_ids string, so the caller formats the list of cart record ids.
     */
    private String recIds;
    private String postscript;
    private String bestTime;
    /**
     * Compared with the string "1" in getParams. Any other value, including null, means no invoice
     * id is sent.
     */
    private String isFp;
    private String invType;
    private String invPayee;
    private String invoiceId;
    private String bonusSn;
    private String cardNo;
    private String pwd;
    private String cashMoney;
    private Response.Listener<String> listener;

    /**
     * The constructor takes twelve strings in this order and then the listener. Swapping two
     * adjacent strings compiles but sends the wrong values.
     */
    public SubmitOrderRequest(String addressId,String recIds,String postscript,String bestTime,String isFp,String invType,
                              String invPayee,String invoiceId,String bonusSn,String cardno,String pwd,String cashMoney,
                              Response.Listener<String> listener){
        this.addressId=addressId;
        this.recIds=recIds;
        this.postscript=postscript;
        this.bestTime=bestTime;
        this.isFp=isFp;
        this.invType=invType;
        this.invPayee=invPayee;
        this.invoiceId=invoiceId;
        this.bonusSn=bonusSn;
        this.cardNo=cardno;
        this.pwd=pwd;
        this.cashMoney=cashMoney;
        this.listener=listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params= MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("session_id", AppConfig.sessionId);
        // Needs a logged-in user because the current user is read without a null check.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("address_id",addressId);
        params.put("referer",AppConfig.channelId);
        params.put("rec_ids", recIds);
        params.put("postscript", postscript);
        params.put("best_time",bestTime);
        params.put("isFP", isFp);
        // With isFp "1" the invoice_id key is put even if invoiceId is null. With "0" it is left
        // out.
        if("1".equals(isFp)){
            params.put("invoice_id",invoiceId);
        }
        if(!TextUtils.isEmpty(bonusSn))
            params.put("bonus_sn", bonusSn);
        // The card number decides whether pwd and cashmoney are sent, so these three always appear
        // together or not at all.
        if(!TextUtils.isEmpty(cardNo)){
            params.put("cardno", cardNo);
            params.put("pwd", pwd);
            params.put("cashmoney", cashMoney);
        }
        params.put("sys","APP_ANDROID");
        // Device id and the fixed "APP_ANDROID" tag identify the client platform to the order
        // endpoint.
        params.put("device_id", SystemUtils.getPhoneUid());
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected Response.ErrorListener createErrorListener() {
        // Delegates without change, so errors are handled by the base class's listener.
        return super.createErrorListener();
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Order/SubmitOrder/"+ AppConfig.accessTokenId;
    }

    @Override
    public String toString() {
        // Uses the server key names, which makes logged output easy to match against the
        // parameters sent.
        return "SubmitOrderRequest{" +
                "address_id='" + addressId + '\'' +
                ", rec_ids='" + recIds + '\'' +
                ", postscript='" + postscript + '\'' +
                ", best_time='" + bestTime + '\'' +
                ", isFP='" + isFp + '\'' +
                ", inv_type='" + invType + '\'' +
                ", inv_payee='" + invPayee + '\'' +
                ", invoice_id='" + invoiceId + '\'' +
                ", bonus_sn='" + bonusSn + '\'' +
                ", cardno='" + cardNo + '\'' +
                ", pwd='" + pwd + '\'' +
                ", cashmoney='" + cashMoney + '\'' +
                '}';
    }
}
