/*
 * Lists the signed-in user's consignee addresses and returns the tapped one to the caller as the
 * activity result. Each onResume starts a new AddressLoadTask and cancels any unfinished one. The
 * task posts the uid to the server off the main thread and refills addressList from the JSON
 * reply. The adapter is built on that same list instance, so parsing and state restore clear and
 * refill it in place, and notifyDataSetChanged then shows the result. Back returns a null address,
 * and the empty-state view replaces the list whenever no addresses are held.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.ToolbarActivity;
import com.draranix.pssc.adapter.ConsigneesAddressAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.ConsigneesAddress;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouHuoAddressActivity extends ToolbarActivity {
    /**
     * The constructor sets this to each new instance. onDestroy clears it only if it still points
     * to the instance being destroyed, so a newer screen's reference survives an older one's
     * teardown.
     */
    private static ShouHuoAddressActivity instance;

    private ArrayList<ConsigneesAddress> addressList;
    private ConsigneesAddressAdapter adapter;
    private boolean isHaiTao;
    private boolean fromMyInfo;
    private ListView addressListView;

    private String uid;
    private AddressLoadTask loadTask = null;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row is returned only if it has a province id. When isHaiTao is set, its identity
            // must also pass StringUtil.chkIdentity. Either failure shows a toast and keeps the
            // screen open.
            if (addressList.get(position).getProvinceId() == null || addressList.get(position).getProvinceId().length() == 0 ) {
                ShowUtil.showToast(ShouHuoAddressActivity.this,ShouHuoAddressActivity.this.getString(R.string.address_consignee_wrong_hint));
                return;
            }
            if (isHaiTao && !StringUtil.chkIdentity(addressList.get(position).getIdentity())) {
                ShowUtil.showToast(UIUtils.getContext(),ShouHuoAddressActivity.this.getString(R.string.payment_info_need_identity));
                return;
            }
            // The chosen address goes back under the ConsigneesAddress extra, the same key
            // onBackPressed sets to null.
            Intent intent = new Intent();
            intent.putExtra("ConsigneesAddress", addressList.get(position));
            setResult(resultCode, intent);
            ShouHuoAddressActivity.this.finish();
        }
    };

    public ShouHuoAddressActivity() {
        instance = this;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.address_my_all);
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar)findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_address, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            openAddAddress();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.consignees_address);
        // Without a current user the screen finishes at once, and the list and uid are never set
        // up.
        if (AppConfig.getCurrentUser() == null) {
            ShowUtil.showToast(this, getString(R.string.relog_please));
            finish();
        } else {
            addressList = new ArrayList<>();
            resultSet = this.getIntent().getBooleanExtra("isResult",false);
            isHaiTao = this.getIntent().getBooleanExtra("Is_HaiTao",false);
            fromMyInfo = this.getIntent().getBooleanExtra("isFromMyInfo",false);

            uid = AppConfig.getCurrentUser().getuId();
        }
    }

    @Override
    protected void initData() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }

        addressListView = (ListView) findViewById(R.id.consignees_address_listview);

        // The adapter keeps this list, so later code must refill it rather than assign a new one.
        adapter = new ConsigneesAddressAdapter(addressList,this,isHaiTao,fromMyInfo);

        addressListView.setAdapter(adapter);
        addressListView.setDividerHeight(0);
    }


    @Override
    protected void initListeners() {
        addressListView.setOnItemClickListener(itemClickListener);
    }

    private void openAddAddress() {
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.ConsigneesAddressInfo");
        intent.putExtra("Is_HaiTao", isHaiTao);
        startActivity(intent);
    }

    /**
     * Clears the list first, then adds one address for each element of the List array. Every field
     * except isDefault uses getString, so a missing key throws, the loop stops, and only the
     * addresses parsed before it remain. A missing isDefault does not stop parsing.
     */
    private void parseAddressList(String jsonStr) {
        addressList.clear();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonArr = json.getJSONArray("List");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject value = jsonArr.getJSONObject(i);
                ConsigneesAddress ca = new ConsigneesAddress();
                ca.setId(value.getString("Address_id"));
                ca.setAddress(value.getString("Address"));
                ca.setPhone(value.getString("Mobile"));
                ca.setIdentity(value.getString("Identity"));
                ca.setConsignee(value.getString("Consignee"));
                ca.setProvince(value.getString("Province"));
                ca.setProvinceId(value.getString("Provinceid"));
                ca.setCity(value.getString("City"));
                ca.setCityId(value.getString("Cityid"));
                ca.setDistrict(value.getString("District"));
                ca.setDistrictId(value.getString("Districtid"));
                ca.setIs_default(value.optString("isDefault"));
                addressList.add(ca);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Which view shows depends only on whether the list is empty. The add link in the hint view
     * gets a fresh listener on each call that opens the add-address screen.
     */
    private void updateEmptyHint(String hint) {

        View hintView = findViewById(R.id.address_hint);
        hintView.findViewById(R.id.txt_address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddAddress();
            }
        });
        if (addressList.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.GONE);
            addressListView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // With the loading dialog showing, back only dismisses it. Otherwise leaving by back
        // always hands the caller a null ConsigneesAddress under resultCode.
        if (loadingDialog.isShowing()) {
            dismissLoadingDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("ConsigneesAddress", (Serializable) null);
            setResult(resultCode, intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved list is copied into the existing addressList so the adapter keeps its
        // reference; if either list is null, nothing is copied.
        ArrayList<ConsigneesAddress> savedList = (ArrayList<ConsigneesAddress>) savedInstanceState.getSerializable("list");
        if (savedList != null && addressList != null) {
            addressList.clear();
            addressList.addAll(savedList);
        }
        resultSet = savedInstanceState.getBoolean("isResult");
        uid = savedInstanceState.getString("uid");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("list", addressList);
        outState.putBoolean("isResult", resultSet);
        outState.putString("uid", uid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // cancel(true) keeps the unfinished task's onPostExecute from running, so only the newest
        // task updates the list. Every resume, the first included, reloads from the server.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new AddressLoadTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late result from reaching the list after it is set to null
        // below.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        addressList = null;
        if (instance == this) instance = null;
        super.onDestroy();
    }

    private class AddressLoadTask extends AsyncTask<Void, Void, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Message doInBackground(Void... params) {
            // Asks for page 1 with page size 20 for this uid, on top of the timestamped base
            // parameters; no later page is requested.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", uid);
            map.put("index", "1");
            map.put("pagesize", "20");
            Message msg = Message.obtain();
            String url = "https://app.shop.example/index.php/User/GetAddressList/" + AppConfig.accessTokenId;
            ClientUtil clientUtil = new ClientUtil();

            // A failed post becomes code 2222 carrying the connection time-out text, which
            // onPostExecute shows in the same way as the server's error codes.
            if (clientUtil.post(url, map)) {
                msg = clientUtil.getMsg(ShouHuoAddressActivity.this, clientUtil.getResult());
            } else {
                msg.what = 2222;
                msg.obj = ShouHuoAddressActivity.this.getString(R.string.connection_time_out);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(Message msg) {
            super.onPostExecute(msg);
            dismissLoadingDialog();
            // A null message only toasts an unknown error and leaves the list and hint views as
            // they were.
            if (msg == null) {
                ShowUtil.showToast(ShouHuoAddressActivity.this,ShouHuoAddressActivity.this.getString(R.string.error_unknown));
            } else {
                String hint = "";
                switch (msg.what) {
                    // On 1000 the reply is parsed and the list redrawn, and an empty list gives
                    // the address_not_null hint. On 1100, 1111 and 2222, msg.obj becomes the hint.
                    // Any other code leaves the hint empty, so no toast appears.
                    case 1000:
                        parseAddressList(msg.obj.toString());
                        adapter.notifyDataSetChanged();
                        if (addressList.size() == 0) {
                            hint = getString(R.string.address_not_null);
                        }
                        break;
                    case 1100:
                        hint = msg.obj.toString();
                        break;
                    case 1111:
                        hint = msg.obj.toString();
                        break;
                    case 2222:
                        hint = msg.obj.toString();
                        break;


                }
                // The empty-state view is refreshed after every non-null reply, whatever its code.
                updateEmptyHint(hint);
                if (hint != null && hint.length() > 0) {
                    ShowUtil.showToast(ShouHuoAddressActivity.this, hint);
                }
            }
        }
    }

}
