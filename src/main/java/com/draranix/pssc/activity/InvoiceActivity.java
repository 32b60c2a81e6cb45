/*
 * Lets the user choose no invoice, a personal invoice, or a company invoice of special or common
 * VAT type, and pick one content line. The choice goes back to the caller with result code 100.
 * onCreate binds views and listeners in initData, restores the previous choice from the
 * inv_content extra in initViews, then loads the invoice options. Their reply fills up to four
 * content checkboxes and, when flagged, the saved company fields. The fields invoiceType and
 * invoiceContent, kept current by the check listeners, decide what tv_sure submits. Personal and
 * company choices are posted to the server and the returned Invoice_id goes back with the result;
 * no invoice returns straight away.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.InvoiceInfo;
import com.draranix.pssc.request.InvoiceRequest;
import com.draranix.pssc.request.InvoiceRequest2;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.ShowUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票界面
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 选择不需要发票后的结果
     */
    public static final String NO_INVOICE = "不需要";

    /**
     * 选择个人发票后的结果
     */
    public static final String PERSONAL_INVOICE = "个人";

    /**
     * 选择企业发票后的结果
     */
    public static final String COMPANY_INVOICE = "公司";

    /**
     * The four content checkboxes act as one choice: checking one unchecks the rest and copies its
     * text into invoiceContent, and their labels come from the server list by position.
     */
    private CheckBox drinkCheck;    // 发票详细内容－酒品

    private CheckBox redWineCheck;  // 发票详细内容－红酒

    private CheckBox wineCheck; // 发票详细内容－葡萄酒

    private CheckBox detailCheck;   // 发票详细内容－明细

    /**
     * 开不开发票的选择按钮容器
     */
    private RadioGroup invoiceTypeGroup;

    /**
     * 发票类型的增值税按钮
     */
    private RadioButton specialVatRadio;

    /**
     * 发票类型的普通按钮
     */
    private RadioButton commonVatRadio;

    /**
     * 单位名称编辑框
     */
    private EditText groupNameEdit;

    /**
     * 纳税人识别码编辑框
     */
    private EditText udidEdit;

    /**
     * 注册地址编辑框
     */
    private EditText registerAddrEdit;

    /**
     * 电话编辑框
     */
    private EditText registerPhoneEdit;

    /**
     * 开户银行编辑框
     */
    private EditText bankNameEdit;

    /**
     * 银行账号编辑框
     */
    private EditText bankAccountEdit;


    private RadioButton notNeedRadio;   // 不需要发票单选按钮

    private RadioButton personalRadio;  // 个人发票单选按钮

    private RadioButton companyRadio;   // 公司发票单选按钮

    private RadioGroup vatTypeGroup;    // 发票类型按钮容器

    /**
     * Filled by Gson from the first request's reply; fillInvoiceDetail reads its content list and
     * saved invoice, and runs only when parsing gave a non-null object.
     */
    private InvoiceInfo invoiceInfo;    // 注册发票返回后台的数据进行解析后得到到实体类

    private InvoiceRequest invoiceInfoRequest;

    /**
     * Both requests are kept as fields so onDestroy can cancel whichever were created.
     */
    private InvoiceRequest2 invoiceSubmitRequest;

    /**
     * Content section, shown for personal and company invoices and hidden for no invoice.
     */
    private LinearLayout contentLayout;

    /**
     * 记录当前选中的发票类型
     */
    private String invoiceType = NO_INVOICE;

    /**
     * 发票内容
     */
    private String invoiceContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // initData comes first because it both finds the views and registers the listeners;
        // initViews then checks radio buttons on those views, so running it earlier would
        // dereference null fields.
        initData();
        initToolbar();
        initViews();
        // The loading dialog is dismissed in the reply handler whatever the reply holds.
        showLoadingDialog();
        invoiceInfoRequest = new InvoiceRequest(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String result) {
                dismissLoadingDialog();
                Log.d("test", result);
                // A null result from JsonUtil leaves the checkboxes unfilled and shows no message;
                // the dialog is still dismissed above.
                JSONObject jsonObject = JsonUtil.getJSONObjectResult(result, false);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // The JSONObject is turned back into a string so Gson can map it onto
                    // InvoiceInfo.
                    invoiceInfo = gson.fromJson(jsonObject.toString(), InvoiceInfo.class);

                    fillInvoiceDetail();

                }
            }
        });
        invoiceInfoRequest.execute();
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);              // 设置返回按钮。
            actionBar.setTitle(getString(R.string.invoice_switch));    // 设置标题
        }
    }

    @Override
    protected void initViews() {
        // 设置发票类型
        if (getIntent() != null && getIntent().getStringExtra("inv_content") != null) {
            // The value is the inv_content this activity returned earlier, such as
            // COMPANY_INVOICE, a dash and the special invoice string. Testing for PERSONAL_INVOICE
            // first, then the special string, then the common one restores the matching radio
            // buttons; any other text, including NO_INVOICE, selects no invoice.
            String invoiceContent = getIntent().getStringExtra("inv_content");
            if (invoiceContent.contains(PERSONAL_INVOICE)) {
                personalRadio.setChecked(true);
                invoiceType = PERSONAL_INVOICE;
            } else if (invoiceContent.contains(getString(R.string.special_invoice))) {
                companyRadio.setChecked(true);
                invoiceType = COMPANY_INVOICE;
                setSpecialVatStyle();
            } else if (invoiceContent.contains(getString(R.string.common_invoice))) {
                companyRadio.setChecked(true);
                invoiceType = COMPANY_INVOICE;
                setCommonVatStyle();
            } else {
                invoiceType = NO_INVOICE;
                notNeedRadio.setChecked(true);
            }
        }
    }

    /**
     * 填充发票详情内容
     */
    private void fillInvoiceDetail() {
        // inv_detail is the content line returned earlier; an empty or absent extra leaves this
        // null, which no entry equals.
        String currentInvDetail = null;
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("inv_detail"))) {
            currentInvDetail = getIntent().getStringExtra("inv_detail");
        }
        // List positions 0 to 3 map to the drink, red wine, wine and detail boxes; entries past
        // index 3 are ignored, and a box with no entry keeps its layout visibility. With content
        // [A, B, C] and inv_detail B, the first three boxes show A, B and C, and only the second
        // is checked.
        if (invoiceInfo.getContent() != null && invoiceInfo.getContent().size() > 0) {
            for (int i = 0; i < invoiceInfo.getContent().size(); i++) {
                if (i == 0) {
                    drinkCheck.setVisibility(View.VISIBLE);
                    drinkCheck.setText(invoiceInfo.getContent().get(i));
                    if (invoiceInfo.getContent().get(i).equals(currentInvDetail)) {
                        // Each setChecked(true) runs the CompoundButton listener, which updates
                        // invoiceContent and unchecks the others.
                        drinkCheck.setChecked(true);
                    }
                } else if (i == 1) {
                    redWineCheck.setVisibility(View.VISIBLE);
                    redWineCheck.setText(invoiceInfo.getContent().get(i));
                    if (invoiceInfo.getContent().get(i).equals(currentInvDetail)) {
                        redWineCheck.setChecked(true);
                    }
                } else if (i == 2) {
                    wineCheck.setVisibility(View.VISIBLE);
                    wineCheck.setText(invoiceInfo.getContent().get(i));
                    if (invoiceInfo.getContent().get(i).equals(currentInvDetail)) {
                        wineCheck.setChecked(true);
                    }
                } else if (i == 3) {
                    detailCheck.setVisibility(View.VISIBLE);
                    detailCheck.setText(invoiceInfo.getContent().get(i));
                    if (invoiceInfo.getContent().get(i).equals(currentInvDetail)) {
                        detailCheck.setChecked(true);
                    }
                }
            }
        }
        //默认第一个发票详情内容被选中
        if (!drinkCheck.isChecked() && !detailCheck.isChecked() && !redWineCheck.isChecked() && !wineCheck.isChecked()) {
            // Falls back to the first box when nothing matched, which also sets invoiceContent to
            // that box's text; this happens even when the list is empty.
            drinkCheck.setChecked(true);
        }

        // The six company fields are pre-filled only when the saved invoice's invoice_info is "1".
        if ("1".equals(invoiceInfo.getInvoice().getInvoice_info())) {
            groupNameEdit.setText(invoiceInfo.getInvoice().getGroupe_name());
            udidEdit.setText(invoiceInfo.getInvoice().getUdid());
            registerAddrEdit.setText(invoiceInfo.getInvoice().getRegister_addr());
            registerPhoneEdit.setText(invoiceInfo.getInvoice().getRegister_phone());
            bankNameEdit.setText(invoiceInfo.getInvoice().getBank_name());
            bankAccountEdit.setText(invoiceInfo.getInvoice().getBank_account());
        }
    }

    /**
     * 设置 增值税专用发票 的样式
     */
    private void setSpecialVatStyle() {
        // Special VAT marks all six company fields with the required icon and gives the last four
        // the must_write hint, matching the checks onClick makes for special invoices.
        specialVatRadio.setChecked(true);

        // Bounds are set from the drawable's minimum size because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, uses the bounds already on the drawable.
        Drawable requiredDrawable = ContextCompat.getDrawable(this, R.mipmap.required_icon);
        requiredDrawable.setBounds(0, 0, requiredDrawable
                .getMinimumWidth(), requiredDrawable.getMinimumHeight());
        groupNameEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        udidEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        registerAddrEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        registerPhoneEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        bankNameEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        bankAccountEdit.setCompoundDrawables(null, null, requiredDrawable, null);

        groupNameEdit.setCompoundDrawablePadding(6);
        udidEdit.setCompoundDrawablePadding(6);
        registerAddrEdit.setCompoundDrawablePadding(6);
        registerPhoneEdit.setCompoundDrawablePadding(6);
        bankNameEdit.setCompoundDrawablePadding(6);
        bankAccountEdit.setCompoundDrawablePadding(6);

        registerAddrEdit.setHint(getString(R.string.must_write));
        registerPhoneEdit.setHint(getString(R.string.must_write));
        bankNameEdit.setHint(getString(R.string.must_write));
        bankAccountEdit.setHint(getString(R.string.must_write));

    }

    /**
     * 设置 普通发票 的样式
     */
    private void setCommonVatStyle() {
        // Common VAT keeps the icon only on group name and taxpayer code, the two fields onClick
        // always requires, and clears the icon and padding on the other four, which get the
        // select_write hint.
        commonVatRadio.setChecked(true);
        Drawable requiredDrawable = ContextCompat.getDrawable(this, R.mipmap.required_icon);
        requiredDrawable.setBounds(0, 0, requiredDrawable
                .getMinimumWidth(), requiredDrawable.getMinimumHeight());
        groupNameEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        udidEdit.setCompoundDrawables(null, null, requiredDrawable, null);
        registerAddrEdit.setCompoundDrawables(null, null, null, null);
        registerPhoneEdit.setCompoundDrawables(null, null, null, null);
        bankNameEdit.setCompoundDrawables(null, null, null, null);
        bankAccountEdit.setCompoundDrawables(null, null, null, null);

        udidEdit.setCompoundDrawablePadding(6);
        groupNameEdit.setCompoundDrawablePadding(6);
        registerAddrEdit.setCompoundDrawablePadding(0);
        registerPhoneEdit.setCompoundDrawablePadding(0);
        bankNameEdit.setCompoundDrawablePadding(0);
        bankAccountEdit.setCompoundDrawablePadding(0);

        registerAddrEdit.setHint(getString(R.string.select_write));
        registerPhoneEdit.setHint(getString(R.string.select_write));
        bankNameEdit.setHint(getString(R.string.select_write));
        bankAccountEdit.setHint(getString(R.string.select_write));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One method serves both radio groups; the group id picks which.
        if (group.getId() == R.id.radiogroup_invoice_type) {
            switch (checkedId) {
                case R.id.radiobtn_not_need:
                    findViewById(R.id.ll_vat_tax).setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    invoiceType = NO_INVOICE;
                    break;
                case R.id.radiobtn_personal:
                    findViewById(R.id.ll_vat_tax).setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    invoiceType = PERSONAL_INVOICE;
                    // Switching to personal defaults invoiceContent to the drink box text when
                    // none of the other three boxes is checked, even if the drink box itself is
                    // unchecked.
                    if (!redWineCheck.isChecked() && !wineCheck.isChecked() && !detailCheck.isChecked()) {
                        invoiceContent = drinkCheck.getText().toString();
                    }
                    break;
                case R.id.radiobtn_company:
                    findViewById(R.id.ll_vat_tax).setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    invoiceType = COMPANY_INVOICE;
                    // Selecting company always resets the VAT type to special.
                    setSpecialVatStyle();
                    break;
            }
        } else if (group.getId() == R.id.rg_vat_tax) {
            switch (checkedId) {
                case R.id.rb_vat_special:
                    setSpecialVatStyle();
                    break;
                case R.id.rb_vat_common:
                    setCommonVatStyle();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                Intent intent = new Intent();
                // invoiceType holds one of the three constants, set by initViews and the group
                // listener.
                if (invoiceType.equals(NO_INVOICE)) {
                    // No invoice skips the server and returns at once with only inv_content.
                    intent.putExtra("inv_content", NO_INVOICE);
                    setResult(100, intent);
                    finish();
                } else if (invoiceType.equals(PERSONAL_INVOICE)) {
                    // Personal invoices send type 0 and VAT 0 with the six company fields empty.
                    submitInvoice("0", "0", "", "", "", "", "", "", invoiceContent);
                } else if (invoiceType.equals(COMPANY_INVOICE)) {
                    // Text is not trimmed, so only truly empty fields are rejected; the first
                    // empty one stops the submit with a toast.
                    String groupName = groupNameEdit.getText().toString();
                    String udid = udidEdit.getText().toString();
                    String registerAddr = registerAddrEdit.getText().toString();
                    String registerPhone = registerPhoneEdit.getText().toString();
                    String bankName = bankNameEdit.getText().toString();
                    String bankAccount = bankAccountEdit.getText().toString();
                    // Group name and taxpayer code are required for both VAT types.
                    if (TextUtils.isEmpty(groupName)) {
                        ShowUtil.showToast(this, "请输入单位名称");
                        return;
                    }
                    if (TextUtils.isEmpty(udid)) {
                        ShowUtil.showToast(this, "请输入纳税人识别码");
                        return;
                    }
                    // Special VAT also needs address, phone, bank and account and sends VAT 2;
                    // common VAT sends VAT 1 with whatever the optional fields hold.
                    if (specialVatRadio.isChecked()) {
                        if (TextUtils.isEmpty(registerAddr)) {
                            ShowUtil.showToast(this, "请输入注册地址");
                            return;
                        } else if (TextUtils.isEmpty(registerPhone)) {
                            ShowUtil.showToast(this, "请输入注册电话");
                            return;
                        } else if (TextUtils.isEmpty(bankName)) {
                            ShowUtil.showToast(this, "请输入开户银行");
                            return;
                        } else if (TextUtils.isEmpty(bankAccount)) {
                            ShowUtil.showToast(this, "请输入银行账号");
                            return;
                        }
                        submitInvoice("1", "2", groupName, udid, registerAddr, registerPhone, bankName, bankAccount, invoiceContent);
                    } else {
                        submitInvoice("1", "1", groupName.toString(),
                                udid, registerAddr, registerPhone, bankName, bankAccount, invoiceContent);
                    }
                } else {
                    setResult(100, intent);
                    finish();
                }
        }
    }

    /**
     * 提交发票信息到后台
     *
     * @param invoiceType    发票类型
     * @param vatType        增值票类型 (0-非增值税发票 1-公司普通增值税发票 2-公司专用增值税发票)
     * @param name           单位名称
     * @param udid           纳税人识别码
     * @param registerAddr   注册地址
     * @param registerPhone  注册电话
     * @param bankName       开户银行
     * @param bankAccount    银行账号
     * @param invoiceContent 发票内容
     */
    private void submitInvoice(final String invoiceType, final String vatType, String name, String udid,
                               String registerAddr, String registerPhone, String bankName,
                               String bankAccount, final String invoiceContent) {
        // The inner listener reads invoiceType, vatType and invoiceContent from these final
        // parameters, not from the fields of the same names.
        showLoadingDialog();
        Log.d("test", "---invoice_content:" + invoiceContent);
        invoiceSubmitRequest = new InvoiceRequest2(AppConfig.getCurrentUser()
                .getuId(), invoiceType, vatType, name, udid, registerAddr
                , registerPhone, bankName, bankAccount, invoiceContent
                , new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String result) {
                Log.d("test", result);
                dismissLoadingDialog();
                // A null result shows the try_again toast and keeps the page open so the user can
                // submit again.
                JSONObject jsonObject = JsonUtil.getJSONObjectResult(result, true);
                if (jsonObject == null) {
                    ShowUtil.showToast(InvoiceActivity.this, getString(R.string.try_again));
                } else {
                    try {
                        // A reply without Invoice_id throws here and only prints the trace: the
                        // dialog is already dismissed and the activity stays open.
                        String id = jsonObject.getString("Invoice_id");
                        Intent intent = new Intent();
                        intent.putExtra("invoice_id", id);
                        intent.putExtra("inv_detail", invoiceContent);
                        // inv_content is rebuilt in the form initViews parses: type 0 gives
                        // PERSONAL_INVOICE, VAT 2 gives COMPANY_INVOICE plus a dash and the
                        // special string, and any other VAT gives the common string.
                        if ("0".equals(invoiceType)) {
                            intent.putExtra("inv_content", PERSONAL_INVOICE);
                        } else {
                            // 公司
                            if ("2".equals(vatType)) {
                                intent.putExtra("inv_content", COMPANY_INVOICE + "-"
                                        + getString(R.string.special_invoice));
                            } else {
                                intent.putExtra("inv_content", COMPANY_INVOICE + "-"
                                        + getString(R.string.common_invoice));
                            }
                        }
                        // Code 100 is the same result code the no-invoice path uses.
                        setResult(100, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        invoiceSubmitRequest.execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checks are acted on; the setChecked(false) calls below re-enter this method with
        // false and return, so there is no loop. Unchecking the current box by hand leaves
        // invoiceContent at its last text.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radiobtn_drink:
                    Log.d("test", "---radiobtn_drink");
                    invoiceContent = drinkCheck.getText().toString();
                    redWineCheck.setChecked(false);
                    wineCheck.setChecked(false);
                    detailCheck.setChecked(false);
                    break;
                case R.id.radiobtn_redwine:
                    Log.d("test", "---radiobtn_redwine");
                    invoiceContent = redWineCheck.getText().toString();
                    drinkCheck.setChecked(false);
                    wineCheck.setChecked(false);
                    detailCheck.setChecked(false);
                    break;
                case R.id.radiobtn_wine:
                    Log.d("test", "---radiobtn_wine");
                    invoiceContent = wineCheck.getText().toString();
                    drinkCheck.setChecked(false);
                    redWineCheck.setChecked(false);
                    detailCheck.setChecked(false);
                    break;
                case R.id.radiobtn_detail:
                    Log.d("test", "---radiobtn_detail");
                    invoiceContent = detailCheck.getText().toString();
                    drinkCheck.setChecked(false);
                    redWineCheck.setChecked(false);
                    wineCheck.setChecked(false);
                    break;
            }

        }
    }

    @Override
    protected void initData() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Every view lookup happens here, so initViews and fillInvoiceDetail must run after this
        // method.
        contentLayout = (LinearLayout) findViewById(R.id.ll_invoice_content);

        // 开不开发票的选择按钮容器
        invoiceTypeGroup = (RadioGroup) findViewById(R.id.radiogroup_invoice_type);

        vatTypeGroup = (RadioGroup) findViewById(R.id.rg_vat_tax);

        // 酒品
        drinkCheck = (CheckBox) findViewById(R.id.radiobtn_drink);

        // 红酒
        redWineCheck = (CheckBox) findViewById(R.id.radiobtn_redwine);

        // 葡萄酒
        wineCheck = (CheckBox) findViewById(R.id.radiobtn_wine);

        // 明细
        detailCheck = (CheckBox) findViewById(R.id.radiobtn_detail);

        // 专用发票
        specialVatRadio = (RadioButton) findViewById(R.id.rb_vat_special);

        // 普通发票
        commonVatRadio = (RadioButton) findViewById(R.id.rb_vat_common);

        // 单位名称输入框
        groupNameEdit = (EditText) findViewById(R.id.et_groupe_name);

        // 纳税人识别码输入框
        udidEdit = (EditText) findViewById(R.id.et_udid);

        // 注册地址输入框
        registerAddrEdit = (EditText) findViewById(R.id.et_register_addr);

        // 电话输入框
        registerPhoneEdit = (EditText) findViewById(R.id.et_register_phone);

        // 开户银行输入框
        bankNameEdit = (EditText) findViewById(R.id.et_bank_name);

        // 银行账号输入框
        bankAccountEdit = (EditText) findViewById(R.id.et_bank_account);

        notNeedRadio = (RadioButton) findViewById(R.id.radiobtn_not_need);

        personalRadio = (RadioButton) findViewById(R.id.radiobtn_personal);

        companyRadio = (RadioButton) findViewById(R.id.radiobtn_company);

        findViewById(R.id.tv_sure).setOnClickListener(this);

        // The activity listens to both radio groups and all four checkboxes; the two
        // onCheckedChanged overloads tell them apart by parameter type.
        invoiceTypeGroup.setOnCheckedChangeListener(this);

        vatTypeGroup.setOnCheckedChangeListener(this);

        drinkCheck.setOnCheckedChangeListener(this);

        redWineCheck.setOnCheckedChangeListener(this);

        wineCheck.setOnCheckedChangeListener(this);

        detailCheck.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Only requests that were created are cancelled; submitInvoice replaces its field on each
        // submit, so only the latest submit request is held.
        if (invoiceInfoRequest != null) invoiceInfoRequest.cancel();
        if (invoiceSubmitRequest != null) invoiceSubmitRequest.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button finishes without setResult, so the caller gets RESULT_CANCELED and no
            // invoice data.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
