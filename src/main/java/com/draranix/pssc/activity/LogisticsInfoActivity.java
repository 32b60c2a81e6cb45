/*
 * Shows shipment tracking for one order. The tracking number, carrier and order data arrive as
 * intent extras, and each time the screen starts with a non-empty tracking number it asks the shop
 * server for the carrier's records. onCreate first reads the extras and raises a loading dialog,
 * then binds the header views and the list. parseResult turns the server's JSON reply into a flat
 * list of records, with a date header row inserted wherever the day changes, and updateViews
 * pushes the carrier, number, status and list into the layout. The tracking number, order fields
 * and parsed list survive recreation through the saved instance state.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.LogisticsAdapter;
import com.draranix.pssc.adapter.LogisticsListAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.LogisticsInfo;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ExpressUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *查看物流信息
 */
public class LogisticsInfoActivity extends BaseActivity {
    private TextView companyText;  //物流公司
    private TextView numberText;   //物流单号
    private TextView stateText;    //物流状态
    private TextView noInfoHintView;  //无物流信息提示
    private RecyclerView recyclerView; //物流信息列表
    /**
     * Carried across recreation under the "list" key by onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private ArrayList<String> savedList;
    /**
     * Starts as an empty string, so the status line shows no status before the first reply;
     * parseResult replaces it with the server's StatusLang.
     */
    private Object statusLang;           //物流信息状态
    private ArrayList<LogisticsInfo> logisticsInfos;   //物流数据列表
    private LogisticsListAdapter adapter;
    private String logisticsNo;   //物流单号
    private String expressId;     //物流Id
    private String orderTime;   //订单日期
    private String stockId;
    private String expressName;  //物流名称

    private TextView titleView;
    private TextView subtitleView;

    /**
     * Shown in initViews and again by each requery; dismissed when a reply arrives or when Back is
     * pressed while it is showing.
     */
    private Dialog loadingDialog = null;   //加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must read the extras before initData writes the carrier and
        // number into the header, and initData binds the views that updateViews later writes to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_info);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.logistics_order_selected);
        }
    }

    @Override
    protected void initViews() {
        logisticsInfos = new ArrayList<>();
        Intent intent=getIntent();
        // Each extra is read only if present, so a missing key leaves the field null; keys are
        // matched exactly, including the capitalised "StockId".
        if(intent.hasExtra("logisticsNo")){
            logisticsNo=intent.getStringExtra("logisticsNo");
        }
        if(intent.hasExtra("expressId")){
            expressId=intent.getStringExtra("expressId");
        }
        if(intent.hasExtra("orderTime")){
            orderTime=intent.getStringExtra("orderTime");
        }
        if(intent.hasExtra("StockId")){
            stockId=intent.getStringExtra("StockId");
        }
        if(intent.hasExtra("logisticsname")){
            expressName=intent.getStringExtra("logisticsname");
        }

        statusLang="";
        // The dialog goes up here even when no tracking number arrived; in that case onStart
        // starts no query and only Back takes it down.
        loadingDialog = DialogUtil.getDialog(this);
        loadingDialog.show();


    }
    /**
     * 查询物流信息
     */
    private void queryExpress(String expressCode) {
        // MapUtils builds the base request parameters from the current time; the tracking number
        // is added under "expresscode", and the reply goes to the listener below.
        Map<String, String> requestMap = MapUtils.getParamsMap(System.currentTimeMillis());
        //物流编号
        requestMap.put("expresscode", expressCode);
        // The endpoint path ends with AppConfig.accessTokenId, read at the moment the request is
        // built.
        CustomRequest2 getExpress = new CustomRequest2(requestMap, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                Logger.i(response);
                // Dismissed before parsing, so a malformed reply, which only logs a JSONException,
                // does not leave the dialog up.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");

                    // Code 0 carries the tracking data as a JSON string in "result". Code 100 is
                    // ignored, and 110 shows a fixed hint to check the carrier's own site. Code
                    // 201 goes through parseResult with an empty string, and any other code shows
                    // the server's "message".
                    if (code == 0) {
                       String result = json.getString("result");
                        parseResult(result);
                    } else if (code == 100) {
                        // 不做处理
                    } else if (code == 110) {
                        ShowUtil.showToast(UIUtils.getContext(), "暂时无法获取数据，请到快递官网查询");

                    } else if (code == 201) {
                        // An empty string fails to parse as a JSON object, so parseResult only
                        // logs the exception and then redraws the header and list from the values
                        // already held.
                        parseResult("");
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(),json.getString("message"));
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }
            }
        }, "https://api.shop.example/index.php/Order/GetExpressInfo/" + AppConfig.accessTokenId);
        getExpress.execute();


    }

    private void parseResult(String json) {
        try {
           // The result object must hold ExpressName, StatusLang, Expresscode and the
           // ExpresscodeLos array. A missing key throws and is logged, leaving the fields and list
           // only as far as they were filled, and updateViews still runs afterwards.
           JSONObject ex = new JSONObject(json);
            expressName = ex.getString("ExpressName");
            statusLang = ex.getString("StatusLang");
            logisticsNo = ex.getString("Expresscode");
            JSONArray logistics = ex.getJSONArray("ExpresscodeLos");
            // Cleared so that a repeat query from onStart replaces the previous records rather
            // than appending to them; this clears whichever list instance is current, including
            // one put back by onRestoreInstanceState.
            logisticsInfos.clear();
            int length = logistics.length();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            //如果dayTime与当前的不同了，就要在中间插入一条
            int dayTime=-1;
            // dayTime holds the day bucket of the last header, with -1 meaning none yet. Example:
            // three entries whose buckets come out A, A, B give header(A), entry, entry,
            // header(B), entry.
            for (int i = 0; i < length; i++) {
                JSONObject temp = logistics.getJSONObject(i);
                String time = temp.getString("time");
                // If the time string does not match "yyyy-MM-dd HH:mm:ss", the ParseException
                // skips only the header check; the record itself is still added below with its raw
                // time.
                long timeMills = 0;
                try {
                    timeMills = dateFormat.parse(time).getTime();
                    if(dayTime!= StringUtil.passTodayOrYestoday2(timeMills)) {
                        dayTime=StringUtil.passTodayOrYestoday2(timeMills);
                        LogisticsInfo logisticsinfo=new LogisticsInfo();
                        // Type 1 marks a day header row; its datetime is the label from
                        // passTodayOrYestoday rather than a full time.
                        logisticsinfo.setType(1);
                        logisticsinfo.setDatetime(StringUtil.passTodayOrYestoday(timeMills));
                        logisticsInfos.add(logisticsinfo);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Regular record rows keep the default type, with the "context" text as content
                // and the unparsed time string as datetime.
                LogisticsInfo logisticsInfo = new LogisticsInfo();
                logisticsInfo.setContent(temp.getString("context"));
                logisticsInfo.setDatetime(time);
                logisticsInfos.add(logisticsInfo);
            }

        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
        updateViews();
    }

    private void updateViews() {
        // Rewritten from the fields on every reply, because parseResult may have replaced the
        // carrier, number and status sent in the intent.
        companyText.setText(getString(R.string.logistics_company, expressName));
        numberText.setText(getString(R.string.logistics_number, logisticsNo));
        stateText.setText(getString(R.string.logistics_state, statusLang));
        if (logisticsInfos.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noInfoHintView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noInfoHintView.setVisibility(View.GONE);
            // A new adapter is built around the current list on each redraw.
            LogisticsAdapter adapter = new LogisticsAdapter(logisticsInfos);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    protected void initData() {
        companyText = (TextView) findViewById(R.id.txt_logistics_company);
        numberText = (TextView) findViewById(R.id.txt_logistics_number);
        stateText = (TextView) findViewById(R.id.txt_logistics_state);
        noInfoHintView = (TextView) findViewById(R.id.txt_logistics_noInfoHint);
        // Fills the header with the intent values right away, before any reply; statusLang is
        // still empty at this point.
        companyText.setText(getString(R.string.logistics_company, expressName));
        numberText.setText(getString(R.string.logistics_number, logisticsNo));
        stateText.setText(getString(R.string.logistics_state, statusLang));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_logistics_activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logisticsinfo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
           finish();
            return true;
        } else if (id == R.id.action_logistics_copy) {
            //复制单号
            ClipboardManager cbm= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the number currently held, which after a reply is the server's Expresscode
            // rather than the intent extra.
            cbm.setText(logisticsNo);
            // The changed title ("copied") confirms the copy to the user.
            item.setTitle("已复制");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void emptyStub() {
    }

    private void requery() {
        // Reuses the dialog created in initViews, so each refresh shows the same loading indicator
        // again.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The tracking number is passed as expressCode and is sent as "expresscode".
        queryExpress(logisticsNo);

    }


    private String buildQueryUrl(String kuaiDi, String no) {
        String key = "YOUR_KUAIDI100_KEY";
        String com = "&com=";
        String nu = "&nu=";
        String show = "&show=0";
        String muti = "&muti=1";
        String order = "&order=desc";
        String cid = ExpressUtil.getExpressCode().get(kuaiDi);
        com = com + cid;
        nu = nu + no;
        String url = "https://api.kuaidi100.com/api?id=" + key + com + nu + show + muti + order;
        return url;
    }

    private boolean parseKuaidiResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (TypeUtil.string2Integer(json.getString("status")) == 1) {
                JSONArray data = json.getJSONArray("data");
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tmp = data.getJSONObject(i);
                    LogisticsInfo info = new LogisticsInfo();
                    info.setId(i);
                    info.setDatetime(tmp.getString("time"));
                    info.setAddress(tmp.getString("context"));
                    info.setState("2");
                    logisticsInfos.add(info);
                }
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

@Override
    public void onBackPressed() {
        // A first Back while loading only closes the dialog and keeps the screen open; the pending
        // reply still arrives and fills the views.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Called after onStart, so the query started there may still be pending; when it answers,
        // parseResult clears and refills the list restored here. expressName and statusLang are
        // not saved; they are refilled from the intent extras and the next reply.
        savedList= (ArrayList<String>) savedInstanceState.getSerializable("list");
        logisticsInfos= (ArrayList<LogisticsInfo>) savedInstanceState.getSerializable("logisticsList");

        logisticsNo=savedInstanceState.getString("logisticsNo");
        expressId=savedInstanceState.getString("expressId");
        orderTime=savedInstanceState.getString("orderTime");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onRestoreInstanceState, and LogisticsInfo must be
        // serializable for the list to be stored.
        outState.putSerializable("list",savedList);
        outState.putSerializable("logisticsList",logisticsInfos);
        outState.putString("logisticsNo", logisticsNo);
        outState.putString("expressId", expressId);
        outState.putString("orderTime",orderTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the statistics service records time spent on this
        // page.
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background, so the records are refreshed
        // each time the screen becomes visible with a tracking number.
        if(!TextUtils.isEmpty(logisticsNo)) {
            requery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
