/*
 * Shows the signed-in user's cash coupons in two lists: coupons that can be merged, each with a
 * check flag, and the plain coupon list. initViews starts two fetch tasks together. Each task
 * parses its JSON reply into lists that the adapters share, and then works out from both list
 * sizes whether to show the content scroll or the default empty layout, so whichever task finishes
 * last sets the final state. The merge button posts the checked coupon ids in a third task, and on
 * success both fetches run again to refresh. The lists are kept across instance state, and
 * onDestroy cancels any task still running.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.CashCouponAdapter;
import com.draranix.pssc.adapter.CouponMergeAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券页面
 */
public class CashCouponActivity extends BaseActivity {

    //Views
    private MyListView mergeListView,couponListView;
    /**
     * Shown only when both lists are empty, in place of contentScroll.
     */
    private LinearLayout defaultLayout;
    private ScrollView contentScroll;
    private TextView mergeButton;

    //Datas & Adapters
    private ArrayList<Boolean> mergeChecked;
    /**
     * Each row holds six strings in this order: Bonus_id, Bonus_sn, UseEndTime, Type_money,
     * Type_name, Min_goods_amount. Index 0 is the id sent when merging.
     */
    private ArrayList<String[]> mergeList;
    /**
     * The adapters hold these same list objects, so the parse methods fill them in place and then
     * call notifyDataSetChanged rather than swapping in new lists.
     */
    private CouponMergeAdapter mergeAdapter;
    private ArrayList<String[]> couponList;
    private CashCouponAdapter couponAdapter;

    //Utils
    private BonusListTask bonusListTask = null;
    /**
     * The task fields are kept so onDestroy can cancel them. A field is overwritten each time a
     * new task of that kind is started.
     */
    private MergeBonusListTask mergeBonusListTask = null;
    private MergeBonusTask mergeBonusTask = null;
    /**
     * One dialog serves all three tasks. The first task to finish dismisses it, even while another
     * is still loading.
     */
    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews starts the tasks before initData has built the adapters. This is fine because
        // onPostExecute runs on the main thread only after onCreate has returned, and by then both
        // adapters exist.
        initContentView();
        initToolbar();
        initViews();
        initData();
    }

    protected void initContentView() {
        setContentView(R.layout.cashcoupon_activity);
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的优惠券");
        }
    }

    @Override
    protected void initViews() {
        //ProgressDialog
        loadingDialog = DialogUtil.getDialog(this);

        //Async Task
        bonusListTask = new BonusListTask();
        bonusListTask.execute();
        mergeBonusListTask = new MergeBonusListTask();
        mergeBonusListTask.execute();

        //DataList
        mergeChecked = new ArrayList<>();
        mergeList = new ArrayList<>();
        couponList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        //Lollipop 及以上隐藏工具栏阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }

        mergeListView = (MyListView) findViewById(R.id.cashcoupon_merge_listview);
        // The adapter gets mergeChecked together with mergeList, so it reads each row's check flag
        // at the matching index.
        mergeAdapter = new CouponMergeAdapter(this, mergeList, mergeChecked);
        mergeListView.setAdapter(mergeAdapter);
        mergeButton = (TextView) findViewById(R.id.cashcoupon_merage);

        couponListView = (MyListView) findViewById(R.id.cashcoupon_listview);
        couponAdapter = new CashCouponAdapter(this, couponList);
        couponListView.setAdapter(couponAdapter);

        defaultLayout = (LinearLayout) findViewById(R.id.lay_default);
        contentScroll = (ScrollView) findViewById(R.id.scroll_content);

        // Listeners are bound last because mergeButton is null until it has been looked up above.
        bindListeners();
    }

    protected void bindListeners() {
        mergeButton.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cashcoupon_merage://合并优惠券
                    // An AsyncTask instance can execute only once, so each click makes a new task.
                    // It replaces the field, and only the newest task can then be cancelled in
                    // onDestroy.
                    mergeBonusTask=new MergeBonusTask();
                    mergeBonusTask.execute();
                    break;
                case R.id.top_index_left://返回
                    onBackPressed();
                    break;
            }
        }
    };

    /*--------------------------------------------------
    |  F U N C T I O N
    ---------------------------------------------------*/
    /**
     * 拼接选中的优惠券 id，以逗号分隔
     */
    private String getSelectedBonusIds(){
        // Appends each checked id followed by a comma. For example, flags [true,false,true] with
        // ids "11","12","13" build "11,13," and the trailing comma is cut off to give "11,13".
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<mergeChecked.size();i++){
            if(mergeChecked.get(i)){
                buffer.append(mergeList.get(i)[0]);
                buffer.append(",");
            }
        }
        // With nothing checked the buffer is empty, and substring(0,-1) would throw, so an empty
        // string is returned instead.
        if(buffer.length()==0){
            return "";
        }
        return buffer.substring(0,buffer.length()-1);
    }
    /**
     * 解析获取的优惠券合并列表
     */
    private void parseMergeList(String json){
        // Both lists are cleared together so their indexes stay aligned.
        mergeChecked.clear();
        mergeList.clear();
        try{
            JSONObject jsonObject=new JSONObject(json);
            // Expects a top-level object holding a "List" array. If a row lacks any of the six
            // keys, getString throws before that row is added. The catch then leaves the rows
            // parsed so far, and both lists still match in length.
            JSONArray jsonArray=jsonObject.getJSONArray("List");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                String[] bonus={
                        object.getString("Bonus_id"),
                        object.getString("Bonus_sn"),
                        object.getString("UseEndTime"),
                        object.getString("Type_money"),
                        object.getString("Type_name"),
                        object.getString("Min_goods_amount")
                };
                mergeList.add(bonus);
                // Every mergeable coupon starts checked, so pressing merge without changing
                // anything sends all ids.
                mergeChecked.add(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析现金优惠券列表
     */
    private void parseCouponList(String json){
        // Cleared before parsing, so a reply that cannot be parsed leaves the list empty or
        // holding only the rows read before the failure.
        couponList.clear();
        try{
            JSONObject jsonObject=new JSONObject(json);
            JSONArray jsonArray=jsonObject.getJSONArray("List");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                String[] bonus={
                        object.getString("Bonus_id"),
                        object.getString("Bonus_sn"),
                        object.getString("UseEndTime"),
                        object.getString("Type_money"),
                        object.getString("Type_name"),
                        object.getString("Min_goods_amount")
                };
                couponList.add(bonus);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*--------------------------------------------------
    |  S T A T E
    ---------------------------------------------------*/
    @Override
    public void onBackPressed() {
        // While a task is loading, the first back press only hides the dialog and the task keeps
        // running. Only a later press leaves the screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mergeChecked.clear();
        // Runs after onCreate, so the lists created in initViews already exist. The fetch tasks
        // started in onCreate still run and replace this content when they finish.
        mergeChecked.addAll((ArrayList<Boolean>)savedInstanceState.getSerializable("mergeCheckedList"));
        mergeList.clear();
        mergeList.addAll((ArrayList<String[]>)savedInstanceState.getSerializable("mergeList"));
        couponList.clear();
        couponList.addAll((ArrayList<String[]>)savedInstanceState.getSerializable("list"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState. ArrayList and String[]
        // are both Serializable.
        outState.putSerializable("mergeCheckedList",mergeChecked);
        outState.putSerializable("mergeList",mergeList);
        outState.putSerializable("list",couponList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics calls are paired with onPause so that time on this screen is counted.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not get onPostExecute. Cancelling here therefore keeps the
        // handlers from touching the lists and dialog that are nulled below.
        if (bonusListTask != null && bonusListTask.getStatus() != AsyncTask.Status.FINISHED) {
            bonusListTask.cancel(true);
        }
        if (mergeBonusListTask != null && mergeBonusListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mergeBonusListTask.cancel(true);
        }
        if (mergeBonusTask != null && mergeBonusTask.getStatus() != AsyncTask.Status.FINISHED) {
            mergeBonusTask.cancel(true);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        mergeList = null;
        couponList = null;
        mergeChecked = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen directly and skips the dialog check in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /*--------------------------------------------------
    |  T A S K
    ---------------------------------------------------*/
    //获取优惠券信息
    private class BonusListTask extends AsyncTask<Void, Void, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                // Shown on the main thread before the request starts.
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Message message) {
            handleResult(message);
        }

        /**
         * Hides the dialog and shows a toast if there is no message. On 1000 it parses message.obj
         * as JSON into couponList. Codes 1100, 1111 and 2222 put the message text in a toast. The
         * layout visibility is updated in every case except a null message.
         */
        protected void handleResult(Message message) {
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (message == null) {
                ShowUtil.showToast(CashCouponActivity.this, getString(R.string.error_unknown));
                return;
            }
            String returnMsg = "";
            switch (message.what) {
                case 1000://获取优惠券列表成功

                    parseCouponList(message.obj.toString());

                    couponAdapter.notifyDataSetChanged();
                    break;
                case 1100:
                    returnMsg = message.obj.toString();
                    break;
                case 1111:
                    returnMsg = message.obj.toString();
                    break;
                case 2222:
                    returnMsg = message.obj.toString();
                    break;
            }
            //有优惠券数据时显示列表
            if(couponList.size()!=0){
                couponListView.setVisibility(View.VISIBLE);
            }
            //没有可显示优惠券，就提供一个默认布局
            if(couponList.size()==0&&mergeList.size()==0){
                defaultLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
            }else{
                defaultLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
            }

            // Stays empty on success, so no toast is shown then.
            if (returnMsg != null && returnMsg.length() > 0) {
                ShowUtil.showToast(CashCouponActivity.this, returnMsg);
            }
        }

        protected Message requestBonuses(Void... param) {
            // MapUtils builds the base parameters from the current time. Then the user id, page 1,
            // page size 20 and status "0" are added.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            map.put("index", "1");
            map.put("pagesize", "20");
            map.put("status", "0");

            // Replaced by the parsed reply when the post succeeds. Otherwise it carries code 2222
            // and the timeout text, which the handler shows as a toast.
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();

            if (client.post("https://api.shop.example/index.php/User/GetMyBonusList/" + AppConfig.accessTokenId, map)) {
                msg = client.getMsg(CashCouponActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }

        @Override
        protected Message doInBackground(Void... voids) {
            // Runs off the main thread and touches no views or lists. Only the returned Message
            // goes back to the handler.
            return requestBonuses(voids);
        }
    }

    //获取可合并优惠券
    private class MergeBonusListTask extends AsyncTask<Void, Void, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Message message) {
            handleResult(message);
        }

        protected void handleResult(Message message) {
            // Works like BonusListTask.handleResult, but fills mergeList and its check flags
            // instead of couponList.
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (message == null) {
                ShowUtil.showToast(CashCouponActivity.this, getString(R.string.error_unknown));
                return;
            }
            String returnMsg = "";
            switch (message.what) {
                case 1000://获取优惠券合并列表
                    // Parsing resets every check flag to true, so earlier choices are lost on each
                    // refresh.
                    parseMergeList(message.obj.toString());
                    mergeAdapter.notifyDataSetChanged();

                    break;
                case 1100:
                    returnMsg = message.obj.toString();
                    break;
                case 1111:
                    returnMsg = message.obj.toString();
                    break;
                case 2222:
                    returnMsg = message.obj.toString();
                    break;
            }
            if(mergeList.size()==0){

            }
            //没有可显示优惠券，就提供一个默认布局
            if(mergeList.size()==0&&couponList.size()==0){
                defaultLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
            }else{
                defaultLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
            }

            if (returnMsg != null && returnMsg.length() > 0) {
                ShowUtil.showToast(CashCouponActivity.this, returnMsg);
            }
        }

        protected Message requestMergeBonuses(Void... param) {
            // Same request as the coupon list, but without the status parameter.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            map.put("index", "1");
            map.put("pagesize", "20");

            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();

            if (client.post("https://api.shop.example/index.php/User/GetMyMergeBonusList/" + AppConfig.accessTokenId, map)) {
                msg = client.getMsg(CashCouponActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }

        @Override
        protected Message doInBackground(Void... voids) {
            return requestMergeBonuses(voids);
        }
    }

    //合并优惠券
    private class MergeBonusTask extends AsyncTask<Void, Void, Message> {

        /**
         * Captured in onPreExecute on the main thread, so the background request sends a fixed
         * string and never reads the shared lists.
         */
        private String bonusIds;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Can be an empty string when no coupon is checked. It is still posted as is.
            bonusIds = getSelectedBonusIds();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Message message) {
            handleMergeResult(message);
        }

        protected void handleMergeResult(Message message) {
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (message == null) {
                ShowUtil.showToast(CashCouponActivity.this, getString(R.string.error_unknown));
                return;
            }
            String returnMsg = "";
            switch (message.what) {
                case 1000://合并成功
                    // On success a local hint string is shown instead of message.obj. Both lists
                    // are then refreshed with new task instances, because a finished AsyncTask
                    // cannot be run again.
                    returnMsg = getString(R.string.cashcoupon_merge_success_hint);
                    bonusListTask=new BonusListTask();
                    bonusListTask.execute();
                    mergeBonusListTask=new MergeBonusListTask();
                    mergeBonusListTask.execute();
                    break;
                case 1100:
                    returnMsg = message.obj.toString();
                    break;
                case 1111:
                    returnMsg = message.obj.toString();
                    break;
                case 2222:
                    returnMsg = message.obj.toString();
                    break;
            }
            if (returnMsg != null && returnMsg.length() > 0) {
                ShowUtil.showToast(CashCouponActivity.this, returnMsg);
            }
        }

        protected Message requestMerge(Void... param) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            // A comma-separated list of ids, for example "11,13".
            map.put("bonuses", bonusIds);

            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();

            if (client.post("https://api.shop.example/index.php/User/MergeBonus/" + AppConfig.accessTokenId, map)) {
                msg = client.getMsg(CashCouponActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }

        @Override
        protected Message doInBackground(Void... voids) {
            return requestMerge(voids);
        }
    }
}
