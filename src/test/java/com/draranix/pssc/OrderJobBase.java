package com.draranix.pssc;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.DelCartRequest;
import com.draranix.pssc.request.SessionRequest;
import com.draranix.pssc.request.SubmitOrderRequest;
import com.draranix.pssc.request.UserInfoRequest;
import com.draranix.pssc.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The seeded user 1001 logged in as the login screen leaves it (user, stored Uid, user info), and the orders jobs' little helpers. */
public abstract class OrderJobBase extends AppTestBase {

    static User login() {
        User user = new User();
        user.setuId("1001");
        AppConfig.setCurrentUser(user);
        SharedPreferencesUtils.saveData(RuntimeEnvironment.getApplication(), "Uid", "1001");
        new UserInfoRequest(null).execute();
        waitFor(() -> "1".equals(user.getIs_validated()));
        return user;
    }

    /** The session the start-up screen fetches (cart and order requests send it). */
    @Before
    public void session() {
        if (AppConfig.sessionId == null) {
            new SessionRequest().execute();
            waitFor(() -> AppConfig.sessionId != null);
        }
    }

    private final List<String> added = new ArrayList<>();

    /** Takes out of the cart what the test put in and did not order, then logs out. */
    @After
    public void logout() {
        if (!added.isEmpty()) {
            boolean[] done = new boolean[1];
            new DelCartRequest(TextUtils.join(",", added), r -> done[0] = true).execute();
            waitFor(() -> done[0]);
        }
        AppConfig.setCurrentUser(null);
        AppConfig.mainTab = 0;
    }

    /** Puts one of a goods in the cart through the app's request; its rec id. */
    String addToCart(String gid) {
        String[] rec = new String[1];
        new AddToCartRequest(gid, "", "1", r -> rec[0] = field(r, "rec_id")).execute();
        waitFor(() -> rec[0] != null);
        added.add(rec[0]);
        return rec[0];
    }

    /** An unpaid order of one goods at address 1, submitted as the confirm-order screen does; {Order_id, Order_sn, Order_amount}. */
    String[] newOrder(String gid) {
        String rec = addToCart(gid);
        String[][] order = new String[1][];
        new SubmitOrderRequest("1", rec, "", "不限", "0", "", "", "", "", "", "", "", r -> {
            try {
                JSONObject o = new JSONObject(r).getJSONObject("result").getJSONArray("Message").getJSONObject(0);
                order[0] = new String[]{o.getString("Order_id"), o.getString("Order_sn"), o.getString("Order_amount")};
            } catch (Exception e) {
                order[0] = new String[0];
            }
        }).execute();
        waitFor(() -> order[0] != null);
        return order[0];
    }

    static String field(String response, String key) {
        try {
            return new JSONObject(response).getJSONObject("result").getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first visible TextView whose text holds this text, or null. */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(android.app.Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text) != null;
    }

    /** The list row a view sits in. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
