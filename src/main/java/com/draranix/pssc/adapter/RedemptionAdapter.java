/*
 * Shows rows of goods that can be redeemed with points, and adds a tapped item to the cart. Each
 * tap fills the shared params map, copies it, and posts the copy from a new thread. sendRequest
 * turns the outcome into a Message with a what-code, and the handler, on the thread that created
 * the adapter, shows it as a toast.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理积分兑换的Adapter
 *
 *
 * <p/>
 * 1，绑定数据
 * 2，加入购物车*/
public class RedemptionAdapter extends BaseAdapter {

    private Context context;

    /**
     * Each row array holds: 0 title, 1 image path, 2 name, 3 hotspot text, 4 price, 5 goods id, 6
     * promotion code.
     */
    private List<String[]> items;
    private LayoutInflater inflater;
    private RedemptionHolder holder;
    /**
     * Built once, with the construction time, and reused for every tap; putCartParams overwrites
     * the same keys each time.
     */
    private Map<String, String> params;

    public RedemptionAdapter(Context context, List<String[]> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        params = MapUtils.getParamsMap(System.currentTimeMillis());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.redemption_item, null);
            holder = new RedemptionHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.redemption_title);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.commodity_item_imageview);
            holder.nameView = (TextView) convertView.findViewById(R.id.commodity_item_name);
            holder.hotspotView = (TextView) convertView.findViewById(R.id.commodity_hotspot);
            holder.priceView = (TextView) convertView.findViewById(R.id.commodity_shop_price);
            holder.redeemView = (TextView) convertView
                    .findViewById(R.id.commodity_item_redemption);

            convertView.setTag(holder);
        } else {
            holder = (RedemptionHolder) convertView.getTag();
        }

        final String[] item = items.get(position);
        holder.titleView.setText(item[0]);
        ImageHelper.displayUrl("http://images.shop.example/" + item[1], holder.imageView);
        holder.nameView.setText(item[2]);
        holder.hotspotView.setText(item[3]);
        holder.priceView.setText(item[4] + context.getString(R.string.price_unit));
        // The listener is reset on each bind, so a recycled row redeems the item at its current
        // position.
        holder.redeemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                putCartParams(item[5], item[6]);
                // The copy is taken on the calling thread before the worker starts, so a later tap
                // that rewrites params cannot change a request already in flight.
                final Map<String, String> requestParams = new HashMap<String, String>(params);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendRequest(requestParams);
                    }
                }).start();

            }
        });

        return convertView;
    }

    class RedemptionHolder {
        TextView titleView, nameView, hotspotView, priceView, redeemView;
        ImageView imageView;
    }

    /**
     * Fills the request parameters for adding the goods to the cart
     *
     * @param gid       商品ID
     * @param promocode 促销标志
     */
    private void putCartParams(String gid, String promocode) {
        try {
            params.put("session_id", AppConfig.sessionId);
            params.put("gid", gid);
            params.put("promcode", promocode);
            params.put("num", "1");
            // Without a logged-in user, uid is sent as "0".
            if (AppConfig.getCurrentUser() != null) {
                params.put("uid", AppConfig.getCurrentUser().getuId());
            } else {
                params.put("uid", "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter,
     * normally the main thread, so the toasts run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                String message = "";
                // The codes are 1000 success, 1100 server message in obj, 1111 unparseable reply
                // and 2222 failed post; 2222 falls into default, which only breaks.
                switch (msg.what) {
                    case 1000:
                        message = context.getString(R.string.redemptions_success);
                        break;
                    case 1100:
                        if (msg.obj != null)
                            message = msg.obj.toString();
                        break;
                    case 1111:
                        message = context.getString(R.string.server_error);
                        break;
                    case 2222:
                        message = context.getString(R.string.connection_time_out);
                    default:
                        break;
                }
                ShowUtil.showToast(context, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Runnable requestRunnable = new Runnable() {

        @Override
        public void run() {
            sendRequest(params);
        }
    };

    /**
     * Runs off the UI thread. A failed post is reported as 2222; otherwise the parsed reply
     * decides the code.
     */
    private void sendRequest(Map<String, String> requestParams) {
        ClientUtil clientUtil = new ClientUtil();
        Message msg = Message.obtain();
        if (clientUtil.post("https://app.shop.example/index.php/Cart/AddCart/" + AppConfig.urlSuffix, requestParams)) {
            msg = parseResponse(clientUtil.getResult());
        } else {
            msg.what = 2222;
        }
        handler.sendMessage(msg);
    }

    private Message parseResponse(String result) {

        Message msg = Message.obtain();
        try {
            JSONObject obj = new JSONObject(result);
            int code = TypeUtil.string2Integer(obj.getString("code"));
            // A non-zero code carries the server's message text, and zero means success. Bad JSON
            // or a missing field becomes 1111 in the catch below.
            if (code != 0) {
                msg.what = 1100;
                msg.obj = obj.getString("message");
            } else
                msg.what = 1000;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 1111;
        }
        return msg;
    }

}
