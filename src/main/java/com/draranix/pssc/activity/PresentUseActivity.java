/*
 * Lets the user apply a gift card to an order. The caller passes "rec_ids" and "price" extras, and
 * the user enters a card number and password. UseCardTask posts these with the session id to fetch
 * the card's usable amount. On code 1000 the card fields are hidden and the amount input and
 * submit button appear. A hint then shows the lesser of the order price and card balance, with the
 * figure in red. Submitting checks the entered amount against that same minimum and returns
 * number, password and amount to the caller.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentUseActivity extends Activity implements View.OnClickListener {
  private Dialog loadingDialog = null;

  private UseCardTask useTask = null;

  private EditText numberInput;
  private EditText passwordInput;
  private EditText priceInput;

  private TextView useButton;
  private TextView submitButton;
  private TextView balanceHint;

  private ImageView backButton;
  private TextView titleView;
  private ImageView rightButton;

  private String cardSn;
  private String cardPwd;
  private String recIds;
  /**
   * Order total from the "price" extra, or 0 when the extra is absent.
   */
  private double price = 0;
  // 获得的用户礼品卡信息
  private String presentMoney;

  // 用户的礼品卡在此订单的可用余额
  private double balance = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must be called before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.present_use);
    // initData runs first so the dialog and extras are ready. initListeners must follow initViews
    // because it registers on the views found there.
    initData();
    initViews();
    initListeners();
  }

  private void initData() {
    loadingDialog = DialogUtil.getDialog(this);
    recIds = getIntent().getStringExtra("rec_ids");
    price = getIntent().getDoubleExtra("price", 0);
  }

  private void initViews() {
    backButton = (ImageView) findViewById(R.id.top_index_left);
    backButton.setImageResource(R.mipmap.top_back);
    titleView = (TextView) findViewById(R.id.top_index_title);
    titleView.setText(R.string.use_present);
    rightButton = (ImageView) findViewById(R.id.top_index_right);
    rightButton.setVisibility(View.INVISIBLE);
    balanceHint = (TextView) findViewById(R.id.present_use_title_hint);
    numberInput = (EditText) findViewById(R.id.present_number);
    passwordInput = (EditText) findViewById(R.id.present_password);
    priceInput = (EditText) findViewById(R.id.present_price);
    useButton = (TextView) findViewById(R.id.present_use);
    submitButton = (TextView) findViewById(R.id.present_use_submit);
  }

  private void initListeners() {
    backButton.setOnClickListener(this);
    useButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    priceInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Caps the typed amount at the card amount text. If the parsed input exceeds presentMoney,
      // the field is reset to presentMoney. Example: with presentMoney "50", typing "60" resets
      // the text to "50". setText fires this watcher again, but 50 is not above 50, so it stops
      // there.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        double curPrice = TypeUtil.string2Double(s.toString());
        if (curPrice > TypeUtil.string2Double(presentMoney)) {
          priceInput.setText(presentMoney);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Reads the card amount from the reply's "Message" field. presentMoney keeps the raw text used
   * by the input cap, and balance keeps the number used by the hint and the submit check. An empty
   * value leaves balance unchanged.
   */
  private void parseBalance(String result) {
    try {
      JSONObject object = new JSONObject(result);
      presentMoney = object.getString("Message");
      if (!TextUtils.isEmpty(presentMoney)) {
        balance = Double.parseDouble(presentMoney.trim());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    if (loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Restores the card amount text and the card number and password that onSaveInstanceState stored
   * under the same keys.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    presentMoney = savedInstanceState.getString("presentMoney");
    cardSn = savedInstanceState.getString("presentSn");
    cardPwd = savedInstanceState.getString("presentPwd");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putString("presentMoney", presentMoney);
    outState.putString("presentSn", cardSn);
    outState.putString("presentPwd", cardPwd);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    if (useTask != null && useTask.getStatus() != AsyncTask.Status.FINISHED) {
      useTask.cancel(true);
    }
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    loadingDialog = null;
    cardSn = null;
    cardPwd = null;
    presentMoney = null;
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.top_index_left:
        onBackPressed();
        break;
      // cardSn and cardPwd are captured here because the submit branch later returns them, after
      // these inputs have been hidden.
      case R.id.present_use:
        if (TextUtils.isEmpty(numberInput.getText())) {
          ShowUtil.showToast(this, getString(R.string.present_number_input_hint));
          return;
        }
        if (TextUtils.isEmpty(passwordInput.getText())) {
          ShowUtil.showToast(this, getString(R.string.present_password_input_hint));
          return;
        }
        cardSn = numberInput.getText().toString().trim();
        cardPwd = passwordInput.getText().toString().trim();
        useTask = new UseCardTask();
        useTask.execute();
        break;
      case R.id.present_use_submit:
        if (TextUtils.isEmpty(priceInput.getText())) {
          ShowUtil.showToast(this, getString(R.string.input_money_hint));
          return;
        }
        // The entered amount may not exceed the smaller of card balance and order price. Example:
        // with balance 80 and price 50, entering 60 is rejected and 50 is accepted. Text that
        // fails to parse is caught and shows the amount hint instead.
        try {
          if (Double.parseDouble(priceInput.getText().toString().trim()) > Math.min(balance, price)) {
            ShowUtil.showToast(this, "超出使用金额，请重新输入");
            return;
          }
        } catch (Exception e) {
          e.printStackTrace();
          ShowUtil.showToast(this, getString(R.string.input_money_hint));
          return;
        }
        // 返回礼品卡信息
        String[] present = new String[3];
        present[0] = cardSn;
        present[1] = cardPwd;
        present[2] = priceInput.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("present", present);
        // The result array holds number, password and amount in that order, under the "present"
        // extra, with result code 200.
        setResult(200, data);
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }

  /**
   * Looks up how much of the entered card can be used for the orders in recIds.
   */
  private class UseCardTask extends AsyncTask<Void, Void, Message> {
    private String cardNumber;
    private String password;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (loadingDialog != null) {
        loadingDialog.show();
      }
      cardNumber = numberInput.getText().toString().trim();
      password = passwordInput.getText().toString().trim();
    }

    @Override
    protected Message doInBackground(Void... params) {
      return requestBalance();
    }

    @Override
    protected void onPostExecute(Message msg) {
      handleResult(msg);
    }

    /**
     * Code 1000 switches the screen from card entry to amount entry and writes the hint. Codes
     * 1100, 1111 and 2222 toast the message text, and other codes show nothing.
     */
    protected void handleResult(Message msg) {
      super.onPostExecute(msg);
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
      if (msg == null) {
        ShowUtil.showToast(PresentUseActivity.this, getString(R.string.error_unknown));
        return;
      }
      String errorMessage = "";
      switch (msg.what) {
        case 1000:
          parseBalance(msg.obj.toString());
          numberInput.setVisibility(View.GONE);
          passwordInput.setVisibility(View.GONE);
          useButton.setVisibility(View.GONE);
          priceInput.setVisibility(View.VISIBLE);
          submitButton.setVisibility(View.VISIBLE);
          StringBuilder sb=new StringBuilder();
          // Example: price 50 and balance 80 give the label followed by "50.0". The red span runs
          // from the end of the label to the end of the text, covering only the figure.
          sb.append("本订单可用余额："+Math.min(price, balance));
          SpannableStringBuilder style=new SpannableStringBuilder(sb.toString());
          style.setSpan(new ForegroundColorSpan(Color.RED), "本订单可用余额：".length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          balanceHint.setText(style);
          break;
        case 1100:
        case 1111:
        case 2222:
          errorMessage = msg.obj.toString();
          break;
        default:
          break;
      }
      if (null != errorMessage && errorMessage.length() > 0) {
        ShowUtil.showToast(PresentUseActivity.this, errorMessage);
      }
    }

    /**
     * Sends the user id, session id, card number, password and rec_ids. If the post fails, it
     * returns code 2222 with the timeout string. Otherwise it returns the message built by
     * ClientUtil.getMsg from the response.
     */
    protected Message requestBalance(Void... params) {
      Map map = MapUtils.getParamsMap((System.currentTimeMillis()));
        map.put("uid", AppConfig.getCurrentUser().getuId() +"");
        map.put("session_id", AppConfig.sessionId);
        map.put("cardno", cardNumber);
        map.put("pwd", password);
      map.put("rec_ids", recIds);
        Message msg = Message.obtain();
      ClientUtil clientUtil = new ClientUtil();
      boolean result =
          clientUtil.post(
              "https://app.example/index.php/Order/GetCardMoney/" + AppConfig.accessTokenId,
              map);
      if (result) {
        msg = clientUtil.getMsg(PresentUseActivity.this, clientUtil.getResult());
      } else {
        msg.what = 2222;
        msg.obj = getString(R.string.connection_time_out);
      }
      return msg;
    }
  }
}
