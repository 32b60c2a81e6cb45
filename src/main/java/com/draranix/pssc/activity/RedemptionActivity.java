/*
 * Lists the goods that can be redeemed in one promotion and opens GoodsDetailInfoActivity for the
 * tapped row. onCreate builds the dialog, list and listeners, then runs FetchRedemptionTask. The
 * task posts the promotion id to the redemption endpoint off the UI thread, then on the UI thread
 * parses the reply into String[] rows in redemptionList, the list the adapter shares. The rows and
 * id are saved and restored across recreation. onDestroy cancels an unfinished task and dismisses
 * the dialog.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.RedemptionAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品兑换
 *
 */
public class RedemptionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RedemptionAdapter adapter;
    private Dialog dialog;
    private ImageView leftImageView;
    private ListView listView;
    private FetchRedemptionTask loadTask;
    /**
     * Each row is {PromName, Size270_270, Goods_name, SellingPoint, PromPrice, Goods_id, PromCode,
     * PromId}. onItemClick reads index 5 as the goods id and index 6 as the promo code, so this
     * order must be kept.
     */
    private ArrayList<String[]> redemptionList;
    private String promId;
    private ImageView rightImageView;
    private TextView titleTextView;

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.redemption_activity);
        initData();
        initViews();
        initListeners();
        // The task runs on every onCreate, including recreation from saved state. If its reply
        // parses, the rows restored in onRestoreInstanceState are cleared and refilled.
        this.loadTask = new FetchRedemptionTask();
        this.loadTask.execute(new Void[0]);
    }

    private void initData() {
        this.dialog = DialogUtil.getDialog(this);
        // Created before initViews passes it to RedemptionAdapter; afterwards it is only cleared
        // and refilled, never replaced.
        this.redemptionList = new ArrayList<>();
        this.promId = getIntent().getStringExtra("id");
    }

    private void initViews() {
        this.leftImageView = (ImageView) findViewById(R.id.top_index_left);
        this.leftImageView.setImageResource(R.mipmap.top_back);
        this.titleTextView = (TextView) findViewById(R.id.top_index_title);
        this.titleTextView.setText(R.string.redemptions_title);
        this.rightImageView = (ImageView) findViewById(R.id.top_index_right);
        this.rightImageView.setVisibility(View.INVISIBLE);
        this.listView = (ListView) findViewById(R.id.redemption_list);
        this.adapter = new RedemptionAdapter(this, this.redemptionList);
        this.listView.setAdapter(this.adapter);
    }

    private void initListeners() {
        this.leftImageView.setOnClickListener(this);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * The list is cleared only after the text parses as a JSONArray, so invalid JSON keeps the old
     * rows. A missing key stops the loop part-way: if element 3 lacks "PromPrice", rows 0 to 2
     * stay and the rest are dropped. The caller refreshes the adapter afterwards.
     */
    private void parseRedemptions(String jsonString) {
        try {
            JSONArray jArray = new JSONArray(jsonString);
            this.redemptionList.clear();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jo = jArray.getJSONObject(i);
                String name = jo.getString("PromName");
                String url = jo.getString("Size270_270");
                String goodName = jo.getString("Goods_name");
                String description = jo.getString("SellingPoint");
                String price = jo.getString("PromPrice");
                String gid = jo.getString("Goods_id");
                String pCode = jo.getString("PromCode");
                String promId1 = jo.getString("PromId");
                String[] temp = {name, url, goodName, description, price, gid, pCode, promId1};
                this.redemptionList.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // While the loading dialog is up, the first Back closes it and a second Back leaves the
        // activity.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override // android.app.Activity
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Unchecked cast of the list stored under "mList" by onSaveInstanceState. It is null when
        // the key is absent, and then the current rows are kept.
        ArrayList<String[]> restored = (ArrayList) savedInstanceState.getSerializable("mList");
        if (restored != null) {
            this.redemptionList.clear();
            this.redemptionList.addAll(restored);
            this.adapter.notifyDataSetChanged();
        }
        this.promId = savedInstanceState.getString("id");
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        // ArrayList and String arrays are Serializable, which lets the rows go into the Bundle.
        outState.putSerializable("mList", this.redemptionList);
        outState.putString("id", this.promId);
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // A cancelled AsyncTask receives onCancelled instead of onPostExecute, so handleResult
        // does not run once the activity is gone.
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // onPreExecute and handleResult both null-check the dialog.
        this.dialog = null;
        this.promId = null;
        super.onDestroy();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_index_left:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, GoodsDetailInfoActivity.class);
        // The click position indexes redemptionList directly, because no header views are added to
        // this ListView.
        String[] result = this.redemptionList.get(i);
        String promCode = result[6];
        String gid = result[5];
        intent.putExtra("pCode", promCode);
        intent.putExtra("gid", gid);
        intent.putExtra("isRedemption", true);
        startActivity(intent);
    }

    private class FetchRedemptionTask extends AsyncTask<Void, Void, Message> {

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            if (RedemptionActivity.this.dialog != null) {
                RedemptionActivity.this.dialog.show();
            }
        }

        @Override // android.os.AsyncTask
        protected Message doInBackground(Void... voids) {
            return fetchRedemptionMessage(voids);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Message message) {
            handleResult(message);
        }

        /**
         * Runs on the UI thread. A null message shows error_unknown. Code 1000 carries the JSON
         * payload to parse. Codes 1100, 1111 and 2222 carry text that is toasted. Any other code
         * shows nothing and leaves the list unchanged.
         */
        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            if (RedemptionActivity.this.dialog != null) {
                RedemptionActivity.this.dialog.dismiss();
            }
            if (msg == null) {
                ShowUtil.showToast(RedemptionActivity.this, RedemptionActivity.this.getString(R.string.error_unknown));
                return;
            }
            String str = "";
            switch (msg.what) {
                case 1000:
                    RedemptionActivity.this.parseRedemptions(msg.obj.toString());
                    RedemptionActivity.this.adapter.notifyDataSetChanged();
                    break;
                case 1100:
                case 1111:
                case 2222:
                    str = msg.obj.toString();
                    break;
            }
            if (str != null && str.length() > 0) {
                ShowUtil.showToast(RedemptionActivity.this, str);
            }
        }

        /**
         * Runs on the worker thread and builds the request from the common parameters for the
         * current time, plus "promid". The access token is appended to the URL path.
         */
        protected Message fetchRedemptionMessage(Void... params) {
            long currentMills = System.currentTimeMillis();
            Map<String, String> map = MapUtils.getParamsMap(currentMills);
            map.put("promid", RedemptionActivity.this.promId);
            Message message = Message.obtain();
            ClientUtil util = new ClientUtil();
            String url = new StringBuffer().append("https://api.shop.example/index.php/Activity/GetRedemptionGoodsList/").append(AppConfig.accessTokenId).toString();
            if (util.post(url, map)) {
                // getMsg turns the server result into a Message, which handleResult then switches
                // on.
                message = util.getMsg(RedemptionActivity.this, util.getResult());
            } else {
                // A failed post becomes code 2222 with the connection_time_out text, which
                // handleResult shows as a toast.
                message.what = 2222;
                message.obj = RedemptionActivity.this.getString(R.string.connection_time_out);
            }
            return message;
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // Umeng analytics session and page tracking, keyed by the class's simple name. It is
        // paired with onPageEnd and onPause in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
