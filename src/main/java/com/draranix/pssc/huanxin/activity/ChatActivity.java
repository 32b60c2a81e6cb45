/*
 * Runs a one-to-one text chat through the chat SDK's EMChatManager, keeping the list in step with
 * the SDK conversation. The list is reloaded in onCreate, on every onResume, after each successful
 * send, and on SDK events. Events arrive only between onResume, which registers the listener, and
 * onPause, which removes it. All outgoing content goes through sendText: typed text, a product
 * summary built from intent extras, or an order number returned by ChooseOrderActivity.
 */
package com.draranix.pssc.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draranix.pssc.R;
import com.draranix.pssc.huanxin.HuanxinConstants;
import com.draranix.pssc.huanxin.widget.PasteEditText;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服会话: 显示与客服账号的消息, 发送文字; 可发送从商品页带来的商品信息, 或选择一个订单发送其订单号.
 * 客服账号取自extra {@link HuanxinConstants#MESSAGE_TO_KEY}, 没有时为{@link HuanxinConstants#SERVER_ACCOUNT_KEY}.
 * 收到新消息时刷新; 点击客服的评价邀请打开评价页.
 */
public class ChatActivity extends ChatBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        EMEventListener {

    /**
     * Request code that ties the ChooseOrderActivity result back to onActivityResult.
     */
    private static final int REQUEST_CHOOSE_ORDER = 1;

    private String toChatUsername;
    private PasteEditText inputEdit;
    private MessageAdapter adapter;
    private ListView listView;
    /**
     * The four goods extras are read once in onCreate; goodsName alone decides whether the goods
     * button is shown.
     */
    private String goodsName;
    private String goodsPrice;
    private String shareImg;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        toChatUsername = intent.getStringExtra(HuanxinConstants.MESSAGE_TO_KEY);
        if (TextUtils.isEmpty(toChatUsername)) {
            toChatUsername = HuanxinConstants.SERVER_ACCOUNT_KEY;
        }
        goodsName = intent.getStringExtra("goods_name");
        goodsPrice = intent.getStringExtra("goods_price");
        shareImg = intent.getStringExtra("shareImg");
        shareUrl = intent.getStringExtra("shareUrl");

        listView = (ListView) findViewById(R.id.list_chat);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        inputEdit = (PasteEditText) findViewById(R.id.et_chat_input);
        findViewById(R.id.btn_chat_back).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        findViewById(R.id.btn_chat_order).setOnClickListener(this);
        View goodsButton = findViewById(R.id.btn_chat_goods);
        // 从商品页进入时可发送该商品
        if (TextUtils.isEmpty(goodsName)) {
            goodsButton.setVisibility(View.GONE);
        } else {
            goodsButton.setOnClickListener(this);
        }
        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this);
        // Reloads on every return, so messages that arrived while paused, when no listener was
        // registered, still appear.
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        Object data = event.getData();
        // An event whose data is not a message always triggers a reload; a message does so only
        // when it comes from the current chat partner. The reload is posted to the UI thread
        // because it touches the adapter and the ListView.
        if (!(data instanceof EMMessage) || toChatUsername.equals(((EMMessage) data).getFrom())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map directly onto adapter.messages, the same list the rows are drawn from.
        EMMessage message = adapter.messages.get(position);
        if (isRatingInvite(message)) {
            // Passes the message id so the rating screen knows which invitation it answers.
            startActivity(new Intent(this, SatisfactionActivity.class).putExtra("msgId", message.getMsgId()));
        }
    }

    /**
     * 客服的评价邀请: weichat属性带ctrlArgs; 评价提交后enable为true, 不再邀请
     */
    private boolean isRatingInvite(EMMessage message) {
        try {
            JSONObject weichat = message.getJSONObjectAttribute(HuanxinConstants.WEICHAT);
            // All three must hold: the message was received, its weichat object has ctrlArgs, and
            // enable is false or missing. Any EaseMobException while reading the attribute counts
            // as not an invite.
            return message.direct() == EMMessage.Direct.RECEIVE && weichat.has("ctrlArgs") && !weichat.optBoolean("enable");
        } catch (EaseMobException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_back:
                back(v);
                break;
            case R.id.btn_chat_send:
                String text = inputEdit.getText().toString();
                // Whitespace-only input is ignored, but non-blank text is sent untrimmed. The box
                // is cleared as soon as the message is handed to the SDK, before the send result
                // is known.
                if (!TextUtils.isEmpty(text.trim())) {
                    sendText(text, null);
                    inputEdit.setText("");
                }
                break;
            case R.id.btn_chat_goods:
                sendGoods();
                break;
            case R.id.btn_chat_order:
                startActivityForResult(new Intent(this, ChooseOrderActivity.class), REQUEST_CHOOSE_ORDER);
                break;
        }
    }

    /**
     * 商品信息以文字发出, 并按客服约定附带msgtype.track属性
     */
    private void sendGoods() {
        JSONObject msgtype = new JSONObject();
        try {
            JSONObject track = new JSONObject();
            track.put("title", goodsName);
            track.put("price", goodsPrice);
            track.put("img_url", shareImg);
            track.put("item_url", shareUrl);
            msgtype.put("track", track);
        } catch (JSONException e) {
            // On a JSONException the text is still sent, with msgtype possibly lacking the track
            // object.
            e.printStackTrace();
        }
        // With goodsName "Wine", goodsPrice "99" and no shareUrl, the text is "Wine ¥99"; a URL,
        // when present, is appended after a space.
        sendText(goodsName + " ¥" + goodsPrice + (shareUrl == null ? "" : " " + shareUrl), msgtype);
    }

    private void sendText(String text, JSONObject msgtype) {
        // Builds a text message addressed to toChatUsername; msgtype, when given, goes with it
        // under MSG_TYPE_KEY.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(toChatUsername);
        if (msgtype != null) {
            message.setAttribute(HuanxinConstants.MSG_TYPE_KEY, msgtype);
        }
        // Both callbacks hop to the UI thread. Success reloads the list so the sent message
        // appears; failure shows the SDK's error text in a toast. Progress is ignored.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refreshMessages() {
        // Replaces the adapter's list with the conversation's full message list, then scrolls to
        // the last row.
        adapter.messages = EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends only when the chooser returned RESULT_OK with a non-empty "order" extra. For
        // example, order "123" sends "订单号：123", and a cancelled chooser sends nothing.
        if (requestCode == REQUEST_CHOOSE_ORDER && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("order"))) {
            sendText("订单号：" + data.getStringExtra("order"), null);
        }
    }

    /**
     * 一行一条消息: 自己发的靠右, 收到的靠左
     */
    private class MessageAdapter extends BaseAdapter {
        /**
         * Starts empty and is replaced whole by refreshMessages rather than edited in place.
         */
        List<EMMessage> messages = new ArrayList<EMMessage>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, so a recycled convertView is reused as it is and only its
            // gravity and text are reset.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(ChatActivity.this);
                // Ten density-independent pixels, for example 20 px on a screen with density 2.0.
                int padding = (int) (10 * getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
            }
            EMMessage message = messages.get(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            textView.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            // Non-text bodies show as empty text; an invitation gets an extra line prompting a
            // tap.
            textView.setText((message.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) message.getBody()).getMessage() : "") + (isRatingInvite(message) ? "\n点击评价" : ""));
            return textView;
        }
    }
}
