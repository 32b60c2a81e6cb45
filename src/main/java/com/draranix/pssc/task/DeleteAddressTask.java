/*
 * Deletes a consignee address on the server and reports the outcome on the UI thread.
 * deleteAddress reduces the request to one of three local codes: 1000 when deleted, 1100 when the
 * server refused, 2222 when the post failed. showResult maps each code to a toast, and on success
 * closes the current screen and opens ConsigneesAddressActivity. The context passed in has to be
 * an Activity, since it is cast on success.
 */
package com.draranix.pssc.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.ConsigneesAddressActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAddressTask extends AsyncTask<Map<String, String>, Void, Integer> {
    private Context context;

    public DeleteAddressTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Map<String, String>... params) {
        return deleteAddress(params);
    }

    @Override
    protected void onPostExecute(Integer s) {
        showResult(s);
    }

    protected Integer deleteAddress(Map<String, String>... param) {
        ClientUtil client = new ClientUtil();
        String url = "https://api.shop.example/index.php/User/DelAddress/" + AppConfig.accessTokenId;
        // Only the first map of the varargs is sent, so execute must get at least one map.
        if (client.post(url, param[0])) {
            if (isSuccess(client.getResult())) {
                return 1000;

            }
            return 1100;

        }
        return 2222;
    }


    protected void showResult(Integer code) {
        super.onPostExecute(code);

        switch (code) {
            case 1000:
                ShowUtil.showToast(context, context.getString(R.string.delete_success));
                ((Activity) context).finish();
                // The current screen finishes first, then a new address list screen is started in
                // its place.
                Intent intent = new Intent(context, ConsigneesAddressActivity.class);
                context.startActivity(intent);
                break;
            case 1100:
                ShowUtil.showToast(context, context.getString(R.string.delete_error));
                break;
            // 2222 is the local code for a failed post and shows the connection timeout text.
            case 2222:
                ShowUtil.showToast(context, context.getString(R.string.connection_time_out));
                break;

        }
    }

    private boolean isSuccess(String result) {
        boolean res = false;
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            int tempCode = TypeUtil.string2Integer(obj.getString("code"));
            // Any code other than 110 counts as deleted, and JSON that fails to parse counts as a
            // refusal.
            if ((tempCode != 110)) {
                res = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
