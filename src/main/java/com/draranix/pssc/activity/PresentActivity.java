/*
 * Shows the signed-in user's gift cards and lets the user bind a new card by number and password.
 * On creation it starts QueryCardsTask. That task posts the user id with page index 1 and page
 * size 20, parses the returned "List" array into four-string rows in cardList, and refreshes the
 * adapter built over that list. The submit button checks both fields and then starts BindCardTask.
 * When the bind reply carries code 1000, it clears the inputs and starts a fresh query so the list
 * shows the new card. Both tasks show the shared loading dialog before their request and dismiss
 * it when the result arrives.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.CardListAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresentActivity extends BaseActivity {
  private Dialog loadingDialog = null;

  private QueryCardsTask queryTask = null;
  private BindCardTask bindTask = null;

  /**
   * Rows of four strings in the order card id, code, balance and date, as filled by parseCards.
   * The list is cleared and refilled in place rather than reassigned, so it stays the instance
   * handed to CardListAdapter in initData.
   */
  private ArrayList<String[]> cardList;

  private CardListAdapter adapter;

  private MyListView listView;

  private TextView listTitle;

  private EditText numberInput;
  private EditText passwordInput;
  private TextView submitButton;

  /**
   * For submit, the number is checked before the password, so at most one hint toast appears. The
   * bind task starts only when both trimmed fields are non-empty.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {

        case R.id.top_index_left:
          PresentActivity.this.onBackPressed();
          break;
        case R.id.present_submit:
          // Trimming makes input of only spaces count as empty, so it triggers the hint instead of
          // a request.
          String number = numberInput.getText().toString().trim();
          String password = passwordInput.getText().toString().trim();
          if ("".equals(number) || "" == number) {
            ShowUtil.showToast(PresentActivity.this, getString(R.string.present_number_input_hint));
          } else if ("".equals(password) || "" == password) {
            ShowUtil.showToast(PresentActivity.this,
                getString(R.string.present_password_input_hint));
          } else {
            // A new task object is created on each submit because an AsyncTask instance can be
            // executed only once.
            bindTask = new BindCardTask();
            bindTask.execute();
          }
          break;
        default:
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.present_activity);
    // Order matters here. initViews creates cardList and the dialog before initData builds the
    // adapter over that list. setListeners needs submitButton, which initData finds. The query
    // starts last, once the dialog and list view exist.
    initToolbar();
    initViews();
    initData();
    setListeners();
    queryTask = new QueryCardsTask();
    queryTask.execute();
  }

  @Override
  protected void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("我的礼品卡<");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void initViews() {
    cardList = new ArrayList<>();
    loadingDialog = DialogUtil.getDialog(this);
  }

  @Override
  protected void initData() {
    // On API 21 and above the separate toolbar shadow view is hidden; on older versions it stays
    // visible.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
    }
    listTitle = (TextView) findViewById(R.id.present_list_title);
    listView = (MyListView) findViewById(R.id.present_listview);
    adapter = new CardListAdapter(this, cardList);
    listView.setAdapter(adapter);
    numberInput = (EditText) findViewById(R.id.present_number);
    passwordInput = (EditText) findViewById(R.id.present_password);
    submitButton = (TextView) findViewById(R.id.present_submit);
  }

  private void setListeners() {
    submitButton.setOnClickListener(clickListener);
  }


  /**
   * Clears the rows first, then adds one row per entry. Any JSON error, including a key missing
   * from one entry, stops the loop and keeps the rows added before it. Example: in a three-entry
   * list whose second entry lacks "CardDate", only the first row survives.
   */
  private void parseCards(String result) {
    cardList.clear();
    try {
      JSONObject json = new JSONObject(result);
      JSONArray array = json.getJSONArray("List");
      for (int i = 0; i < array.length(); i++) {
        String[] item = new String[4];
        JSONObject o = array.getJSONObject(i);
        item[0] = o.getString("Card_id");
        item[1] = o.getString("CardCode");
        item[2] = o.getString("CardBlance");
        item[3] = o.getString("CardDate");
        cardList.add(item);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * While a request is showing the loading dialog, back only closes the dialog. The activity stays
   * open and the task keeps running; a second back press leaves the screen.
   */
  @Override
  public void onBackPressed() {
    if (loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Replaces the current rows with the list that onSaveInstanceState stored under the same
    // "mList" key.
    ArrayList<String[]> saved = (ArrayList<String[]>) savedInstanceState.getSerializable("mList");
    cardList.clear();
    cardList.addAll(saved);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The list can be stored as Serializable because ArrayList and String arrays are both
    // serializable.
    outState.putSerializable("mList", cardList);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatService.onPause(this);
  }

  @Override
  protected void onDestroy() {
    // Cancelling an unfinished AsyncTask makes the framework call onCancelled instead of
    // onPostExecute. This keeps result handling from touching views of the destroyed activity.
    if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
      queryTask.cancel(true);
    }
    if (bindTask != null && bindTask.getStatus() != AsyncTask.Status.FINISHED) {
      bindTask.cancel(true);
    }
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    loadingDialog = null;
    cardList = null;
    super.onDestroy();
  }

  /**
   * Loads the user's card list. The request runs off the main thread, and the dialog and views are
   * handled on it.
   */
  private class QueryCardsTask extends AsyncTask<Void, Void, Message> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (loadingDialog != null) {
        loadingDialog.show();
      }
    }

    @Override
    protected Message doInBackground(Void... params) {
      return requestCards();
    }

    @Override
    protected void onPostExecute(Message msg) {
      handleResult(msg);
    }

    /**
     * Code 1000 parses the body, notifies the adapter, and shows the title and list only if at
     * least one row was parsed. Codes 1100, 1111 and 2222 toast the message text, and any other
     * code shows nothing. Example: a 1000 reply with an empty "List" hides both views.
     */
    protected void handleResult(Message msg) {
      super.onPostExecute(msg);
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
      if (msg == null) {
        ShowUtil.showToast(PresentActivity.this, getString(R.string.error_unknown));
        return;
      }
      String errorMessage = "";
      switch (msg.what) {
        case 1000:
          Log.i("net", msg.obj.toString());
          parseCards(msg.obj.toString());
          adapter.notifyDataSetChanged();
          listTitle.setVisibility(View.VISIBLE);
          listView.setVisibility(View.VISIBLE);
          if (cardList.size() == 0) {
            listTitle.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
          }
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
        ShowUtil.showToast(PresentActivity.this, errorMessage);
      }
    }

    /**
     * Always asks for the first page of up to 20 cards. If the post fails, it returns code 2222
     * with the timeout string. Otherwise the pooled message from Message.obtain is replaced by the
     * one ClientUtil.getMsg builds from the response body.
     */
    protected Message requestCards(Void... params) {
      Map map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid", AppConfig.getCurrentUser().getuId() + "");
        map.put("index", 1 + "");
        map.put("pagesize", 20 + "");
      Message msg = Message.obtain();

      ClientUtil clientUtil = new ClientUtil();
      boolean resutl =
          clientUtil.post(
              "https://app.example/index.php/User/GetMyCashCardList/" + AppConfig.accessTokenId,
              map);
      if (resutl) {
        msg = clientUtil.getMsg(PresentActivity.this, clientUtil.getResult());
      } else {
        msg.what = 2222;
        msg.obj = getString(R.string.connection_time_out);
      }
      return msg;
    }

  }
  /**
   * Binds the entered card to the current user and then reloads the card list.
   */
  private class BindCardTask extends AsyncTask<Void,Void,Message>{

    private String cardNumber;
    private String password;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (loadingDialog != null) {
        loadingDialog.show();
      }
      // The inputs are read here on the main thread before the request starts. The background call
      // then uses the values captured at start, even if the fields change.
      cardNumber = numberInput.getText().toString().trim();
      password = passwordInput.getText().toString().trim();
    }

    @Override
    protected Message doInBackground(Void... params) {
      return requestBind();
    }

    @Override
    protected void onPostExecute(Message msg) {
      handleResult(msg);
    }

    protected void handleResult(Message msg) {
      super.onPostExecute(msg);
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
      if (msg == null) {
        ShowUtil.showToast(PresentActivity.this, getString(R.string.error_unknown));
        return;
      }
      String errorMessage = "";
      switch (msg.what) {
        // Clears both inputs so the same card is not resubmitted. It then starts a new
        // QueryCardsTask, because the finished one cannot run again.
        case 1000:
          numberInput.getText().clear();
          passwordInput.getText().clear();
          queryTask = new QueryCardsTask();
          queryTask.execute();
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
        ShowUtil.showToast(PresentActivity.this, errorMessage);
      }
    }

    /**
     * Same post-and-fallback pattern as requestCards, sending the card number and password
     * captured in onPreExecute.
     */
    protected Message requestBind(Void... params) {
      Map map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid", AppConfig.getCurrentUser().getuId());
        map.put("cardno", cardNumber);
        map.put("pwd", password);
      Message msg = Message.obtain();
      ClientUtil clientUtil = new ClientUtil();
      boolean resutl =
          clientUtil.post(
              "https://app.example/index.php/User/BindCashCard/" + AppConfig.accessTokenId,
              map);
      if (resutl) {
        msg = clientUtil.getMsg(PresentActivity.this, clientUtil.getResult());
      } else {
        msg.what = 2222;
        msg.obj = getString(R.string.connection_time_out);
      }
      return msg;
    }
  }
}
