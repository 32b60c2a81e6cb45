/*
 * The same flow for the shipping address screen: a background post sets the default address. On
 * success the id is stored on the current user and ShouHuoAddressActivity is restarted. showResult
 * reads addressIds on the UI thread after setDefaultAddress has filled it in the background. The
 * new id is the value stored under the addressid key of the request map.
 */
package com.draranix.pssc.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.ShouHuoAddressActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.ShowUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 设置默认收货地址Task
 */
public class SetShouHuoAddressTask extends AsyncTask<Map<String, String>, Void, Message> {
    private Context context;
    private String addressId;
    /**
     * Built in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    private ArrayList<String> addressIds;

    public SetShouHuoAddressTask(Context context) {
        this.context = context;
    }

    @Override
    protected Message doInBackground(Map<String, String>... params) {
        return setDefaultAddress(params);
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
        String text = "";


        // A null message only gets the generic error toast and never reaches addressIds.
        if (msg == null) {
            ShowUtil.showToast(context, context.getString(R.string.error_unknown));
        } else {

            switch (msg.what) {
                case 1000:
                    text = context.getString(R.string.set_success);
                    // Holds the addressid value, or null when the map lacks that key; with an
                    // empty map the list is empty and index 0 does not exist.
                    addressId = addressIds.get(0);
                    // Needs a logged-in user, since getCurrentUser is dereferenced directly.
                    AppConfig.getCurrentUser().setAddress_id(addressIds.get(0));
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, ShouHuoAddressActivity.class);
                    context.startActivity(intent);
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

            // Codes other than 1000, 1100, 1111 and 2222 leave the text empty and show nothing.
            if (text != null && text.length() > 0) {
                ShowUtil.showToast(context, text);
            }
        }
    }

    protected Message setDefaultAddress(Map<String, String>... param) {
        ClientUtil client = new ClientUtil();
        Message msg = Message.obtain();
        String url = "https://api.shop.example/index.php/User/SetDefaultAddress/" + AppConfig.accessTokenId;
        addressIds = new ArrayList<String>();
        for (Object key : param[0].keySet()) {
            // Each pass reads the same addressid key whatever the current key is, so a map of
            // three entries yields three copies of one value.
            String value = param[0].get("addressid");
            addressIds.add(value);
        }
        if (client.post(url, param[0])) {
            msg = client.getMsg(context, client.getResult());
        } else {
            // A failed post yields what 2222 with the timeout text, which showResult shows as a
            // toast.
            msg.what = 2222;
            msg.obj = context.getString(R.string.connection_time_out);
        }
        return msg;
    }

}
