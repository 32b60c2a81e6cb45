/*
 * Submits invoice details for a user. Each value is given once in the constructor and sent under
 * its server key. Six company fields (group name, Udid, register address and phone, bank name and
 * account) are sent only when they are non-empty. The invoice type, value-added type and content
 * are always put, even when null. The reply goes unparsed to the caller's listener, and no access
 * token id is appended to the URL.
 */
package com.draranix.pssc.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 * 发票信息
 */
public class InvoiceRequest2 extends BaseVolleyRequest{

    /**
     * Package-private fields. Each is copied from the constructor and read only in getParams.
     */
    String userId;
    String invoiceInfo;
    String valueAddedType;
    String groupName;
    String udid;
    String registerAddress;
    String registerPhone;
    String bankName;
    String bankAccount;
    String invoiceContent;
    private Response.Listener<String> listener;

    public InvoiceRequest2(String userId,String invoiceInfo,String valueAddedType,String groupName,
                           String udid,String registerAddress,String registerPhone,String bankName,
                           String bankAccount,String invoiceContent, Response.Listener<String> listener){
        this.userId=userId;
        this.invoiceInfo=invoiceInfo;
        this.valueAddedType=valueAddedType;
        this.groupName=groupName;
        this.udid=udid;
        this.registerAddress=registerAddress;
        this.registerPhone=registerPhone;
        this.bankName=bankName;
        this.bankAccount=bankAccount;
        this.invoiceContent=invoiceContent;
        this.listener=listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid",userId);
        // TextUtils.isEmpty is true for both null and "". For example, groupName "" means
        // Groupe_name is left out rather than sent empty.
        if(!TextUtils.isEmpty(groupName)){
            params.put("Groupe_name",groupName);
        }
        if(!TextUtils.isEmpty(udid)){
            params.put("Udid",udid);
        }
        if(!TextUtils.isEmpty(registerAddress)){
            params.put("Register_addr",registerAddress);
        }
        if(!TextUtils.isEmpty(registerPhone)){
            params.put("Register_phone",registerPhone);
        }
        if(!TextUtils.isEmpty(bankName)){
            params.put("Bank_name",bankName);
        }
        if(!TextUtils.isEmpty(bankAccount)){
            params.put("Bank_account",bankAccount);
        }
        // These three keys are put without a check, so null values reach the base class as they
        // are.
        params.put("Invoice_info",invoiceInfo);
        params.put("Value_added_type",valueAddedType);
        params.put("Invoice_content",invoiceContent);

        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php//Order/SubmitOrderInvoice";
    }
}
