/*
 * Asks the server for the payment status of one order number in the background and toasts the
 * outcome. queryPayStatus sends the shared parameter map plus order_sn and lets ClientUtil.getMsg
 * turn the response into a Message. When the post fails it builds a Message itself, with what 2222
 * and the timeout text. showResult then toasts msg.obj for 1100, 1111 and 2222, and for 1000 only
 * writes a log line.
 */
package com.draranix.pssc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.draranix.pssc.R;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;

import java.util.Map;

/**
 * 查询订单支付状态请求
 */
public class OrderPayStatusTask extends AsyncTask<Void, Void, Message> {

    private Context context;
    private String orderSn;

    public OrderPayStatusTask(Context context, String orderSn) {
        this.context = context;
        this.orderSn = orderSn;
    }

    @Override
    protected Message doInBackground(Void... params) {
        return queryPayStatus(params);
    }

    @Override
    protected void onPostExecute(Message s) {
        showResult(s);
    }

    /**
     * 显示服务器返回结果
     */
    protected void showResult(Message msg) {
        super.onPostExecute(msg);
        // A null message gets the generic unknown-error toast.
        if (msg == null) {
            ShowUtil.showToast(context, context.getString(R.string.error_unknown));
            return;
        }
        String text = "";
        switch (msg.what) {
            case 1000:
                text = "";
                ShowUtil.showLog("发出验证订单号请求");
                break;
            case 1100:
                text = msg.obj.toString();
                break;
            case 1111:
                text = msg.obj.toString();
                break;
            case 2222:
                text = msg.obj.toString();
                break;
            default:
                text = "";
                break;
        }
        // Empty text, as for 1000 or any code not listed, shows no toast.
        if (text != null && text.length() > 0) {
            ShowUtil.showToast(context, text);
        }
    }

    protected Message queryPayStatus(Void... param) {
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("order_sn", orderSn);
        // A pooled Message; on a successful post it is replaced by the one getMsg returns.
        Message msg = Message.obtain();
        ClientUtil client = new ClientUtil();
        // Unlike the other tasks, this URL has no access token appended.
        if (client.post("https://api.shop.example/index.php/Order/CheckOrderPayStatus/", paramsMap)) {
            msg = client.getMsg(context, client.getResult());
        } else {
            msg.what = 2222;
            msg.obj = context.getString(R.string.connection_time_out);
        }
        return msg;
    }
}
