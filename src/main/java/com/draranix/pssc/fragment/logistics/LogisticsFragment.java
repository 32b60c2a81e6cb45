/*
 * Shows shipment tracking for one order. It reads the Express_All_Arr passed under ARG_LOGISTICS,
 * sends its tracking code to the express info endpoint, and turns the JSON reply into company,
 * state and number fields plus a timeline. onViewCreated binds the views and calls setupList,
 * which attaches an adapter to an empty list before the request goes out; parseExpress then fills
 * that same list and refreshes the adapter. A copy button puts the tracking code on the clipboard.
 */
package com.draranix.pssc.fragment.logistics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.LogisticsAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.Express_All_Arr;
import com.draranix.pssc.entity.LogisticsInfo;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsFragment extends BaseFragment {
    public static final String ARG_LOGISTICS = "logistics";

    private RecyclerView recyclerView;
    private TextView stateView;
    private TextView numberView;
    private TextView companyView;
    private LogisticsAdapter adapter;
    /**
     * Shared with the adapter: parseExpress appends both date headers and event rows here.
     */
    private ArrayList<LogisticsInfo> logisticsList;
    private Express_All_Arr expressInfo;
    private TextView copyView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistics, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_logistics_activity);
        stateView = (TextView) view.findViewById(R.id.txt_logistics_state);
        numberView = (TextView) view.findViewById(R.id.txt_logistics_number);
        companyView = (TextView) view.findViewById(R.id.txt_logistics_company);
        copyView = (TextView) view.findViewById(R.id.tv_copy);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the text-only clipboard API and copies the code of the express info read in
                // setupList.
                ClipboardManager clipboardManager = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(expressInfo.getExpress_code());
                copyView.setText("");
                ShowUtil.showToast(getHostActivity(), "");
            }
        });

        setupList();
    }

    private void setupList() {
        logisticsList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new LogisticsAdapter(logisticsList);
        recyclerView.setAdapter(adapter);
        // Without arguments no request is sent and the list stays empty.
        if (getArguments() != null) {
            expressInfo = (Express_All_Arr) getArguments().getSerializable(ARG_LOGISTICS);
            queryExpress(expressInfo.getExpress_code());
        }

    }

    private void queryExpress(String number){
        showLoading();
        // The request parameters start from a map MapUtils builds from the current time, and the
        // tracking code is added on top.
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("expresscode", number);
        CustomRequest2 request2 = new CustomRequest2(paramsMap, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                Logger.i(result);
                // Loading is hidden before parsing, so it is dismissed on every path, including
                // malformed replies.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric code throws JSONException, which is only logged, so
                    // nothing is shown to the user.
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 100:
                            // nothing is shown for this code
                            break;
                        // On success the payload is a nested JSON string under result, which
                        // parseExpress parses separately.
                        case 0://请求成功
                            String result2 = jsonObject.getString("result");
                            parseExpress(result2);
                            break;
                        case 110:
                            ShowUtil.showToast(UIUtils.getContext(),"\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u5230\u5feb\u9012\u5b98\u7f51\u67e5\u8be2");
                            break;
                        // Code 201 and any unlisted code show the server's message; a reply
                        // without a message throws and is logged.
                        case 201:
                            ShowUtil.showToast(UIUtils.getContext(),jsonObject.getString("message"));
                            break;
                        default:
                            ShowUtil.showToast(UIUtils.getContext(),jsonObject.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }

            }
        },"https://app.shop.example/index.php/Order/GetExpressInfo/" + AppConfig.URL_SUFFIX);
        request2.execute();
    }

    private void parseExpress(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Any missing key throws JSONException, which skips the rest of parsing and shows the
            // exception message; rows added so far stay in the list.
            String company = jsonObject.getString("ExpressName");
            String state = jsonObject.getString("StatusLang");
            String number = jsonObject.getString("Expresscode");

            stateView.setText(getString(R.string.logistics_state, state));
            numberView.setText(getString(R.string.logistics_number, number));
            companyView.setText(getString(R.string.logistics_company, company));

            JSONArray jsonArray = jsonObject.getJSONArray("ExpresscodeLos");
            // Event times are parsed with this fixed pattern and locale. A time that fails to
            // parse gets no header check but is still added as a row.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            LogisticsInfo logisticsInfo;
            // Starting at -1 makes the first parsed event open a header, unless the day group
            // value can itself be -1.
            int lastDayGroup = -1;
            // Example: three events whose day groups are A, A, B produce header A, event 1, event
            // 2, header B, event 3, five items in all.
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject detail = jsonArray.getJSONObject(i);
                String date = detail.getString("time");
                try {
                    long t = format.parse(date).getTime();
                    // add a date header item whenever the day group changes
                    if (lastDayGroup != StringUtil.passTodayOrYestoday2(t)) {
                        lastDayGroup = StringUtil.passTodayOrYestoday2(t);
                        logisticsInfo = new LogisticsInfo();
                        // Type 1 marks a date header; its datetime holds the label from
                        // passTodayOrYestoday instead of the raw time.
                        logisticsInfo.setType(1);
                        logisticsInfo.setDatetime(StringUtil.passTodayOrYestoday(t));
                        logisticsList.add(logisticsInfo);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Each event becomes a row, without a type being set, holding its context text and
                // the raw time string.
                logisticsInfo = new LogisticsInfo();
                logisticsInfo.setContent(detail.getString("context"));
                logisticsInfo.setDatetime(date);
                logisticsList.add(logisticsInfo);
            }
        } catch (JSONException e) {
            ShowUtil.showToast(getHostActivity(), e.getMessage());
        }
        // The refresh runs after a parse error too, so any rows added before the failure are
        // displayed.
        adapter.notifyDataSetChanged();
    }
}
