/*
 * Shows the signed-in user's profile and lets the user edit the nickname, sex and birthday in
 * place, while other rows open separate screens for mobile, phone binding, address and passwords.
 * onCreate runs initToolbar, then initViews, which registers with EventBus and loads the user from
 * AppConfig, then initData, which builds two bottom popups and fills the rows from the user's
 * "0"/"1" flag strings. Every row and popup button goes to one shared click listener, which starts
 * an AsyncTask for each edit. Each task posts a parameter map on a background thread and, when the
 * result code is 1000, writes the new value into the shared user object and its TextView.
 * onDestroy cancels unfinished tasks and then unregisters from EventBus.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.UserInfoEvent;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;

import java.util.Calendar;
import java.util.Map;

public class MyInfoActivity extends BaseActivity {
    /**
     * Bundle keys that onSaveInstanceState writes and onRestoreInstanceState reads back; the
     * countdown value uses the literal key "time" instead of a constant.
     */
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_NAME = "sName";
    public static final String EXTRA_OLD_PWD = "oldpwd";
    public static final String EXTRA_NEW_PWD = "newpwd";
    public static final String EXTRA_CODE = "sCode";
    public static final String EXTRA_PHONE = "sPhone";
    public static final String EXTRA_SEX = "sex";
    public static final String EXTRA_BIRTHDAY = "birthday";
    // 设置密码标识
    public static final String PASSWORD_LABEL="设置密码";
    /**
     * 没有绑定手机号
     */
    public static final String MSG_NO_PHONE = "您还没有填写手机号";
    /**
     * MESSAGE 倒计时计数
     */
    private static final int MSG_TIMER_TICK = 1001;
    /**
     * MESSAGE 倒计时结束
     */
    private static final int MSG_TIMER_DONE = 1002;
    /* ******************************************** 成员变量 ********************************************** */
    private RelativeLayout rowName, rowNickname, rowMobile, rowPassword, rowAddress, rowSex, rowBirthday,rowSetPassword,rowBindPhone;
    /**
     * Root view inside the birthday popup; the slide-in animation is started on it just before the
     * popup is shown.
     */
    private RelativeLayout birthdayPopupLayout;
    private TextView nameText, nicknameText, mobileText, sexText, verifyCodeButton, birthdayText,birthdaySurpriseText;
    /**
     * Stays null until initViews reads AppConfig.getUser(); initData finishes the screen if it is
     * still null, and the success handlers of the tasks mutate this same reference.
     */
    private User user = null;
    /**
     * Formatted into the countdown text on MSG_TIMER_TICK and kept across recreation under the
     * "time" key.
     */
    private int countdownSeconds = 0;
    /**
     * Compared against user input by isSameCode; saved and restored with the instance state.
     */
    private String sentCode;
    /**
     * Written on the main thread by the nickname dialog before UpdateUsernameTask starts, then
     * read by that task both in the background request and in its success handler.
     */
    private String newName;
    /**
     * Mobile number that ModifyMobileTask posts and, on success, writes into the user and
     * mobileText.
     */
    private String pendingPhone;
    private EditText phoneInput;
    private EditText codeInput;
    private String oldPassword = null, newPassword = null;
    /**
     * Checked and cleared by onEventMainThread; a UserInfoEvent restarts the screen only while
     * this is true.
     */
    private boolean restartPending;
    private UpdateUsernameTask updateUsernameTask = null;
    private ModifyMobileTask modifyMobileTask = null;
    private PopupWindow sexPopup, birthdayPopup;
    private LinearLayout sexPopupLayout;
    /**
     * Today's date taken in initData to seed the DatePicker; pickMonth is zero-based, as
     * Calendar.MONTH is.
     */
    private int pickYear, pickMonth, pickDay;
    /**
     * Text of the birthday as "year/month/day", with the month shifted to one-based and no zero
     * padding. For example, month index 2 and day 5 give ".../3/5". It is sent by the confirm
     * button and shown by the success handlers.
     */
    private String pickedDate;
    /**
     * Shared by UpdateUserInfoTask and UpdateSexTask: each sets it in the background and reads it
     * in onPostExecute to decide whether the sex or the birthday was changed.
     */
    private String pendingSex;
    /**
     * Holds the task that sends "0"; the task in the next field sends "1". Both are kept only so
     * onDestroy can cancel them.
     */
    private UpdateUserInfoTask updateSexBoyTask = null;
    private UpdateSexTask updateSexGirlTask = null;
    /**
     * Application context, used by UpdateUsernameTask for its strings and toasts.
     */
    private Context appContext;
    private UpdateBirthdayTask updateBirthdayTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must run before initData, because initData reads the user
        // that initViews loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_activity);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The home-as-up arrow enabled here is handled by onOptionsItemSelected, which finishes
        // the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.update_userinfo));
    }

    @Override
    protected void initViews() {
        // Registration makes onEventMainThread receive UserInfoEvent; it is paired with the
        // unregister call in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        user = AppConfig.getUser();
        // Kept so the nickname task can show toasts without holding this Activity's context.
        appContext = getApplication();
    }

    /**
     * Wires every profile row to the shared listener; initData calls it only when a user exists,
     * so rows stay inert on a screen that is finishing.
     */
    private void bindClickListeners() {
        rowName.setOnClickListener(clickListener);
        rowNickname.setOnClickListener(clickListener);
        rowMobile.setOnClickListener(clickListener);
        rowPassword.setOnClickListener(clickListener);
        rowAddress.setOnClickListener(clickListener);
        rowSex.setOnClickListener(clickListener);
        rowBirthday.setOnClickListener(clickListener);
        rowSetPassword.setOnClickListener(clickListener);
        rowBindPhone.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // On API 21 and above the separate toolbar shadow view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        // 性别的PopupWindow
        sexPopup = new PopupWindow(this);
        // Inflated with no parent, so the PopupWindow's own width and height set below decide its
        // size.
        View sexPopupView = getLayoutInflater().inflate(R.layout.choose_sex_popwindow, null);
        sexPopupLayout = (LinearLayout) sexPopupView.findViewById(R.id.ll_sex_popup);
        sexPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        sexPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        sexPopup.setFocusable(true);
        sexPopup.setOutsideTouchable(true);
        sexPopup.setContentView(sexPopupView);
        // 性别弹出框的按钮
        sexPopupView.findViewById(R.id.item_popupwindows_boy).setOnClickListener(clickListener);
        // The popup buttons share the listener with the rows, so their ids are handled in the same
        // switch.
        sexPopupView.findViewById(R.id.item_popupwindows_girl).setOnClickListener(clickListener);
        sexPopupView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(clickListener);
        // 生日的PopupWindow
        birthdayPopup = new PopupWindow(this);
        View birthdayPopupView = getLayoutInflater().inflate(R.layout.choose_date_popwindow, null);
        birthdayPopupLayout = (RelativeLayout) birthdayPopupView.findViewById(R.id.ll_date_popup);
        DatePicker datePicker = (DatePicker) birthdayPopupView.findViewById(R.id.choose_date_datePicker);
        // Captures the current date once; it becomes both the picker's initial value and the
        // default pickedDate.
        Calendar c = Calendar.getInstance();
        pickYear = c.get(Calendar.YEAR);
        pickMonth = c.get(Calendar.MONTH);
        pickDay = c.get(Calendar.DAY_OF_MONTH);
        // 默认为日期选择器初始显示的当天日期
        pickedDate = pickYear+"/"+(pickMonth + 1)+"/"+pickDay;
        // The listener rewrites pickedDate on every change, so the confirm button always sends the
        // date last shown in the picker.
        datePicker.init(pickYear, pickMonth, pickDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickedDate = year+"/"+(monthOfYear + 1)+"/"+dayOfMonth;
            }
        });
        birthdayPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        birthdayPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        birthdayPopup.setFocusable(true);
        birthdayPopup.setOutsideTouchable(true);
        // Same window settings as the sex popup: full width, wrap height, dismissed by an outside
        // touch.
        birthdayPopup.setContentView(birthdayPopupView);
        // 日期弹出框的按钮
        birthdayPopupView.findViewById(R.id.choose_date_cancel).setOnClickListener(clickListener);
        // The confirm button sends pickedDate through UpdateBirthdayTask; cancel only closes the
        // popup.
        birthdayPopupView.findViewById(R.id.choose_date_sure).setOnClickListener(clickListener);
        // 界面相关
        rowName = (RelativeLayout) findViewById(R.id.myinfo_rl1);
        rowNickname = (RelativeLayout) findViewById(R.id.myinfo_rl2);
        rowMobile = (RelativeLayout) findViewById(R.id.myinfo_rl4);
        rowPassword = (RelativeLayout) findViewById(R.id.myinfo_rl5);
        rowAddress = (RelativeLayout) findViewById(R.id.myinfo_address);
        rowSex = (RelativeLayout) findViewById(R.id.myinfo_rl_sex);
        rowBirthday = (RelativeLayout) findViewById(R.id.myinfo_rl_borth);
        rowSetPassword = (RelativeLayout) findViewById(R.id.myinfo_rl6);
        rowBindPhone = (RelativeLayout) findViewById(R.id.myinfo_rl_bind);
        sexText = (TextView) findViewById(R.id.myinfo_rl1_text_sex2);
        birthdayText = (TextView) findViewById(R.id.myinfo_borth_text);
        birthdaySurpriseText = (TextView) findViewById(R.id.tv_borth_surprise);
        nameText = (TextView) findViewById(R.id.myinfo_rl1_text1);
        nicknameText = (TextView) findViewById(R.id.myinfo_rl1_text2_2);
        mobileText = (TextView) findViewById(R.id.myinfo_rl1_text4_2);
        // Local only, because it is styled once here and never changed after a task finishes.
        TextView bindingStateText = (TextView) findViewById(R.id.myinfo_rl1_text4_binding_state);
        TextView accountSecurityText = (TextView) findViewById(R.id.myinfo_rl1_text5);

        // finish() does not stop this method, so the else branch is what keeps the code below from
        // running on a null user.
        if (user == null) {
            finish();
        } else {
            // Is_validated "0" means no bound phone: the placeholder text replaces the number, the
            // mobile row is hidden and the bind row is shown. Any other value shows the mobile row
            // and hides the bind row.
            String mb = user.getMobile();
            if (user.getIs_validated().equals("0")) {
                mb = MSG_NO_PHONE;
                rowMobile.setVisibility(View.GONE);
                rowBindPhone.setVisibility(View.VISIBLE);
            } else{
                rowMobile.setVisibility(View.VISIBLE);
                rowBindPhone.setVisibility(View.GONE);
            }
            // Only for third-party users ("1"), Is_SetPassword picks the row: "0" shows the
            // set-password row, and "1" shows the change-password row. Other values leave the
            // layout's default visibility.
            if(user.getIs_thirduser().equals("1")){
                if(TextUtils.equals(user.getIs_SetPassword(),"0")){
                    rowSetPassword.setVisibility(View.VISIBLE);
                    rowPassword.setVisibility(View.GONE);
                }else if(TextUtils.equals(user.getIs_SetPassword(),"1")){
                    rowSetPassword.setVisibility(View.GONE);
                    rowPassword.setVisibility(View.VISIBLE);
                }
            }
            String name = user.getUserName();
            String nickname = user.getNickname();
            String birthday = user.getBirthday();
            nameText.setText(user.getUserName());
            nicknameText.setText(user.getNickname());
            //默认显示判断
            if (TextUtils.isEmpty(user.getBirthday_validated()) || TextUtils.equals("0", user.getBirthday_validated())) {
                birthdaySurpriseText.setText("生日惊喜");
            } else if (TextUtils.equals("1", user.getBirthday_validated())) {
                birthdaySurpriseText.setText(user.getBirthday());
            }
            mobileText.setText(mb);
            // An empty value or "0" is shown as 男 and "1" as 女, so a missing sex displays the same
            // as "0".
            if (TextUtils.isEmpty(user.getSex()) || TextUtils.equals("0", user.getSex())) {
                sexText.setText("男");
            } else if (TextUtils.equals("1", user.getSex())) {
                sexText.setText("女");
            }
            // Only a bound phone ("1") changes the state label and its colour; otherwise the
            // layout's text stays.
            if (!TextUtils.isEmpty(user.getIs_validated()) && TextUtils.equals("1", user.getIs_validated())) {
                bindingStateText.setText(R.string.had_binding);
                bindingStateText.setTextColor(getResources().getColor(R.color.txt_more_huifu));
            }
            bindClickListeners();
        }
    }

    /**
     * Dismisses both popups first, so opening one closes the other and any popup button closes its
     * own popup. dismiss on a popup that is not showing has no effect. The switch then dispatches
     * by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sexPopup.dismiss();
            birthdayPopup.dismiss();
            switch (v.getId()) {
                case R.id.myinfo_rl2:   //昵称
                    // Logs an analytics event before the nickname dialog opens.
                    com.umeng.analytics.MobclickAgent.onEvent(MyInfoActivity.this, "AC050101");
                    showNameEditDialog();
                    break;
                case R.id.myinfo_rl_sex://性别
                    // 开启动画进行弹窗
                    sexPopupLayout.startAnimation(AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.activity_translate_in));
                    // The anchor's parent only supplies the window token; the popup is pinned to
                    // the bottom and raised by the navigation bar height so it sits above that
                    // bar.
                    sexPopup.showAtLocation((View) sexText.getParent(), Gravity.BOTTOM, 0, SystemUtils.getNavigationBarHeight(MyInfoActivity.this));
                    break;
                case R.id.myinfo_rl_borth://生日
                    // 开启动画进行弹窗
                    birthdayPopupLayout.startAnimation(AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.activity_translate_in));
                    birthdayPopup.showAtLocation((View) birthdayText.getParent(), Gravity.BOTTOM, 0, SystemUtils.getNavigationBarHeight(MyInfoActivity.this));
                    break;
                case R.id.myinfo_address:
                    com.umeng.analytics.MobclickAgent.onEvent(MyInfoActivity.this, "AC050103");
                    // Opens the address list with the flags that screen reads for its entry mode;
                    // no result is awaited here.
                    Intent addrIntent = new Intent(MyInfoActivity.this, ConsigneesAddressActivity.class);
                    addrIntent.putExtra("isFromMyInfo", false);
                    addrIntent.putExtra("isResult", true);
                    addrIntent.putExtra("Is_HaiTao", false);
                    startActivity(addrIntent);
                    break;
                case R.id.myinfo_rl4:  // 手机
                    com.umeng.analytics.MobclickAgent.onEvent(MyInfoActivity.this, "AC050102");
                    // The "type" extra tells the verify screen it was opened from the profile.
                    Intent vtIntent = new Intent(MyInfoActivity.this, VerifyPhoneActivity.class);
                    vtIntent.putExtra("type", "userinfo");
                    startActivity(vtIntent);
                    break;
                case R.id.myinfo_rl_bind:
                    // Shown instead of the mobile row when the phone is not bound, and it passes
                    // the same "type" extra.
                    Intent bindIntent=new Intent(MyInfoActivity.this, BindPhoneActivity.class);
                    bindIntent.putExtra("type", "userinfo");
                    startActivity(bindIntent);
                    break;
                case R.id.myinfo_rl5: // 密码
                    com.umeng.analytics.MobclickAgent.onEvent(MyInfoActivity.this, "AC050104");
                    // Reached only when the change-password row is visible, as chosen in initData.
                    Intent pwdIntent_new = new Intent(MyInfoActivity.this, SetNewPasswordActivity.class);
                    startActivity(pwdIntent_new);
                    break;
                case R.id.myinfo_rl6:
                    // Opened from the set-password row, which initData shows for third-party users
                    // without a password.
                    Intent intent=new Intent(UIUtils.getContext(), SetPassWordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.item_popupwindows_girl://性别（女）
                    // Female goes through UpdateSexTask with "1"; its success handler maps
                    // pendingSex "1" to 女.
                    updateSexGirlTask = new UpdateSexTask();
                    updateSexGirlTask.execute(new String[]{"1"});
                    sexPopup.dismiss();
                    break;
                case R.id.item_popupwindows_boy://性别（男）
                    // Male goes through UpdateUserInfoTask with "0", which that task posts under
                    // "sex" and shows as 男 on success.
                    updateSexBoyTask = new UpdateUserInfoTask();
                    updateSexBoyTask.execute(new String[]{"0"});
                    sexPopup.dismiss();
                    break;
                case R.id.item_popupwindows_cancel://取消性别
                    sexPopup.dismiss();
                    break;
                case R.id.choose_date_cancel://取消日期
                    birthdayPopup.dismiss();
                    break;
                case R.id.choose_date_sure://确定日期
                    // Neither "0" nor "1", so UpdateBirthdayTask posts pickedDate under the
                    // "birthday" key.
                    updateBirthdayTask = new UpdateBirthdayTask();
                    updateBirthdayTask.execute(new String[]{pickedDate});
                    birthdayPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a title-less dialog prefilled with the current nickname. Submit copies the text into
     * newName and starts UpdateUsernameTask, and cancel only dismisses. The input is sent as is,
     * including an empty string.
     */
    private void showNameEditDialog() {
        final Dialog dialog = new Dialog(MyInfoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myinfo_name_dialog);
        final EditText input = (EditText) dialog.findViewById(R.id.update_user_content);
        input.setText(nicknameText.getText());
        TextView cancel = (TextView) dialog.findViewById(R.id.update_user_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = (TextView) dialog.findViewById(R.id.update_user_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newName must be set before execute, because the background request reads it.
                newName = input.getText().toString();
                dialog.dismiss();
                updateUsernameTask = new UpdateUsernameTask();
                updateUsernameTask.execute(new Void[0]);
            }
        });
        dialog.show();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null input returns true when no code has
     * been stored.
     */
    private boolean isSameCode(String inputCode) {
        return TextUtils.equals(inputCode, sentCode);
    }

    /**
     * Finishes and starts a fresh instance, so initViews and initData reload the user and rebuild
     * every row from scratch.
     */
    private void restartActivity() {
        finish();
        Intent intent = new Intent(MyInfoActivity.this, MyInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 包装UI操作
     */
    private Handler messageHandler = new Handler() {
        // Created on the main thread at field initialisation, so both messages run on the UI
        // thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Re-arms the button with the shared listener and resets its colour and text once
                // the countdown ends.
                case MSG_TIMER_DONE:
                    verifyCodeButton.setOnClickListener(clickListener);
                    verifyCodeButton.setBackgroundResource(R.color.text_red);
                    verifyCodeButton.setText("重新获取");
                    break;
                case MSG_TIMER_TICK:
                    // The string resource takes countdownSeconds as its format argument.
                    verifyCodeButton.setText(getString(R.string.modify_userinfo_vertifycode_timer, countdownSeconds));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and onStart, so the views already show the user from AppConfig;
        // the restored fields affect only later reads.
        super.onRestoreInstanceState(savedInstanceState);
        user = (User) savedInstanceState.getSerializable(EXTRA_USER);
        newName = savedInstanceState.getString(EXTRA_NAME);
        oldPassword = savedInstanceState.getString(EXTRA_OLD_PWD);
        newPassword = savedInstanceState.getString(EXTRA_NEW_PWD);
        sentCode = savedInstanceState.getString(EXTRA_CODE);
        pendingPhone = savedInstanceState.getString(EXTRA_PHONE);
        // Uses the same literal key that onSaveInstanceState writes.
        countdownSeconds = savedInstanceState.getInt("time");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the user and each pending value before calling super, mirroring the restore
        // order.
        outState.putSerializable(EXTRA_USER, user);
        outState.putString(EXTRA_NAME, newName);
        outState.putString(EXTRA_OLD_PWD, oldPassword);
        outState.putString(EXTRA_NEW_PWD, newPassword);
        outState.putString(EXTRA_CODE, sentCode);
        outState.putString(EXTRA_PHONE, pendingPhone);
        outState.putInt("time", countdownSeconds);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below for the analytics session.
        StatService.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels each task that is pending or running. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so no success handler writes to this screen after it is
        // destroyed.
        if ((updateUsernameTask != null) && (updateUsernameTask.getStatus() != AsyncTask.Status.FINISHED)) {
            updateUsernameTask.cancel(true);
        }
        if ((updateSexBoyTask != null) && (updateSexBoyTask.getStatus() != AsyncTask.Status.FINISHED)) {
            updateSexBoyTask.cancel(true);
        }
        if ((updateSexGirlTask != null) && (updateSexGirlTask.getStatus() != AsyncTask.Status.FINISHED)) {
            updateSexGirlTask.cancel(true);
        }
        if ((updateBirthdayTask != null) && (updateBirthdayTask.getStatus() != AsyncTask.Status.FINISHED)) {
            updateBirthdayTask.cancel(true);
        }
        // Drops the pending edit values before the screen goes away.
        newName = null;
        sentCode = null;
        pendingPhone = null;
        oldPassword = null;
        newPassword = null;
        // Unregistered before super.onDestroy, matching the registration in initViews.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of the method name. The flag is cleared
     * first, so one armed restart happens at most once.
     */
    public void onEventMainThread(UserInfoEvent event) {
        if (restartPending) {
            restartPending = false;
            restartActivity();
        }
    }

    // 修改个人信息请求
    public class UpdateUserInfoTask extends AsyncTask {
        /**
         * The raw AsyncTask passes the very array given to execute, so the String[] from the click
         * listener survives the cast.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpdateUserInfo((String[])(params));
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the handler may update views and the user.
            showResult((Message) o);
        }

        /**
         * A null result gives a generic error toast. Code 1000 applies the change, 1100 and 1111
         * show the server text in obj, and 2222 shows the timeout string; any other code shows
         * nothing. On success, pendingSex "0" or "1" updates the sex, and any other value is
         * treated as a birthday and shows pickedDate.
         */
        protected void showResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(MyInfoActivity.this, getString(R.string.error_unknown));
            } else {
                String toastMessage = "";
                switch (result.what) {
                    case 1000:
                        if(TextUtils.equals(pendingSex,"0")){
                            // 更新Sex
                            user.setSex("0");
                            sexText.setText("男");
                        }else if (TextUtils.equals(pendingSex,"1")) {
                            user.setSex("1");
                            sexText.setText("女");
                        }else {
                            //更新生日
                            user.setBirthday(pickedDate);
                            birthdaySurpriseText.setText(pickedDate);
                        }
                        toastMessage = getString(R.string.set_success);
                        break;
                    case 1100:
                    case 1111:
                        toastMessage = result.obj.toString();
                        break;
                    case 2222:
                        toastMessage = getString(R.string.connection_time_out);
                        break;
                    default:
                        break;
                }
                // The empty default string means codes outside the switch produce no toast.
                if (toastMessage != null && toastMessage.length() > 0) {
                    ShowUtil.showToast(MyInfoActivity.this, toastMessage);
                }
            }
        }

        /**
         * Runs on the background thread. It starts from a timestamped parameter map, adds the uid,
         * and records params[0] in pendingSex. "0" or "1" is sent under "sex", and anything else
         * under "birthday": for example, "0" sends sex=0.
         */
        protected Message requestUpdateUserInfo(String... params) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getUser().getuId());
            pendingSex = params[0];
            if(TextUtils.equals(pendingSex,"0")||TextUtils.equals(pendingSex,"1")){
                map.put("sex", params[0]);
            }else {
                map.put("birthday",params[0]);
            }
            // A blank message that stays only on the failure path; a successful post replaces it
            // with whatever getMsg parses from the response.
            Message msgReturn = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer url = new StringBuffer();
            url.append("https://app.shop.example/index.php/User/UpdateUserInfo/" + AppConfig.URL_SUFFIX);
            // A false return from post is reported as code 2222 with the timeout text.
            if (client.post(url.toString(), map)) {
                msgReturn = client.getMsg(UIUtils.getContext(), client.getResult());
            } else {
                msgReturn.what = 2222;
                msgReturn.obj = getString(R.string.connection_time_out);
            }
            return msgReturn;
        }
    }
    // 修改生日请求
    public class UpdateBirthdayTask extends AsyncTask {
        /**
         * Keeps this task's own copy of the parameter, set in the background and read on
         * completion, so it does not share pendingSex with the sex tasks.
         */
        private String birthdayValue;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpdateBirthday((String[])(params));
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Message) o);
        }

        protected void showResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(MyInfoActivity.this, getString(R.string.error_unknown));
            } else {
                String toastMessage = "";
                switch (result.what) {
                    // On success with a date, Birthday_validated is also set to "1", so the next
                    // initData shows the birthday instead of the placeholder.
                    case 1000:
                        if(TextUtils.equals(birthdayValue,"0")){
                            // 更新Sex
                            user.setSex("0");
                            sexText.setText("男");
                        }else if (TextUtils.equals(birthdayValue,"1")) {
                            user.setSex("1");
                            sexText.setText("女");
                        }else {
                            //更新生日
                            user.setBirthday(pickedDate);
                            birthdaySurpriseText.setText(pickedDate);
                            user.setBirthday_validated("1");
                        }
                        toastMessage = getString(R.string.set_success);
                        break;
                    case 1100:
                    case 1111:
                        toastMessage = result.obj.toString();
                        break;
                    case 2222:
                        toastMessage = getString(R.string.connection_time_out);
                        break;
                    default:
                        break;
                }
                if (toastMessage != null && toastMessage.length() > 0) {
                    ShowUtil.showToast(MyInfoActivity.this, toastMessage);
                }
            }
        }

        /**
         * Same request as UpdateUserInfoTask, but the value goes into birthdayValue; a date string
         * such as pickedDate is sent under "birthday".
         */
        protected Message requestUpdateBirthday(String... params) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getUser().getuId());
            birthdayValue = params[0];
            if(TextUtils.equals(birthdayValue,"0")||TextUtils.equals(birthdayValue,"1")){
                map.put("sex", params[0]);
            }else {
                map.put("birthday",params[0]);
            }
            Message msgReturn = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer url = new StringBuffer();
            url.append("https://app.shop.example/index.php/User/UpdateUserInfo/" + AppConfig.URL_SUFFIX);
            if (client.post(url.toString(), map)) {
                msgReturn = client.getMsg(UIUtils.getContext(), client.getResult());
            } else {
                msgReturn.what = 2222;
                msgReturn.obj = getString(R.string.connection_time_out);
            }
            return msgReturn;
        }
    }
    //修改性别（女）请求
    public class UpdateSexTask extends AsyncTask{
        /**
         * Receives the String[] from the female option in the click listener.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpdateSex((String[])(params));
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Message) o);
        }

        /**
         * Shares the success logic of UpdateUserInfoTask: it reads the shared pendingSex to choose
         * between updating the sex and the birthday.
         */
        protected void showResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(MyInfoActivity.this, getString(R.string.error_unknown));
            } else {
                String toastMessage = "";
                switch (result.what) {
                    case 1000:
                        if(TextUtils.equals(pendingSex,"0")){
                            // 更新Sex
                            user.setSex("0");
                            sexText.setText("男");
                        }else if (TextUtils.equals(pendingSex,"1")) {
                            user.setSex("1");
                            sexText.setText("女");
                        }else {
                            //更新生日
                            user.setBirthday(pickedDate);
                            birthdaySurpriseText.setText(pickedDate);
                        }
                        toastMessage = getString(R.string.set_success);
                        break;
                    case 1100:
                    case 1111:
                        toastMessage = result.obj.toString();
                        break;
                    case 2222:
                        toastMessage = getString(R.string.connection_time_out);
                        break;
                    default:
                        break;
                }
                if (toastMessage != null && toastMessage.length() > 0) {
                    ShowUtil.showToast(MyInfoActivity.this, toastMessage);
                }
            }
        }

        /**
         * Sets the shared pendingSex in the background. The value "1" is sent under "sex", which
         * is the only value the click listener passes to this task; anything else goes under
         * "birthday".
         */
        protected Message requestUpdateSex(String... params) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getUser().getuId());
            pendingSex = params[0];
            if(TextUtils.equals(pendingSex,"1")||TextUtils.equals(pendingSex,"1")){
                map.put("sex", params[0]);
            }else {
                map.put("birthday",params[0]);
            }
            Message msgReturn = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer url = new StringBuffer();
            url.append("https://app.shop.example/index.php/User/UpdateUserInfo/" + AppConfig.URL_SUFFIX);
            if (client.post(url.toString(), map)) {
                msgReturn = client.getMsg(UIUtils.getContext(), client.getResult());
            } else {
                msgReturn.what = 2222;
                msgReturn.obj = getString(R.string.connection_time_out);
            }
            return msgReturn;
        }
    }
    // 修改用户名请求
    public class UpdateUsernameTask extends AsyncTask {
        /**
         * Started with an empty Void array; the nickname comes from the newName field, not from
         * params.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpdateUsername((Void[])(params));
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Message) o);
        }

        /**
         * Uses appContext for its toasts and its error string. For 2222 it shows obj, which
         * requestUpdateUsername filled with the timeout text.
         */
        protected void showResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(appContext, appContext.getString(R.string.error_unknown));
            } else {
                String toastMessage = "";
                switch (result.what) {
                    case 1000:
                        // The server accepted the name, so the same newName goes into both the
                        // user object and the nickname row.
                        user.setNickname(newName);
                        nicknameText.setText(newName);
                        toastMessage = getString(R.string.update_success);
                        break;
                    case 1100:
                    case 1111:
                        toastMessage = result.obj.toString();
                        break;
                    case 2222:
                        toastMessage = result.obj.toString();
                        break;
                    default:
                        break;
                }
                if (toastMessage != null && toastMessage.length() > 0) {
                    ShowUtil.showToast(appContext, toastMessage);
                }
            }
        }

        /**
         * Posts newName under "username" together with the uid. A failed post becomes code 2222,
         * with the message taken from appContext.
         */
        protected Message requestUpdateUsername(Void... params) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            String id = AppConfig.getUser().getuId();
            map.put("uid", AppConfig.getUser().getuId());
            map.put("username", newName);
            Message msgReturn = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.shop.example/index.php/User/UpdateUsername/" + AppConfig.URL_SUFFIX, map)) {
                msgReturn = client.getMsg(appContext, client.getResult());
            } else {
                msgReturn.what = 2222;
                msgReturn.obj = appContext.getString(R.string.connection_time_out);
            }
            return msgReturn;
        }
    }

    // 设置新的用户手机号请求
    private class ModifyMobileTask extends AsyncTask {
        /**
         * Like the nickname task, it takes no params and reads its value from pendingPhone.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestModifyMobile((Void[])(params));
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Message) o);
        }

        /**
         * On 1000 the pending phone is written into the user and mobileText; 1100 and 1111 show
         * the server text, and 2222 shows the timeout string.
         */
        protected void showResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(MyInfoActivity.this, getString(R.string.error_unknown));
            } else {
                String toastMessage = "";
                switch (result.what) {
                    case 1000:
                        user.setMobile(pendingPhone);
                        mobileText.setText(pendingPhone);
                        toastMessage = getString(R.string.update_success);
                        break;
                    case 1111:
                    case 1100:
                        toastMessage = result.obj.toString();
                        break;
                    case 2222:
                        toastMessage = getString(R.string.connection_time_out);
                        break;
                    default:
                        break;
                }
                if (toastMessage != null && toastMessage.length() > 0) {
                    ShowUtil.showToast(MyInfoActivity.this, toastMessage);
                }
            }
        }

        /**
         * Posts pendingPhone under "mobile" with the uid, and parses the reply with this Activity
         * as the context.
         */
        protected Message requestModifyMobile(Void... params) {
            Message msgReturn = Message.obtain();
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getUser().getuId());
            map.put("mobile", pendingPhone);
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.shop.example/index.php/User/ModifyMobile/" + AppConfig.URL_SUFFIX, map)) {
                msgReturn = client.getMsg(MyInfoActivity.this, client.getResult());
            } else {
                msgReturn.what = 2222;
                msgReturn.obj = getString(R.string.connection_time_out);
            }
            return msgReturn;
        }
    }

}
