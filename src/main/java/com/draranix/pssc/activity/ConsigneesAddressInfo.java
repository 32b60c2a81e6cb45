/*
 * Lets the user create or edit a consignee address and submit it to the server. initViews reads
 * any address passed in the intent, then builds a three-level province, city and district wheel
 * picker from area JSON, taken from the ACache entry when present or else fetched over the network
 * and cached first. initData fills the form from that address or creates an empty one, and the
 * area picker and saveAddress then write into that same shared address object. saveAddress
 * validates the fields and the phone number before ModifyAddressRequest sends buildAddressParams,
 * and a success code finishes the activity.
 */
package com.draranix.pssc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.ToolbarActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.AreaDictVo;
import com.draranix.pssc.domain.CityVo;
import com.draranix.pssc.entity.ConsigneesAddress;
import com.draranix.pssc.request.CityListRequest;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.ACache;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.PermissionUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.wheellib.AreaWheelPicker;

import permissions.request.callback.annotation.PermissionDenied;
import permissions.request.callback.annotation.PermissionGranted;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneesAddressInfo extends ToolbarActivity {

    /**
     * Request code matched in onActivityResult to recognise the contact-picker result; it is
     * separate from PERMISSION_REQUEST_CODE, which tags the READ_CONTACTS permission callbacks.
     */
    private static final int CONTACT_REQUEST_CODE = 1111;
    private AreaWheelPicker areaPicker;
    private CityListRequest areaRequest;
    private LinearLayout contactLayout;
    private TextView districtView;
    private CheckBox defaultCheckBox;
    private EditText nameInput, phoneInput, identityInput, detailInput;
    /**
     * Province entries, each holding its cities, each holding its districts; built by
     * buildAreaList and handed to the picker, and a null or empty list keeps the picker from
     * opening.
     */
    private List<AreaDictVo> areaList;
    /**
     * Address being edited, shared by initData, the picker callback, saveAddress,
     * buildAddressParams and the saved instance state; it is null until the intent supplies one or
     * initData or the picker creates one.
     */
    private ConsigneesAddress address;
    private final int PERMISSION_REQUEST_CODE = 1283;
    private boolean isHaiTao;

    public ConsigneesAddressInfo() {
        host = this;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.consignees_address_info);
        Intent intent = getIntent();
        if (intent != null) {
            address = (ConsigneesAddress) intent.getSerializableExtra("consigneesAddress");
            isHaiTao=intent.getBooleanExtra("Is_HaiTao",false);
            // The identity row is made visible whenever an intent exists, whatever the value of
            // isHaiTao.
            findViewById(R.id.ll_address_info_identity).setVisibility(View.VISIBLE);
        }
        // The loading dialog stays up until showAreaPicker has built the picker or the network
        // response yields no result; both paths dismiss it.
        showLoadingDialog();
        ACache aCache = ACache.get(PSSCApplication.getAppInstance());
        String areaFromCache = aCache.getAsString("key_area_cache");
        // An empty or missing cache entry triggers a network fetch whose listener stores the
        // result under the same key, so later openings take the cache branch instead.
        if (TextUtils.isEmpty(areaFromCache)) {
            Log.d("test", "cache from network");
            areaRequest = new CityListRequest(areaResponseListener);
            areaRequest.execute();
        } else {
            Log.d("test", "cache from cache");
            showAreaPicker(areaFromCache);
        }
    }

    /**
     * 初始化地址选择控件
     *
     * @param areaJson 地址数据(json)
     */
    private void showAreaPicker(String areaJson) {
        Map<String, List<CityVo>> buffer;
        Gson gson = new Gson();
        Type areaType = new TypeToken<Map<String, List<CityVo>>>() {
        }.getType();
        // The JSON is a map from a parent region id to the list of its child regions;
        // buildAreaList turns it into the nested list the picker needs.
        buffer = gson.fromJson(areaJson, areaType);
        buildAreaList(buffer);
        dismissLoadingDialog();
        areaPicker = new AreaWheelPicker(ConsigneesAddressInfo.this, areaList);
        areaPicker.setOnAreaSelectedListener(new AreaWheelPicker.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(AreaDictVo province, AreaDictVo city, AreaDictVo district) {
                // Creates the address when none was passed in, so the selected ids always have
                // somewhere to go.
                if (address == null)
                    address = new ConsigneesAddress();
                address.setProvinceId(province.getRegionId());
                address.setCityId(city.getRegionId());
                address.setDistrictId(district.getRegionId());

                // The label is the district_select text followed by the three names, e.g. names A,
                // B and C give the label text plus "A B C".
                StringBuffer areaDisplayText = new StringBuffer();
                areaDisplayText.append(getString(R.string.district_select))
                        .append(province.getRegionName()).append(" ")
                        .append(city.getRegionName()).append(" ")
                        .append(district.getRegionName());

                districtView.setText(areaDisplayText.toString());
            }
        });
    }

    /**
     * 将地址缓存中读取到的数据转换为地区选择器所需的数据格式
     *
     * @param buffer 地区缓存，以上级地区id为key，存储了地区信息的字典
     */
    private void buildAreaList(Map<String, List<CityVo>> buffer) {
        // Starts from the list under key "1", used as the top level; each province's cities are
        // the list keyed by its region id and each city's districts the list keyed by the city's
        // id, so every province and city id must have a child list in the map.
        areaList = new ArrayList<AreaDictVo>();
        List<CityVo> provinces = buffer.get("1");
        for (CityVo provinceVo : provinces) {
            AreaDictVo provinceItem = new AreaDictVo();
            provinceItem.setParentId(provinceVo.getParentId());
            provinceItem.setRegionId(provinceVo.getRegionId());
            provinceItem.setRegionName(provinceVo.getRegionName());
            provinceItem.setRegionType(provinceVo.getRegionType());
            // For example a province with region id "11" reads its cities from buffer.get("11").
            List<CityVo> cities = buffer.get(provinceVo.getRegionId());
            List<AreaDictVo> cityList = new ArrayList<AreaDictVo>();
            for (CityVo cityVo : cities) {
                AreaDictVo cityItem = new AreaDictVo();
                cityItem.setParentId(cityVo.getParentId());
                cityItem.setRegionId(cityVo.getRegionId());
                cityItem.setRegionName(cityVo.getRegionName());
                cityItem.setRegionType(cityVo.getRegionType());
                List<CityVo> districts = buffer.get(cityVo.getRegionId());
                List<AreaDictVo> districtList = new ArrayList<AreaDictVo>();
                for (CityVo districtVo : districts) {
                    AreaDictVo districtItem = new AreaDictVo();
                    districtItem.setParentId(districtVo.getParentId());
                    districtItem.setRegionId(districtVo.getRegionId());
                    districtItem.setRegionName(districtVo.getRegionName());
                    districtItem.setRegionType(districtVo.getRegionType());
                    districtList.add(districtItem);
                }
                cityItem.setList(districtList);
                cityList.add(cityItem);
            }
            provinceItem.setList(cityList);
            areaList.add(provinceItem);
        }
    }

    private Response.Listener<String> areaResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleAreaResponse(s);
        }

        // getJSONObjectResult extracts the result object; when it returns null only the dialog is
        // closed and areaPicker stays null, which leaves clicks on the district view inert.
        private void handleAreaResponse(String response) {
            JSONObject result = JsonUtil.getJSONObjectResult(response, true);
            if (result == null) {
                dismissLoadingDialog();
            } else {
                ACache aCache = ACache.get(PSSCApplication.getAppInstance());
                // Cached as the re-serialised JSON string, the same form showAreaPicker parses on
                // the cache path.
                aCache.put("key_area_cache", result.toString());
                showAreaPicker(result.toString());
            }
        }
    };

    @Override
    protected void initData() {
        nameInput = (EditText) findViewById(R.id.consignees_address_name);
        phoneInput = (EditText) findViewById(R.id.consignees_address_phone);
        identityInput = (EditText) findViewById(R.id.consignees_address_identity);
        districtView = (TextView) findViewById(R.id.consignees_address_district);
        detailInput = (EditText) findViewById(R.id.consignees_address_info);
        defaultCheckBox = (CheckBox) findViewById(R.id.consignees_address_default);
        if (defaultCheckBox.isChecked()) {

        }
        contactLayout = (LinearLayout) findViewById(R.id.lay_contact);
        // With no address from the intent a blank one is created; otherwise the form is filled
        // from it, with is_default "1" meaning the checkbox is ticked.
        if (address == null) {
            address = new ConsigneesAddress();
        } else {
            nameInput.setText(address.getConsignee());
            phoneInput.setText(address.getPhone());
            identityInput.setText(address.getIdentity());
            defaultCheckBox.setChecked("1".equals(address.getIs_default()));
            districtView.setText(getString(R.string.district_select) + address.getDistrict());
            detailInput.setText(address.getAddress());
        }
    }

    @Override
    protected void initListeners() {
        // Both views share one listener that switches on the view id.
        districtView.setOnClickListener(clickListener);
        contactLayout.setOnClickListener(clickListener);
    }

    /**
     * Called by the permissions library when READ_CONTACTS is granted for this request code,
     * continuing the pick that the click had to defer.
     */
    @PermissionGranted(requestCode = PERMISSION_REQUEST_CODE)
    public void onContactPermissionGranted() {
        startContactPick();
    }

    @PermissionDenied(requestCode = PERMISSION_REQUEST_CODE)
    public void onContactPermissionDenied() {
        ShowUtil.showToast(this, "请先在设置-应用-示例商城中，授予应用访问联系人权限");
    }

    private void startContactPick() {
        // Opens the system contact picker; the chosen contact's URI comes back in onActivityResult
        // under CONTACT_REQUEST_CODE.
        Intent contactPick = new Intent(Intent.ACTION_PICK);
        contactPick.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPick, CONTACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick from this activity's own request is handled; a cancelled pick
        // leaves the inputs untouched.
        if (resultCode == Activity.RESULT_OK && CONTACT_REQUEST_CODE == requestCode) {
            String contactName = "";
            String phoneNumber = "";
            if (data != null) {
                Uri uri = data.getData();
                Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                // Reads the picked contact's id and name, then, when HAS_PHONE_NUMBER is "1",
                // queries the phone table for rows with that contact id and keeps the first
                // non-null number; a contact with no phone fills the name and sets the phone field
                // to an empty string.
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if ("1".equals(hasPhone)) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        while (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (phoneNumber != null) {
                                break;
                            }
                        }
                        phones.close();
                    }
                }
                cursor.close();
                nameInput.setText(contactName);
                phoneInput.setText(phoneNumber);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.consignees_address_district:
                    // The picker opens only after area data has loaded and produced at least one
                    // province.
                    if (areaPicker != null && areaList
                            != null && areaList.size() > 0) {
                        areaPicker.show();

                    }
                    break;
                case R.id.lay_contact:
                    // When a runtime grant is needed the request is made and the pick waits for
                    // onContactPermissionGranted; otherwise the pick starts at once.
                    if (PermissionUtils.needGetPermission()) {
                        PermissionUtils.requestPermission(ConsigneesAddressInfo.this, PERMISSION_REQUEST_CODE, Manifest.permission.READ_CONTACTS);
                        return;
                    }
                    startContactPick();
                    break;
            }
        }
    };

    private void saveAddress() {
        // Trimmed form values are copied into address first, then consignee, phone, province,
        // city, district and detail are checked in that order, and only the first empty one is
        // toasted before stopping.
        address.setConsignee(nameInput.getText().toString().trim());
        address.setPhone(phoneInput.getText().toString().trim());
        address.setIdentity(identityInput.getText().toString().trim());
        address.setAddress(detailInput.getText().toString().trim());
        String phoneNumber = address.getPhone();
        //check data validation
        if (address.getConsignee() == null || "".equals(address.getConsignee())) {
            ShowUtil.showToast(this, getString(R.string.commodity_name_is_null));
        } else if (phoneNumber == null || "".equals(phoneNumber)) {
            ShowUtil.showToast(this, getString(R.string.mobile_phone_is_null));
        } else if (address.getProvinceId() == null || "".equals(address.getProvinceId())) {
            ShowUtil.showToast(this, getString(R.string.province_is_null));
        } else if (address.getCityId() == null || "".equals(address.getCityId())) {
            ShowUtil.showToast(this, getString(R.string.city_is_null));
        } else if (address.getDistrictId() == null || "".equals(address.getDistrictId())) {
            ShowUtil.showToast(this, getString(R.string.district_is_null));
        } else if (address.getAddress() == null || "".equals(address.getAddress())) {
            ShowUtil.showToast(this, getString(R.string.address_is_null));
        } else {
            //preprocess for phone
            if (phoneNumber.startsWith("+"))
                phoneNumber.replaceFirst("\\+", "0");
            // Every non-digit is removed, so "138-0013-8000" becomes "13800138000", which must
            // then be 11 digits starting with 1 and a second digit of 3, 4, 5, 7 or 8.
            Pattern phoneNumberPattern = Pattern.compile("[^0-9]");
            Matcher phoneMather = phoneNumberPattern.matcher(phoneNumber);
            phoneNumber = phoneMather.replaceAll("").trim();
            if (!phoneNumber.matches("^1[34578]\\d{9}$")) {
                ShowUtil.showToast(this, getString(R.string.mobile_phone_format));
            } else {
                // Only the digits-only form is stored, so the request carries the cleaned number.
                address.setPhone(phoneNumber);
                // is_default is sent as "1" or "0" according to the checkbox.
                if (defaultCheckBox.isChecked()) {
                    address.setIs_default("1");
                } else {
                    address.setIs_default("0");
                }
                // The request reads its parameters through buildAddressParams when sent and
                // reports to saveResponseListener.
                ModifyAddressRequest request = new ModifyAddressRequest();
                request.execute();
            }
        }
    }

    private Response.Listener<String> saveResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleSaveResponse(response);
        }

        // Code 0 shows the local save_success text and closes the screen; any other code shows the
        // server's message; JSON that fails to parse or lacks code or message shows server_error
        // instead.
        private void handleSaveResponse(String response) {
            dismissLoadingDialog();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String resultObj = jsonObject.getString("message");
                switch (code) {
                    case 0:
                        //成功
                        resultObj = getString(R.string.save_success);
                        ShowUtil.showToast(UIUtils.getContext(), resultObj);
                        ConsigneesAddressInfo.this.finish();
                        break;
                }
                if (code != 0) {
                    ShowUtil.showToast(UIUtils.getContext(), resultObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes a visible loading dialog and leaves the screen only when none is
        // showing.
        if (loadingDialog.isShowing()) {
            dismissLoadingDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the address kept under "cAddress", which onSaveInstanceState writes, so
        // selected region ids survive recreation.
        address = (ConsigneesAddress) savedInstanceState.getSerializable("cAddress");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cAddress", address);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page resume and pause to StatService alongside the normal lifecycle calls.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the area request only when one was started on the network path.
        address = null;
        if (areaRequest != null)
            areaRequest.cancel();
        super.onDestroy();
    }

    /**
     * Volley request whose parameters and listener come from this activity and whose URL ends with
     * the current access token id.
     */
    private class ModifyAddressRequest extends BaseVolleyRequest {

        @Override
        protected Map<String, String> getParams() {
            return buildAddressParams();
        }

        @Override
        protected Response.Listener<String> getListener() {
            return saveResponseListener;
        }

        @Override
        protected String getUrl() {
            StringBuffer url = new StringBuffer();
            url.append("https://api.shop.example/index.php/User/ModifyAddress/").append(AppConfig.accessTokenId);
            return url.toString();
        }
    }

    private Map<String, String> buildAddressParams() {
        // Starts from the common parameter map built with the current time and adds address_id
        // only for an address that already has an id.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        if (!TextUtils.isEmpty(address.getId())) {
            params.put("address_id", address.getId());
        }
        params.put("address", address.getAddress());
        params.put("consignee", address.getConsignee());
        params.put("mobile", address.getPhone());
        params.put("Identity", address.getIdentity());
        params.put("province", address.getProvinceId());
        params.put("city", address.getCityId());
        params.put("district", address.getDistrictId());
        // The user id comes from the current user at send time, not from the address.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("is_default", address.getIs_default());
        return params;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.address_edity);
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_address_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.submit) {
            saveAddress();
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }
}
