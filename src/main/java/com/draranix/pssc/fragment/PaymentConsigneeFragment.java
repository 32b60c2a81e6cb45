/*
 * Shows and picks the consignee address and delivery time on a payment screen, and saves both so
 * they are restored the next time the view is built. On first view creation it restores the last
 * address from a preference file named after the class and the last time from default preferences.
 * It displays the address only when it is complete and was saved for the current user. Tapping the
 * address row opens ConsigneesAddressActivity for a result, which onActivityResult saves and
 * shows; tapping the time row opens a popup list whose choice is saved and shown. Each change goes
 * to an optional OnConsigneeChangeListener, and isHaiTao, updated by EventBus events, sets the
 * identity line's initial visibility.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import android.widget.ArrayAdapter;
import com.draranix.pssc.activity.ConsigneesAddressActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.ConsigneesAddress;
import com.draranix.pssc.event.PaymentOrderListEvent;
import com.draranix.pssc.util.UIUtils;

import java.util.Arrays;
import java.util.List;

public class PaymentConsigneeFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout addressLayout;
    private TextView consigneeInfoText, addressText, identityText;
    private TextView timeText;
    private PopupWindow timePopup;
    private View rootView;
    private Activity activity;
    /**
     * Passed to startActivityForResult, and onActivityResult compares the returned result code
     * with this same value, so the address activity must finish with result code 100 for its
     * result to be handled.
     */
    private final int requestCode = 100;
    /**
     * Written only by onEventMainThread; read in initViews for the identity line's initial
     * visibility and forwarded to the address activity in onClick.
     */
    private boolean isHaiTao;

    /**
     * Current selection, also returned by getConsigneesAddress; null until restored from
     * preferences or returned by the address activity.
     */
    public ConsigneesAddress consigneesAddress = null;
    public String getSelectedTime() {
        return selectedTime;
    }

    /**
     * Text of the chosen time list entry, null until loaded from the "baseTime" preference or
     * picked in the popup.
     */
    private String selectedTime = null;

    public static PaymentConsigneeFragment newInstance (String IsHaiTao) {
        PaymentConsigneeFragment pri = new PaymentConsigneeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Is_HaiTao", IsHaiTao);
        pri.setArguments(bundle);
        return pri;
    }
    public PaymentConsigneeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records an analytics event on every creation; the EventBus registration that follows
        // lets onEventMainThread receive PaymentOrderListEvent posts.
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC040101");
        // Paired with the unregister(this) call in onDestroy(); keep the two calls matched.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // After the first call, initViews reuses the cached rootView, so setListeners sets the
        // same listeners on the same views again, replacing the earlier ones rather than adding to
        // them.
        initViews(inflater);
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView means events keep updating isHaiTao
        // while only the view is torn down.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews(LayoutInflater inflater) {

        // rootView is kept for the fragment's lifetime; on later calls it is detached from its old
        // parent, because a View can have only one parent and the container's addView would throw
        // otherwise.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.payment_consignee_fragment, null);

            addressLayout = (RelativeLayout) rootView.findViewById(R.id.payment_consignee_address);
            timeText = (TextView) rootView.findViewById(R.id.payment_consignee_time);

            consigneeInfoText = (TextView) rootView.findViewById(R.id.txt_payment_consignee_info);
            addressText = (TextView) rootView.findViewById(R.id.txt_payment_consignee_address);
            identityText = (TextView) rootView.findViewById(R.id.txt_payment_consignee_identity);

            // Uses isHaiTao as it stands now; a later event changes the field but not this view
            // unless setIdentityVisible is called.
            identityText.setVisibility(isHaiTao?(View.VISIBLE):(View.GONE));

            restoreSavedAddress();
            // Needs a logged-in user, since getCurrentUser() is dereferenced. Example: saved uid
            // "A" while user "B" is logged in makes the placeholder show, yet consigneesAddress
            // stays non-null and getConsigneesAddress still returns it.
            if (consigneesAddress != null
                    && consigneesAddress.getIdentity() != null
                    && consigneesAddress.getProvinceId() != null
                    && TextUtils.equals(consigneesAddress.getOldUid(), AppConfig.getCurrentUser().getuId())) {

                fillAddressViews();
                // The listener hears about restored values only if it was set before the view was
                // created.
                if (monListener != null) {
                    monListener.onAddressChanged();
                }
            } else {
                resetAddressView();
            }

            // The time is handled separately from the address, so a saved time is shown and
            // reported even when the address view is reset.
            loadSavedTime();
            if (selectedTime != null) {
                updateTimeView();
                if (monListener != null) {
                    monListener.onTimeChanged(selectedTime);
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * Must be called after onCreateView, since identityText is null before initViews runs.
     */
    public void setIdentityVisible(boolean show){
        if (!show){
            identityText.setVisibility(View.GONE);
        }else{
            identityText.setVisibility(View.VISIBLE);
        }
    }

    private void fillAddressViews() {

        // The identity line is made visible whenever an address is filled, whatever isHaiTao
        // holds.
        identityText.setVisibility(View.VISIBLE);
        consigneeInfoText.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.VISIBLE);

        // Name and phone are separated by two tabs; a null getter result is appended as the text
        // "null".
        StringBuffer sb1 = new StringBuffer()
                .append(consigneesAddress.getConsignee())
                .append("\t\t")
                .append(consigneesAddress.getPhone());
        consigneeInfoText.setText(sb1.toString());
        // Province, city, the city suffix string and district are joined without separators, and
        // the street address goes on a second line.
        StringBuffer sb = new StringBuffer()
                .append(consigneesAddress.getProvince())
                .append(consigneesAddress.getCity()).append(UIUtils.getString(R.string.city))
                .append(consigneesAddress.getDistrict())
                .append("\n").append(consigneesAddress.getAddress());
        addressText.setText(sb.toString());
        identityText.setText(UIUtils.getString(R.string.address_id)
                + consigneesAddress.getIdentity());
    }

    private void setListeners() {
        addressLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    public ConsigneesAddress getConsigneesAddress() {
        return consigneesAddress;
    }

    /**
     * Builds a fresh list and popup on every call; onClick shows the popup right after, so
     * timePopup is only valid once this has run.
     */
    private void showTimePopup() {

        View popupView = activity.getLayoutInflater().inflate(R.layout.logistics_edittext_list, null);
        ListView listView = (ListView) popupView.findViewById(R.id.logistics_edittext_listview);

        final List<String> times = Arrays.asList(activity.getResources().getStringArray(R.array.payment_consignee_time_list));
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, times));

        //为列表加入监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timePopup.dismiss();
                timePopup.setFocusable(false);

                // The adapter has no header rows, so the clicked position indexes straight into
                // times.
                selectedTime = times.get(position);
                updateTimeView();
                saveTime();

                if (monListener != null) {
                    monListener.onTimeChanged(selectedTime);
                }
            }
        });
        // The popup takes timeText's current on-screen width and is focusable, so it receives
        // input while shown.
        timePopup = new PopupWindow(popupView, timeText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions.
        timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timePopup.setTouchable(true);
        timePopup.setOutsideTouchable(true);
    }

    private void updateTimeView() {
        // Switches the time row to its selected look: red text, checked icon on the left, down
        // arrow on the right.
        timeText.setTextColor(activity.getResources().getColor(R.color.text_red));

        Drawable drawableLeft = activity.getResources().getDrawable(R.mipmap.radio_button_checked);
        // setCompoundDrawables draws nothing for drawables without bounds, so each bound is set to
        // the drawable's minimum size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        Drawable drawableRight = activity.getResources().getDrawable(R.mipmap.arrow_down);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        timeText.setCompoundDrawables(drawableLeft, null, drawableRight, null);

        timeText.setText(selectedTime);
    }

    private void loadSavedTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read from default shared preferences, not from the class-named file used for the
        // address.
        selectedTime = sp.getString("baseTime", null);
    }

    private void saveTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("baseTime", selectedTime);
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the field this.requestCode (100) is compared, here against resultCode; the
        // requestCode parameter shadows the field and is not checked. A null address extra resets
        // the view and still notifies the listener.
        if (data != null && resultCode == this.requestCode) {
            consigneesAddress = (ConsigneesAddress) data.getSerializableExtra("ConsigneesAddress");
            if (consigneesAddress != null) {
                // Saved before display; saveAddress stamps the current user's uid, so initViews
                // accepts this address for the same user on the next visit.
                saveAddress();
                fillAddressViews();
            } else {
                resetAddressView();
            }
            if (monListener != null) {
                monListener.onAddressChanged();
            }
        }
    }

    /**
     * addressText stays visible and shows the select prompt, while the identity and name/phone
     * lines are hidden.
     */
    private void resetAddressView() {
        addressText.setText(UIUtils.getString(R.string.address_consignee_select));
        identityText.setVisibility(View.GONE);
        consigneeInfoText.setVisibility(View.GONE);
    }


    private void restoreSavedAddress() {
        SharedPreferences sp = getPrefs();
        String defValue = null;
        // The object is built only when an "id" entry exists. Every other field defaults to null,
        // and initViews checks only identity and province id among them.
        String id = sp.getString("id", defValue);
        if (id != null) {
            consigneesAddress = new ConsigneesAddress();
            consigneesAddress.setOldUid(sp.getString("uid", defValue));
            consigneesAddress.setId(id);
            consigneesAddress.setConsignee(sp.getString("consignee", defValue));
            consigneesAddress.setPhone(sp.getString("phone", defValue));
            consigneesAddress.setIdentity(sp.getString("identity", defValue));
            consigneesAddress.setProvince(sp.getString("province", defValue));
            consigneesAddress.setProvinceId(sp.getString("provinceid", defValue));
            consigneesAddress.setCity(sp.getString("city", defValue));
            consigneesAddress.setDistrict(sp.getString("district", defValue));
            consigneesAddress.setAddress(sp.getString("address", defValue));
        }
    }

    private SharedPreferences getPrefs() {
        // Private preference file named after the runtime class's full name.
        return activity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    private void saveAddress() {
        // Keys must match those read in restoreSavedAddress; apply writes asynchronously.
        getPrefs().edit()
                .putString("uid", AppConfig.getCurrentUser().getuId())
                .putString("id", consigneesAddress.getId())
                .putString("consignee", consigneesAddress.getConsignee())
                .putString("phone", consigneesAddress.getPhone())
                .putString("identity", consigneesAddress.getIdentity())
                .putString("province", consigneesAddress.getProvince())
                .putString("provinceid", consigneesAddress.getProvinceId())
                .putString("city", consigneesAddress.getCity())
                .putString("district", consigneesAddress.getDistrict())
                .putString("address", consigneesAddress.getAddress())
                .apply();
    }

    private String getAddressSummary() {
        StringBuilder sb = new StringBuilder()
                .append(consigneesAddress.getConsignee())
                .append("\n")
                .append(consigneesAddress.getPhone())
                .append("\n")
                .append(consigneesAddress.getProvince())
                .append(consigneesAddress.getCity())
                .append(consigneesAddress.getDistrict())
                .append(consigneesAddress.getAddress());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.payment_consignee_address: // 地址
                Intent i = new Intent(getActivity(), ConsigneesAddressActivity.class);
                i.putExtra("isResult", true);
                i.putExtra("Is_HaiTao",isHaiTao);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(i, requestCode);
                break;
            case R.id.payment_consignee_time: // 时间
                // showTimePopup must run first because it creates timePopup, which is then
                // anchored below timeText.
                showTimePopup();
                timePopup.showAsDropDown(timeText);
                break;
        }
    }

    /**
     * Null by default; every notification point checks for null before calling it.
     */
    private OnConsigneeChangeListener monListener;

    public void setOnConsigneeChangeListener(OnConsigneeChangeListener listener) {
        monListener = listener;
    }

    public interface OnConsigneeChangeListener {
        void onAddressChanged();

        void onTimeChanged(String timeStr);
    }

    /**
     * EventBus delivers each posted PaymentOrderListEvent here on the main thread while the
     * fragment is registered.
     */
    public void onEventMainThread(PaymentOrderListEvent boolEntity) {
        isHaiTao = boolEntity.getIsHaitao();
    }
}
