/*
 * Refreshes the logged-in user's profile from the server. The user captured when the request is
 * built is updated in place, stored back in AppConfig, and used to set the JPush alias and tags.
 * After that a UserInfoEvent with the raw result text is posted on EventBus. Code 100 is ignored,
 * code 110 only logs the login-failed string, and other non-zero codes show the server's message.
 * Unreadable data shows the generic server error.
 */
package com.draranix.pssc.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Address;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.UserInfoEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.JPushUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class UserInfoRequest extends BaseVolleyRequest {
    /**
     * Read once when the object is built. A user set in AppConfig later is not seen by this
     * request.
     */
    private User currentUser = AppConfig.getCurrentUser();
    private String sessionId;

    public UserInfoRequest(String sessionId){
        this.sessionId=sessionId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // uid is sent only for a logged-in user, and session_id only when it is non-empty. Either
        // may therefore be missing.
        if (null != currentUser) {
            params.put("uid", currentUser.getuId());
        }
        if(!TextUtils.isEmpty(sessionId)){
            params.put("session_id",sessionId);
        }
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                com.orhanobut.logger.Logger.i(s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // getInt accepts numeric strings. A missing code throws and ends in the
                    // server-error toast.
                    int code = jsonObject.getInt("code");
                    if (0 == code) {
                        parseUserInfo(jsonObject.getString("result"));
                    } else if(100==code) {
                        // 100 时不做处理
                    }else if (110 == code) {
                        // Code 110 is only logged and shows nothing to the user.
                        com.orhanobut.logger.Logger.d(UIUtils.getString(R.string.login_failed));
                    } else {
                        // A reply without a message key throws here and shows the generic server
                        // error instead.
                        ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //服务器返回数据错误
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/User/getUserInfo/" + AppConfig.accessTokenId;
    }

    /**
     * Fields are read and applied one after another. A missing key later in the list throws after
     * earlier setters have run, so the user may be partly updated while the broad catch shows the
     * error toast.
     */
    private void parseUserInfo(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // These nine keys are required. Any one missing throws before currentUser is changed.
            String userName = jsonObject.getString("User_name");
            String phone = jsonObject.getString("Mobile_phone");
            String email = jsonObject.getString("Email");
            String userRankName = jsonObject.getString("Rank_name");
            String rankPoints = jsonObject.getString("Rank_points");
            String pPoints = jsonObject.getString("Pay_points");
            String sex = jsonObject.getString("Sex");
            String aId = jsonObject.getString("Address_id");
            String userRankIcon = jsonObject.getString("user_level_icon");

            // An empty User_name keeps the name already held. For example, "" falls back to
            // getUserName().
            userName = "".equals(userName) ? currentUser.getUserName() : userName;
            currentUser.setIs_validated(jsonObject.getString("Is_validated"));
            currentUser.setIs_thirduser(jsonObject.getString("Is_thirduser"));
            //是否设置过密码
            currentUser.setIs_SetPassword(jsonObject.optString("Is_SetPassword"));
            currentUser.setBirthday(jsonObject.getString("Birthday"));
            currentUser.setAddress_id(jsonObject.getString("Address_id"));
            currentUser.setBirthday_validated(jsonObject.optString("Birthday_validated"));
            currentUser.setUser_rank(jsonObject.optString("User_rank"));
            currentUser.setpPoint(pPoints);
            currentUser.setNickname(userName);
            currentUser.setMobile(phone);
            currentUser.setEmail(email);
            currentUser.setUgrade(userRankName);
            currentUser.setUpoint(rankPoints);
            currentUser.setSex(sex);
            currentUser.setIcon(userRankIcon);
            currentUser.setShowName(jsonObject.getString("showName"));
            // The counters use getInt, so a value such as "3" is accepted but a non-numeric value
            // aborts the update.
            currentUser.setIs_gift(jsonObject.getInt("is_gift"));
            currentUser.setMes_num(jsonObject.getInt("mes_num"));
            currentUser.setBonus_num(jsonObject.getInt("bonus_num"));
            currentUser.setCollect_num(jsonObject.getInt("collect_num"));
            currentUser.setPay_num(jsonObject.getInt("pay_num"));
            currentUser.setShip_num(jsonObject.getInt("ship_num"));
            currentUser.setDeli_num(jsonObject.getInt("deli_num"));
            currentUser.setCash_num(jsonObject.getInt("cash_num"));
            currentUser.setBirthday_h5(jsonObject.getString("birthday_h5"));
            currentUser.setUpgrade_h5(jsonObject.getString("upgrade_h5"));
            currentUser.setCode_img(jsonObject.getString("code_img"));
            currentUser.setUpgrade_img(jsonObject.getString("upgrade_img"));
            currentUser.setBirthday_img(jsonObject.getString("birthday_img"));
            currentUser.setPoints_img(jsonObject.getString("points_img"));
            currentUser.setGrade_h5(jsonObject.getString("grade_h5"));
            // The address holds only its id. Other address fields are not filled here.
            Address address = new Address();
            address.setAid(aId);
            currentUser.setAddress(address);

            // Stores the updated user so that later requests read the new values.
            AppConfig.setCurrentUser(currentUser);

            JPushUtil.setAlias(currentUser.getuId());
            // The tag comes from User_rank, which optString may have set to "".
            JPushUtil.setTags(currentUser.getUser_rank());
            // Posts the inner result text rather than the full reply, and only after every field
            // has been applied.
            EventBus.getDefault().post(new UserInfoEvent(s));


        } catch (Exception e) {
            // Catches any exception, including a null currentUser when no user was logged in at
            // construction, and turns it into the server-error toast.
            e.printStackTrace();
            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
        }
    }



}
