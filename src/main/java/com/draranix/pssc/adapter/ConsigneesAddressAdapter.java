/*
 * Lists the user's delivery addresses and wires each row's controls to server requests. getView
 * fills a recycled row from the address at that position, and shows the identity line only when
 * isHaiTao or useAltEndpoint is set. Checking the default box calls setDefaultAddress, which picks
 * one of two tasks by useAltEndpoint. The edit link starts an activity by action name with the
 * address attached, and the delete link asks for confirmation before DeleteAddressTask runs. Each
 * request map comes from MapUtils.getParamsMap with the current time, plus uid and addressid.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.ConsigneesAddress;
import com.draranix.pssc.task.DeleteAddressTask;
import com.draranix.pssc.task.SetConsigneesAddressTask;
import com.draranix.pssc.task.SetShouHuoAddressTask;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.UIUtils;

import java.util.List;
import java.util.Map;

public class ConsigneesAddressAdapter extends BaseAdapter {
    private List<ConsigneesAddress> addresses;
    private Activity activity;
    /**
     * One holder field is shared by all rows; getView reassigns it at the start of every call, and
     * the listeners capture the final address, not this field.
     */
    private ViewHolder holder;

    /**
     * Besides controlling the identity line, this flag is passed to the edit screen as
     * "Is_HaiTao".
     */
    private final boolean isHaiTao;
    /**
     * Shows the identity line as well, and selects SetConsigneesAddressTask over
     * SetShouHuoAddressTask for the set-default request.
     */
    private final boolean useAltEndpoint;

    public ConsigneesAddressAdapter(List<ConsigneesAddress> consigneesAddress,
                                    Activity activity, boolean isHaiTao, boolean useAltEndpoint) {
        this.addresses = consigneesAddress;
        this.activity = activity;
        this.isHaiTao = isHaiTao;
        this.useAltEndpoint = useAltEndpoint;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must be non-null.
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConsigneesAddress address = addresses.get(position);
        // A new row looks up all seven child views once and stores them in the holder tag, so
        // later binds of a recycled row skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtils.inflate(R.layout.consignees_address_item);
            TextView info = (TextView) convertView.findViewById(R.id.consigness_address_item_info);
            TextView identity = (TextView) convertView.findViewById(R.id.consigness_address_item_identity);
            TextView addressText = (TextView) convertView.findViewById(R.id.consigness_address_item_address);
            TextView update = (TextView) convertView.findViewById(R.id.consigness_address_item_update);
            TextView delete = (TextView) convertView.findViewById(R.id.consigness_address_item_delete);
            TextView defaultTag = (TextView)convertView.findViewById(R.id.tv_default_address);
            CheckBox isDefaultCb = (CheckBox) convertView.findViewById(R.id.consignees_address_default);
            holder.infoView = info;
            holder.identityView = identity;
            holder.addressView = addressText;
            holder.updateView = update;
            holder.deleteView = delete;
            holder.defaultCheckBox = isDefaultCb;
            holder.defaultTagView = defaultTag;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置数据
        try {
            AppConfig.getCurrentUser().getAddress_id();
            AppConfig.getCurrentUser().getuId();
            AppConfig.getCurrentUser().getIs_validated();
            address.getId();
            address.getIs_default();
            // The old listener is removed before setChecked, so binding a recycled row cannot fire
            // the previous row's listener and send a set-default request for the wrong address.
            holder.defaultCheckBox.setOnCheckedChangeListener(null);
            // Only the exact string "1" counts as default; null or any other value leaves the box
            // unchecked and hides the default tag on the next line.
            holder.defaultCheckBox.setChecked(TextUtils.equals(address.getIs_default(), "1"));
            holder.defaultTagView.setVisibility(holder.defaultCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            StringBuffer sInfo = new StringBuffer();
            // Consignee and phone are joined by two tab characters on one line.
            sInfo.append(address.getConsignee()).append("\t\t").append(
                    address.getPhone());
            holder.infoView.setText(sInfo.toString());
            if (isHaiTao || useAltEndpoint) {
                StringBuffer sIdentity = new StringBuffer();
                sIdentity.append(UIUtils.getString(R.string.address_id)).append(
                        address.getIdentity());
                holder.identityView.setText(sIdentity.toString());
                holder.identityView.setVisibility(View.VISIBLE);
            } else {
                holder.identityView.setVisibility(View.GONE);
            }
            StringBuffer sAddress = new StringBuffer();
            // Province, city, the city suffix string, district and street line are joined with no
            // separators.
            sAddress.append(address.getProvince()).append(address.getCity())
                    .append(UIUtils.getString(R.string.city)).append(address.getDistrict()).append(address.getAddress());
            holder.addressView.setText(sAddress.toString());
            // Only a change to checked sends a request; unchecking the box sends nothing.
            holder.defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        setDefaultAddress(address.getId());
                    }
                }
            });
            // 修改地址
            holder.updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen is found by action name and receives the whole address plus
                    // isHaiTao; useAltEndpoint is not passed on.
                    Intent intent = new Intent();
                    intent.setAction("com.draranix.pssc.activity.ConsigneesAddressInfo");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("consigneesAddress", address);
                    intent.putExtra("Is_HaiTao", isHaiTao);
                    UIUtils.startActivity(intent);
                }
            });


            // 删除地址
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(address.getId());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView infoView;
        TextView identityView;
        TextView addressView;
        TextView updateView;
        TextView deleteView;
        TextView defaultTagView;
        CheckBox defaultCheckBox;
    }

    /**
     * Both branches send the same uid and addressid parameters; only the task class differs. The
     * uid is read from AppConfig when the box is checked, not when the row was bound.
     */
    private void setDefaultAddress(String addressId){
        if(useAltEndpoint){
            SetConsigneesAddressTask consignees = new SetConsigneesAddressTask(activity);
            Map<String, String> cParamsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            cParamsMap.put("uid", AppConfig.getCurrentUser().getuId());
            cParamsMap.put("addressid", addressId);
            consignees.execute(cParamsMap);
        } else {
            SetShouHuoAddressTask shouHuoAddressTask = new SetShouHuoAddressTask(
                    activity);
            Map<String, String> paramsMap = MapUtils.getParamsMap(System
                    .currentTimeMillis());
            paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
            paramsMap.put("addressid", addressId);
            shouHuoAddressTask.execute(paramsMap);
        }
    }

    /**
     * Deletion is confirmed first. The task runs only from onPositive; onNegative just dismisses
     * the dialog.
     */
    private void deleteAddress(final String addressId) {
        new MaterialDialog.Builder(activity).title(R.string.hint).content(R.string.delete_address_hint).positiveText(R.string.delete)
                .negativeText(R.string.edit_cancel).positiveColorRes(R.color.pink_materia).negativeColorRes(R.color.pink_materia)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The delete request is built only here, after the user confirms, with a
                        // fresh time-based parameter map.
                        DeleteAddressTask deleteAddressTask = new DeleteAddressTask(activity);
                        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
                        paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
                        paramsMap.put("addressid", addressId);
                        deleteAddressTask.execute(paramsMap);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }
}
