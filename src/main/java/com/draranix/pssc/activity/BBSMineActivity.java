/*
 * Shows the signed-in user's avatar, nickname and sex label from AppConfig.getCurrentUser(), and
 * lets the user change the nickname or sex through small dialogs. Confirming a dialog stores the
 * chosen value in newNickname or newSex and starts an AsyncTask that posts it, with the user id,
 * to the server on a background thread. On the UI thread the returned Message's what code is
 * checked: 1000 writes the new value into the cached user and the on-screen label, and 1100, 1111
 * and 2222 log msg.obj and toast its text. The pending value lives in an activity field between
 * the dialog and the task, so the task sends whatever that field holds when it runs.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;

import java.util.Map;

/**
 * 我的-个人信息
 */
public class BBSMineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from getApplication() in initViews; both tasks use it for toasts and string lookups.
     */
    private Context appContext;
    private RelativeLayout nicknameLayout;
    /**
     * Holds the most recently started nickname task; every confirm creates a new instance because
     * an AsyncTask can be executed only once.
     */
    private UpdateNickTask updateNickTask = null;
    /**
     * Created once in initViews; UpdateNickTask shows it before the request and hides it when the
     * result arrives, and onDestroy dismisses it.
     */
    private Dialog progressDialog = null;
    /**
     * Written when the nickname dialog is confirmed, then read by UpdateNickTask both for the
     * request body and, on success, for the cached user and label.
     */
    private String newNickname;
    /**
     * "0" or "1" from the sex dialog; reset to null each time that dialog opens and stays null
     * until a radio button is checked.
     */
    private String newSex;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private RelativeLayout sexLayout;
    private UpdateSexTask updateSexTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData looks up nicknameLayout and sexLayout, so initListeners must
        // run after it or it would get null views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_mine_activity);
        initToolbar();
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // 监听返回键
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initToolbar() {
        // 设置自定义的工具栏
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar title is set here, and the home arrow it enables is handled in
            // onOptionsItemSelected.
            actionBar.setTitle("社区个人信息");
            // 设置是否有返回箭头
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {
        appContext = getApplication();
        // The single loading dialog reused by every nickname update.
        progressDialog = DialogUtil.getDialog(BBSMineActivity.this);
    }

    @Override
    protected void initData() {
        // 5.0以上隐藏toolbar阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        avatarView = (ImageView) this.findViewById(R.id.bbs_mine_iv);
        // The avatar comes from the cached user's icon URL; only the nickname and sex can be
        // changed on this screen.
        ImageHelper.displayUrl(AppConfig.getCurrentUser().getIcon(), avatarView);
        sexView = (TextView) this.findViewById(R.id.bbs_mine_sex);
        nicknameView = (TextView) this.findViewById(R.id.bbs_mine_tvNick);
        nicknameView.setText(AppConfig.getCurrentUser().getNickname());
        nicknameLayout = (RelativeLayout) this.findViewById(R.id.bbs_mine_rl2);
        sexLayout = (RelativeLayout) this.findViewById(R.id.bbs_mine_rl3);

        // Sex code "1" shows 美女; any other value, including null or "0", shows 帅哥, the same
        // mapping UpdateSexTask uses after a successful change.
        if (!"1".equals(AppConfig.getCurrentUser().getSex())){
            sexView.setText("帅哥");

        }else{
            sexView.setText("美女");
        }
    }

    private void initListeners() {
        // Button事件监听
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Closing the shared dialog before the window is destroyed means a request still running
        // cannot leave it attached to a finished activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The two editable rows open their dialogs; top_index_left only goes back.
        switch (v.getId()) {
            case R.id.bbs_mine_rl2:
                showNicknameDialog();
                break;
            case R.id.bbs_mine_rl3:
                showSexDialog();
                break;
            case R.id.top_index_left:
                onBackPressed();
                break;
        }
    }

    /*修改昵称*/
    private void showNicknameDialog() {
        // A fresh dialog is built on every tap, so the input field always starts empty.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myinfo_name_dialog);
        final TextView tvHint = (TextView) dialog.findViewById(R.id.update_user_hint);
        final EditText etContent = (EditText) dialog.findViewById(R.id.update_user_content);
        // The hint shows the nickname currently on screen, which may already reflect an earlier
        // successful update.
        tvHint.setText("昵称\t：" + nicknameView.getText());
        TextView btCancel = (TextView) dialog.findViewById(R.id.update_user_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView btOk = (TextView) dialog.findViewById(R.id.update_user_submit);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken as typed and sent with no further check; an empty entry is
                // posted as an empty username.
                newNickname = etContent.getText().toString();
                dialog.dismiss();
                updateNickTask = new UpdateNickTask();
                updateNickTask.execute();

            }
        });
        dialog.show();
    }

    /* 修改性别 */
    private void showSexDialog() {
        // Clearing the old choice means confirming without checking a button does not resend the
        // previous selection.
        newSex = null;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myinfo_sex_dialog);
        RadioGroup sex_group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        final TextView tvSex = (TextView) dialog.findViewById(R.id.tvSex);
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label of the checked button, not its id, decides the code: "帅哥" gives "0"
                // and any other label gives "1".
                RadioButton rb = (RadioButton) dialog.findViewById(group.getCheckedRadioButtonId());
                tvSex.setText("您的性别是：" + rb.getText());
                if (TextUtils.equals(rb.getText(), "帅哥")) {
                    newSex = "0";
                } else {
                    newSex = "1";
                }

            }
        });
        TextView btCancel = (TextView) dialog.findViewById(R.id.update_sex_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btOk = (TextView) dialog.findViewById(R.id.update_sex_submit);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming with nothing checked only closes the dialog and sends no request.
                if (newSex == null) {
                    return;
                }
                updateSexTask = new UpdateSexTask();
                updateSexTask.execute();
            }
        });
        dialog.show();
    }


    /*任务 修改昵称*/
    public class UpdateNickTask extends AsyncTask<Void, Void, Message> {
        /**
         * Runs on a worker thread; the network call must stay off the UI thread.
         */
        @Override
        protected Message doInBackground(Void... voids) {
            return this.requestUpdate(voids);
        }

        @Override
        protected void onPostExecute(Message msg) {
            // Runs on the UI thread, so handleResult may update views and the cached user.
            this.handleResult(msg);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result gives the generic unknown-error toast and leaves the old nickname in
            // place.
            if (msg == null) {
                ShowUtil.showToast(appContext, appContext.getString(R.string.error_unknown));
                return;
            }
            switch (msg.what) {
                // Only 1000 changes state: cached user, label and success toast. Codes outside the
                // four listed cases are ignored silently.
                case 1000:
                    AppConfig.getCurrentUser().setNickname(newNickname);
                    nicknameView.setText(newNickname);
                    ShowUtil.showToast(appContext, getString(R.string.update_success));
                    break;
                case 1100:
                    ShowUtil.showLog("1100服务器返回==========" + msg.obj.toString());
                    ShowUtil.showToast(appContext, msg.obj.toString());
                    break;
                case 1111:
                    ShowUtil.showLog("1111获取数据错误==========" + msg.obj.toString());
                    ShowUtil.showToast(appContext, msg.obj.toString());
                    break;
                case 2222:
                    ShowUtil.showLog("2222服务器返回==========" + msg.obj.toString());
                    ShowUtil.showToast(appContext, msg.obj.toString());
                    break;
            }
        }

        protected Message requestUpdate(Void... params) {
            // The parameter map is seeded by MapUtils using the current time; uid and username are
            // added to it.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            map.put("username", newNickname);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer url = new StringBuffer();
            url.append("https://api.shop.example/index.php/User/UpdateUsername/");
            // The access token id forms the last path segment of the request URL.
            url.append(AppConfig.accessTokenId);
            boolean success = client.post(url.toString(), map);
            if (success) {
                // When post reports success, client.getMsg turns the raw response into the Message
                // whose what code handleResult checks.
                msg = client.getMsg(appContext, client.getResult());
            } else {
                // A failed post gets code 2222 with the timeout text, which handleResult then
                // toasts.
                msg.what = 2222;
                msg.obj = appContext.getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /*任务 修改性别*/
    public class UpdateSexTask extends AsyncTask<Void, Void, Message> {
        @Override
        protected Message doInBackground(Void... voids) {
            return this.requestUpdate(voids);
        }

        @Override
        protected void onPostExecute(Message msg) {
            this.handleResult(msg);
        }
        /**
         * Builds one tip string and toasts it after the switch; any code outside the four cases
         * leaves tip empty, so no toast appears.
         */
        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            if (msg == null) {
                ShowUtil.showToast(appContext, appContext.getString(R.string.error_unknown));
                return;
            }
            String tip = "";
            switch (msg.what) {
                case 1000:
                    tip = getString(R.string.update_success);
                    // newSex is saved to the cached user, and the label is redrawn with the same
                    // "1" gives 美女 rule used in initData.
                    AppConfig.getCurrentUser().setSex(newSex);
                    if (TextUtils.equals(newSex, "1")) {
                        sexView.setText("美女");
                    } else {
                        sexView.setText("帅哥");
                    }
                    break;
                case 1100:
                    tip = msg.obj.toString();
                    ShowUtil.showLog("1100服务器返回==========" + tip);
                    break;
                case 1111:
                    tip = msg.obj.toString();
                    ShowUtil.showLog("1111获取数据错误==========" + tip);
                    break;
                case 2222:
                    tip = msg.obj.toString();
                    ShowUtil.showLog("2222服务器返回==========" + tip);
                    break;
            }
            if (tip != null && tip.length() > 0) {
                ShowUtil.showToast(appContext, tip);
            }
        }

        protected Message requestUpdate(Void... params) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            // newSex is non-null here because the submit button returns early when nothing was
            // checked.
            map.put("sex", newSex);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer url = new StringBuffer();
            url.append("https://api.shop.example/index.php/BBS/UpdateSex/");
            url.append(AppConfig.accessTokenId);
            boolean success = client.post(url.toString(), map);
            if (success) {
                msg = client.getMsg(appContext, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = appContext.getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause are paired so the Baidu stats SDK can time this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
