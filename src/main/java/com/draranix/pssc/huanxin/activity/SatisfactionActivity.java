/*
 * Lets the user rate the chat service for one received message, identified by the "msgId" extra.
 * Submitting takes that message's "weichat" JSON attribute, fills in the rounded star rating and
 * the comment, marks it as an enquiry and sends it as an empty text message to the original
 * sender. On success the sent message is removed from the local conversation, the original
 * message's attribute gets "enable" set to true and is stored, and the screen closes with
 * RESULT_OK. On failure a toast is shown and the screen stays open.
 */
package com.draranix.pssc.huanxin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisfactionActivity extends BaseActivity {
    private String msgId = "";
    private RatingBar ratingBar = null;
    private Button submitButton = null;
    private EditText commentEdit = null;
    private ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfaction);
        Intent intent = getIntent();
        // The id of the message being rated; the submit handler looks that message up by it.
        msgId = intent.getStringExtra("msgId");

        // Only initData is called here, because initToolbar and initViews are empty in this class.
        initData();
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(){

        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        submitButton = (Button) findViewById(R.id.submit);
        commentEdit = (EditText)findViewById(R.id.edittext);
        submitButton.setOnClickListener(new SubmitClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    class SubmitClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            final EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            try {
                // If the message lacks this attribute or its ctrlArgs, the exceptions are caught
                // below: nothing is sent and no dialog appears.
                final JSONObject weichat = message.getJSONObjectAttribute("weichat");
                final JSONObject ctrlArgs = weichat.getJSONObject("ctrlArgs");
                final EMMessage enquiry = EMMessage.createSendMessage(EMMessage.Type.TXT);
                // The rating is rounded to a whole number: 3.5 stars becomes "4" and 3.4 becomes
                // "3".
                ctrlArgs.put("summary", String.valueOf(Math.round(ratingBar.getRating())));
                ctrlArgs.put("detail", commentEdit.getText().toString());
                weichat.put("ctrlType", "enquiry");
                // This same weichat object is later given enable=true and set back on the original
                // message.
                enquiry.setAttribute("weichat", weichat);
                enquiry.setReceipt(message.getFrom());
                // The body is empty because the rating travels in the weichat attribute.
                enquiry.addBody(new TextMessageBody(""));
                // A new dialog is created on each click and dismissed by whichever callback runs.
                progressDialog = new ProgressDialog(SatisfactionActivity.this);
                progressDialog.setMessage("请稍等...");
                progressDialog.show();
                EMChatManager.getInstance().sendMessage(enquiry, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Removes the sent enquiry from the sender's local conversation,
                                // so it does not show in the chat history.
                                EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(enquiry.getMsgId());
                                try {
                                    weichat.put("enable",true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                message.setAttribute("weichat", weichat);
                                // Stores the updated original message, whose enable flag can then
                                // be read from its weichat attribute.
                                EMChatManager.getInstance().updateMessageBody(message);
                                SatisfactionActivity.this.setResult(RESULT_OK);
                                SatisfactionActivity.this.finish();
                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        SatisfactionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The screen stays open so that the user can submit again.
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }
}
