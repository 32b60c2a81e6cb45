package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.request.CancelOrderRequest;
import com.draranix.pssc.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: pay an order at the checkout counter. The billing stand-ins never pay, so the app's failure path shows. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends OrderJobBase {

    /** The counter as the confirm-order screen opens it for a new order. */
    private static Activity counter(String[] order) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckoutCounterActivity.start(host, order[0], order[1], order[2], 0);
        Activity counter = launch(shadowOf(host).getNextStartedActivity());
        RadioButton alipay = (RadioButton) counter.findViewById(R.id.radiobtn_alipay);
        assertTrue(waitFor(() -> alipay.isShown() && alipay.isChecked())); // the order's own method
        return counter;
    }

    private static Dialog payFailedDialog(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_later) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.tv_pay_later));
        return dialog;
    }

    @Test
    public void alipayAnswersUnpaidSoTheCounterOffersPayLaterOrNow() {
        login();
        String[] order = newOrder("102");
        Activity counter = counter(order);
        assertTrue(shows(counter, order[1]));
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Dialog failed = payFailedDialog(null);
        assertEquals(order[0], server.lastParams("Pay/GetAliPayParam").get("order_id"));
        // pay now: tried again, unpaid again
        failed.findViewById(R.id.tv_pay_rightnow).performClick();
        Dialog again = payFailedDialog(failed);
        // pay later: the order's detail, still waiting for payment
        again.findViewById(R.id.tv_pay_later).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyOrderInfoActivity.class, target(detail));
        assertEquals(order[0], detail.getStringExtra("orderId"));
        assertTrue(counter.isFinishing());
        Activity info = launch(detail);
        assertTrue(waitFor(() -> shows(info, "待付款")));
    }

    @Test
    public void counterChangesTheMethodOnTheShopFirstAndNeedsOne() {
        login();
        // cash on delivery: the shop switches the order to it, and the counter opens the order
        String[] order = newOrder("102");
        Activity counter = counter(order);
        counter.findViewById(R.id.radiobtn_default).performClick();
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Intent[] detail = new Intent[1];
        assertTrue(waitFor(() -> (detail[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(MyOrderInfoActivity.class, target(detail[0]));
        assertEquals("5", server.lastParams("Order/changeOrderPay").get("payid"));
        Activity info = launch(detail[0]);
        assertTrue(waitFor(() -> shows(info, "货到付款")));

        // an order cancelled meanwhile can't change its method: the choice is cleared, and paying asks for one
        String[] cancelled = newOrder("102");
        Activity counter2 = counter(cancelled);
        new CancelOrderRequest(cancelled[0], DialogUtil.getDialog(counter2)).execute();
        waitFor(() -> server.lastParams("Order/CancelOrder") != null && cancelled[0].equals(server.lastParams("Order/CancelOrder").get("orderid")));
        settle(300);
        counter2.findViewById(R.id.radiobtn_union).performClick();
        counter2.findViewById(R.id.tv_pay_immediate).performClick();
        String changeError = counter2.getString(R.string.payment_info_change_error);
        assertTrue(waitFor(() -> changeError.equals(toast())));
        assertFalse(((RadioButton) counter2.findViewById(R.id.radiobtn_union)).isChecked());
        counter2.findViewById(R.id.tv_pay_immediate).performClick();
        assertEquals(counter2.getString(R.string.payment_info_select), toast());
    }

    @Test
    public void wechatAsksTheShopForTheOrdersParametersAndTheSdkCannotPay() {
        login();
        String[] order = newOrder("102");
        Activity counter = counter(order);
        RadioButton wx = (RadioButton) counter.findViewById(R.id.radiobtn_wx);
        assertEquals("微信支付", wx.getText().toString()); // the shop's label
        wx.performClick();
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Dialog failed = payFailedDialog(null);
        assertEquals("26", server.lastParams("Order/changeOrderPay").get("payid"));
        assertEquals(order[1], server.lastParams("Pay/GetWxPayParam").get("order_sn"));
        assertEquals(String.valueOf(Math.round(Double.parseDouble(order[2]) * 100)), server.lastParams("Pay/GetWxPayParam").get("total_fee"));
        failed.findViewById(R.id.tv_pay_later).performClick();
        assertEquals(MyOrderInfoActivity.class, target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void aBankMethodOpensTheBanksPageForTheOrder() {
        login();
        String[] order = newOrder("102");
        Activity counter = counter(order);
        counter.findViewById(R.id.radiobtn_jiaohang).performClick();
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Intent[] bank = new Intent[1];
        assertTrue(waitFor(() -> (bank[0] = shadowOf(counter).getNextStartedActivity()) != null));
        assertEquals(com.draranix.pssc.activity.BankPayActivity.class, target(bank[0]));
        Activity page = launch(bank[0]);
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("payid=32") && loaded.contains("order_sn=" + order[1]));
    }
}
