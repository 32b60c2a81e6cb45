/*
 * Drives the order payment screens end to end. Each test logs in, makes an order with newOrder,
 * and opens the checkout counter, the pay-again screen or the payment-failed screen. It then
 * clicks a payment choice and checks the requests recorded through server.lastParams, along with
 * the dialogs, toasts and activities the app started. In the order array, index 0 is the id, 1 the
 * order number and 2 the amount, which the assertions compare with order_id, order_sn and
 * total_fee. Helpers poll the UI through waitFor, so each test must choose a method before
 * pressing pay and only then look for the failure dialog or the next screen.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.PaymentErrorActivity;
import com.draranix.pssc.activity.RePaymentActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.request.CancelOrderRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.UrlUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 18: pay an order at the checkout counter. The billing stand-ins never pay, so the app's failure path shows. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends OrderJobBase {

    /** The counter as the confirm-order screen opens it for a new order. */
    private static Activity counter(String[] order) {
        // A bare host activity is set up only so CheckoutCounterActivity.start has something to
        // start from; the intent it records is taken from the host's shadow and launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The trailing 0 is passed as given; the three strings are the order's id, number and
        // amount.
        CheckoutCounterActivity.start(host, order[0], order[1], order[2], 0);
        Activity counter = launch(shadowOf(host).getNextStartedActivity());
        RadioButton alipay = (RadioButton) counter.findViewById(R.id.radiobtn_alipay);
        // Returning only once the Alipay button is both shown and checked means callers never
        // click before the payment list has loaded.
        assertTrue(waitFor(() -> alipay.isShown() && alipay.isChecked())); // the order's own method
        return counter;
    }

    /**
     * Waits for a showing dialog newer than before that has the pay-later button, so a retry's
     * dialog is told apart from the one already open; null accepts the first such dialog. The wait
     * is not asserted, so when no dialog comes the lines below fail instead.
     */
    private static Dialog payFailedDialog(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_later) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.tv_pay_later));
        return dialog;
    }

    /**
     * Alipay from the counter: the first attempt and a pay-now retry each give a new failure
     * dialog, and pay later opens the order detail.
     */
    @Test
    public void alipayAnswersUnpaidSoTheCounterOffersPayLaterOrNow() {
        login();
        String[] order = newOrder("102");
        Activity counter = counter(order);
        assertTrue(shows(counter, order[1]));
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Dialog failed = payFailedDialog(null);
        // The Alipay parameters were asked for with this order's id, so the failure came after the
        // shop was reached.
        assertEquals(order[0], server.lastParams("Pay/GetAliPayParam").get("order_id"));
        // pay now: tried again, unpaid again
        failed.findViewById(R.id.tv_pay_rightnow).performClick();
        Dialog again = payFailedDialog(failed);
        // pay later: the order's detail, still waiting for payment
        again.findViewById(R.id.tv_pay_later).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyOrderInfoActivity.class, target(detail));
        assertEquals(order[0], detail.getStringExtra("orderId"));
        // Pay later also finishes the counter, not only starts the detail screen.
        assertTrue(counter.isFinishing());
        Activity info = launch(detail);
        // The loaded detail shows the unpaid status, so neither failed attempt changed the order's
        // state.
        assertTrue(waitFor(() -> shows(info, "待付款")));
    }

    /**
     * A new method is first set on the order at the shop. A cancelled order can't take the change,
     * and the counter then clears the choice.
     */
    @Test
    public void counterChangesTheMethodOnTheShopFirstAndNeedsOne() {
        login();
        // cash on delivery: the shop switches the order to it, and the counter opens the order
        String[] order = newOrder("102");
        Activity counter = counter(order);
        counter.findViewById(R.id.radiobtn_default).performClick();
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Intent[] detail = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled for, since a lambda may
        // only capture effectively final locals.
        assertTrue(waitFor(() -> (detail[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(MyOrderInfoActivity.class, target(detail[0]));
        // Choosing radiobtn_default sends payid 5 to changeOrderPay before the detail opens.
        assertEquals("5", server.lastParams("Order/changeOrderPay").get("payid"));
        Activity info = launch(detail[0]);
        assertTrue(waitFor(() -> shows(info, "货到付款")));

        // an order cancelled meanwhile can't change its method: the choice is cleared, and paying asks for one
        String[] cancelled = newOrder("102");
        Activity counter2 = counter(cancelled);
        // The order is cancelled through the app's own request while the counter stays open, so
        // the counter still treats it as payable.
        new CancelOrderRequest(cancelled[0], DialogUtil.getDialog(counter2)).execute();
        // This wait is not asserted; settle then gives the cancel's response time to arrive before
        // the method is changed.
        waitFor(() -> server.lastParams("Order/CancelOrder") != null && cancelled[0].equals(server.lastParams("Order/CancelOrder").get("orderid")));
        settle(300);
        counter2.findViewById(R.id.radiobtn_union).performClick();
        counter2.findViewById(R.id.tv_pay_immediate).performClick();
        String changeError = counter2.getString(R.string.payment_info_change_error);
        assertTrue(waitFor(() -> changeError.equals(toast())));
        // The failed change has unchecked the union button, so the next pay press has no method.
        assertFalse(((RadioButton) counter2.findViewById(R.id.radiobtn_union)).isChecked());
        counter2.findViewById(R.id.tv_pay_immediate).performClick();
        // With nothing chosen the prompt toast comes at once, so this check needs no waitFor.
        assertEquals(counter2.getString(R.string.payment_info_select), toast());
    }

    @Test
    public void wechatAsksTheShopForTheOrdersParametersAndItsReportReachesTheCounter() {
        login();
        String[] order = newOrder("102");
        Activity counter = counter(order);
        RadioButton wx = (RadioButton) counter.findViewById(R.id.radiobtn_wx);
        assertEquals("微信支付", wx.getText().toString()); // the shop's label
        wx.performClick();
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Dialog failed = payFailedDialog(null);
        // The counter first sets payid 26 on the order, then asks GetWxPayParam for the WeChat
        // parameters.
        assertEquals("26", server.lastParams("Order/changeOrderPay").get("payid"));
        assertEquals(order[1], server.lastParams("Pay/GetWxPayParam").get("order_sn"));
        // total_fee is the amount in cents, rounded: an amount of "12.34" times 100 is
        // 1233.9999999999998, which Math.round turns into 1234.
        assertEquals(String.valueOf(Math.round(Double.parseDouble(order[2]) * 100)), server.lastParams("Pay/GetWxPayParam").get("total_fee"));
        wechatReports(BaseResp.ErrCode.ERR_USER_CANCEL); // cancelled: unpaid again
        payFailedDialog(failed);
        // A cancelled report leaves the counter open for another try.
        assertFalse(counter.isFinishing());
        wechatReports(BaseResp.ErrCode.ERR_OK); // paid: the paid image, then the order's detail
        // Success is a toast with a view rather than text, so a non-null getView marks the paid
        // toast.
        assertNotNull(ShadowToast.getLatestToast().getView());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyOrderInfoActivity.class, target(detail));
        assertEquals(order[0], detail.getStringExtra("orderId"));
        assertTrue(counter.isFinishing());
    }

    /** WeChat reports a payment by starting the app's wxapi.WXPayEntryActivity with its PayResp. */
    private static void wechatReports(int errCode) {
        // Builds the PayResp bundle as the WeChat SDK sends one, with the SDK's message token set,
        // then has MMessageActV2 start the app's entry activity with it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The entry activity is taken from the application shadow and run; finishing proves it
        // handled the response.
        Activity entry = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    /**
     * Both the pay-again and the payment-failed screen preselect the order's Alipay method, so
     * paying must not send another changeOrderPay.
     */
    @Test
    public void payingAgainWithTheOrdersOwnMethodPaysWithoutChangingIt() {
        login();
        String[] order = newOrder("102");
        // Kept before paying so assertSame can show that no later changeOrderPay request replaced
        // it.
        Map<String, String> changed = server.lastParams("Order/changeOrderPay");
        // Each row is a screen selector, 0 for the pay-again screen and 1 for the payment-failed
        // screen, and that screen's pay button id.
        int[][] screens = {{0, R.id.re_payment_submit}, {1, R.id.txt_payment_error_btn2}};
        for (int[] screen : screens) {
            // Toasts are reset per screen so the first screen's cancel toast can't satisfy the
            // second screen's wait.
            ShadowToast.reset();
            Activity pay = launch(new Intent(RuntimeEnvironment.getApplication(), screen[0] == 0 ? RePaymentActivity.class : PaymentErrorActivity.class)
                    .putExtra("orderId", order[0]));
            RadioButton alipay = (RadioButton) pay.findViewById(R.id.payment_alipay);
            assertTrue(waitFor(() -> alipay.isChecked()));
            pay.findViewById(screen[1]).performClick();
            String cancelled = pay.getString(R.string.payment_canceled_by_user); // the Alipay stand-in's answer
            assertTrue(waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast())));
            assertSame(changed, server.lastParams("Order/changeOrderPay"));
            // The pay list for these screens is requested over https.
            assertTrue(server.lastUrl("Order/GetPayList").startsWith("https://"));
        }
    }

    /**
     * With order id 0 the shop has no order to load, so both pay buttons must start nothing and
     * leave the screen open.
     */
    @Test
    public void payingAgainWithoutALoadedOrderDoesNothing() {
        login();
        int[][] screens = {{0, R.id.re_payment_submit}, {1, R.id.txt_payment_error_btn2}};
        for (int[] screen : screens) {
            ShadowToast.reset();
            Activity pay = launch(new Intent(RuntimeEnvironment.getApplication(), screen[0] == 0 ? RePaymentActivity.class : PaymentErrorActivity.class)
                    .putExtra("orderId", "0"));
            pay.findViewById(screen[1]).performClick(); // still loading
            // The shop's answer for the missing order arrives as a toast; only after it is the
            // second press tried.
            assertTrue(waitFor(() -> "订单不存在".equals(toast())));
            pay.findViewById(screen[1]).performClick(); // the shop has no such order
            assertFalse(pay.isFinishing());
            assertNull(shadowOf(pay).getNextStartedActivity());
        }
    }

    /**
     * A bank method set on the order is kept on the pay-again screen, and the payment-failed
     * screen keeps Alipay across a recreation.
     */
    @Test
    public void payingAgainKeepsABankMethodAndTheOrdersMethodAfterARotation() throws Exception {
        login();
        String[] bank = newOrder("102");
        // The order is moved to payid 32 on the shop directly, before any screen loads it.
        WalletJobTest.post("Order/changeOrderPay", "uid", "1001", "orderid", bank[0], "payid", "32");
        // pay again: the order's bank is chosen, and paying opens that bank's page
        Activity again = launch(new Intent(RuntimeEnvironment.getApplication(), RePaymentActivity.class).putExtra("orderId", bank[0]));
        // The check expects the radio group's checked id to equal the payid itself, 32.
        assertTrue(waitFor(() -> ((android.widget.RadioGroup) again.findViewById(R.id.re_payment_layout_payment)).getCheckedRadioButtonId() == 32));
        again.findViewById(R.id.re_payment_submit).performClick();
        assertTrue(waitFor(() -> server.lastParams("Pay/GetBankPayParam") != null && bank[0].equals(server.lastParams("Pay/GetBankPayParam").get("orderid"))));
        // The bank parameters are asked for with the same payid 32 the order carries.
        assertEquals("32", server.lastParams("Pay/GetBankPayParam").get("payid"));
        // the payment-failed screen shows that order, though it has no button for a bank
        Activity failed = launch(new Intent(RuntimeEnvironment.getApplication(), PaymentErrorActivity.class).putExtra("orderId", bank[0]));
        assertTrue(waitFor(() -> shows(failed, bank[1])));

        // turned, it still pays with the order's own method
        String[] order = newOrder("102");
        // Kept after this order was made so assertSame at the end shows the recreated screen sent
        // no method change.
        Map<String, String> changed = server.lastParams("Order/changeOrderPay");
        org.robolectric.android.controller.ActivityController<PaymentErrorActivity> page = Robolectric.buildActivity(PaymentErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentErrorActivity.class).putExtra("orderId", order[0])).setup();
        assertTrue(waitFor(() -> ((RadioButton) page.get().findViewById(R.id.payment_alipay)).isChecked()));
        // recreate destroys the activity and builds a new one, as a rotation does; page.get() now
        // returns the new instance.
        page.recreate();
        assertTrue(waitFor(() -> shows(page.get(), order[1])));
        // Reset so only a toast from the rebuilt screen's pay press can pass the wait below.
        ShadowToast.reset();
        page.get().findViewById(R.id.txt_payment_error_btn2).performClick();
        String cancelled = page.get().getString(R.string.payment_canceled_by_user);
        assertTrue(waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast())));
        assertSame(changed, server.lastParams("Order/changeOrderPay"));
    }

    /**
     * WeChat is chosen and pay pressed, but the screen is destroyed before the method change
     * answers; no WeChat parameter request may follow.
     */
    @Test
    public void aMethodChangeAnsweredAfterThePaymentFailedScreenClosedPaysNothing() {
        login();
        String[] order = newOrder("102");
        org.robolectric.android.controller.ActivityController<PaymentErrorActivity> page = Robolectric.buildActivity(PaymentErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentErrorActivity.class).putExtra("orderId", order[0])).setup();
        assertTrue(waitFor(() -> shows(page.get(), order[1])));
        // The last WeChat parameter request before the click; it must still be the last one at the
        // end.
        Map<String, String> wechat = server.lastParams("Pay/GetWxPayParam");
        page.get().findViewById(R.id.payment_wx).performClick();
        // AsyncTasks are queued on a paused executor, so the change request stays pending until
        // runAll.
        org.robolectric.android.util.concurrent.PausedExecutorService held = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held);
        try {
            page.get().findViewById(R.id.txt_payment_error_btn2).performClick();
            page.pause().stop().destroy(); // left while the shop changes the method
            // Running the queued work now delivers the change's answer to a destroyed screen.
            held.runAll();
            settle(300);
        } finally {
            // The normal executor is restored even when an assertion fails, so later tests run
            // their tasks again.
            org.robolectric.shadows.ShadowPausedAsyncTask.reset();
            held.shutdownNow();
        }
        assertSame(wechat, server.lastParams("Pay/GetWxPayParam"));
    }

    /**
     * Both pay screens choose UnionPay and press pay, and are destroyed while the ticket request
     * is pending; neither may start an activity.
     */
    @Test
    public void aUnionPayTicketAnsweredAfterThePayScreenClosedOpensNothing() {
        login();
        String[] order = newOrder("102");
        org.robolectric.android.controller.ActivityController<PaymentErrorActivity> failed = Robolectric.buildActivity(PaymentErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentErrorActivity.class).putExtra("orderId", order[0])).setup();
        assertTrue(waitFor(() -> shows(failed.get(), order[1])));
        org.robolectric.android.controller.ActivityController<RePaymentActivity> again = Robolectric.buildActivity(RePaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RePaymentActivity.class).putExtra("orderId", order[0])).setup();
        // The pay-again screen's price contains the amount once the order has loaded.
        assertTrue(waitFor(() -> ((android.widget.TextView) again.get().findViewById(R.id.re_payment_order_price)).getText().toString().contains(order[2])));
        // Kept to compare with the last ticket request once all queued work has run.
        Map<String, String> ticket = server.lastParams("Order/GetUnionpayTn");
        failed.get().findViewById(R.id.payment_unmp).performClick();
        again.get().findViewById(R.id.payment_unmp).performClick();
        org.robolectric.android.util.concurrent.PausedExecutorService held = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held);
        try {
            failed.get().findViewById(R.id.txt_payment_error_btn2).performClick();
            again.get().findViewById(R.id.re_payment_submit).performClick();
            held.runAll(); // the shop changes the method; each screen then asks for the UnionPay ticket
            settle(300);
            failed.pause().stop().destroy(); // left while the ticket is on its way
            again.pause().stop().destroy();
            // The second runAll delivers the work still queued after both screens are destroyed.
            held.runAll();
            settle(300);
        } finally {
            org.robolectric.shadows.ShadowPausedAsyncTask.reset();
            held.shutdownNow();
        }
        assertSame(ticket, server.lastParams("Order/GetUnionpayTn"));
        // Neither destroyed screen started an activity from the late answer.
        assertNull(shadowOf(failed.get()).getNextStartedActivity());
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    /**
     * After a recreation the price text must not change, and each later method change must reach
     * the order.
     */
    @Test
    public void aRebuiltPayAgainScreenCountsTheOrderOnceAndKeepsAChangedMethod() {
        login();
        String[] order = newOrder("102");
        org.robolectric.android.controller.ActivityController<RePaymentActivity> page = Robolectric.buildActivity(RePaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RePaymentActivity.class).putExtra("orderId", order[0])).setup();
        android.widget.TextView price = (android.widget.TextView) page.get().findViewById(R.id.re_payment_order_price);
        assertTrue(waitFor(() -> price.getText().toString().contains(order[2])));
        // Kept so the rebuilt screen can be shown not to add the order's amount a second time.
        String shown = price.getText().toString();
        page.recreate(); // the phone turned
        RePaymentActivity pay = page.get();
        // A full second lets any reload started by the recreation finish before comparing.
        settle(1000);
        assertEquals(shown, ((android.widget.TextView) pay.findViewById(R.id.re_payment_order_price)).getText().toString());

        // UnionPay, then back to Alipay: each change reaches the order
        pay.findViewById(R.id.payment_unmp).performClick();
        pay.findViewById(R.id.re_payment_submit).performClick();
        // Choosing UnionPay sends payid 28.
        assertTrue(waitFor(() -> server.lastParams("Order/changeOrderPay") != null && "28".equals(server.lastParams("Order/changeOrderPay").get("payid"))));
        // the screen has taken the change once it asks for the UnionPay ticket
        assertTrue(waitFor(() -> server.lastParams("Order/GetUnionpayTn") != null && order[0].equals(server.lastParams("Order/GetUnionpayTn").get("orderid"))));
        pay.findViewById(R.id.payment_alipay).performClick();
        pay.findViewById(R.id.re_payment_submit).performClick();
        // Going back to Alipay sends payid 3; polling the last value works because it was 28 just
        // before.
        assertTrue(waitFor(() -> "3".equals(server.lastParams("Order/changeOrderPay").get("payid"))));
    }

    @Test
    public void aCrossBorderOrdersCounterOffersNoCashOnDelivery() {
        login();
        identity("110101199001011234"); // cross-border goods need the consignee's ID number
        try {
            Activity counter = counter(newOrder("104"));
            // For the order newOrder makes from "104", the cash on delivery button is not shown.
            assertFalse(counter.findViewById(R.id.radiobtn_default).isShown());
        } finally {
            // The ID number is cleared in finally so later tests see address 1 without it.
            identity("");
        }
    }

    /** Address 1's ID number, saved as the address screen saves it. */
    private static void identity(String id) {
        // Posts the whole address the way the address screen does, with only Identity varying,
        // then blocks until the response listener has run.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        String[] kv = {"address_id", "1", "address", "示例路1号", "consignee", "王小明", "mobile", "13800138000", "Identity", id,
                "province", "2", "city", "21", "district", "212", "uid", "1001", "is_default", "1"};
        // kv alternates key and value, so i steps by two and the array length must stay even.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // A one-element array lets the listener lambda record that the save answered.
        boolean[] saved = new boolean[1];
        new CustomRequest2(params, r -> saved[0] = true, UrlUtil.MY_BTN_ADDRESS).execute();
        assertTrue(waitFor(() -> saved[0]));
    }

    /**
     * A bank choice opens the bank's web page for this order. Its JavaScript bridge and shop_app
     * links only work while a page from the shop's own host is shown.
     */
    @Test
    public void aBankMethodOpensTheBanksPageForTheOrder() {
        login();
        String[] order = newOrder("102");
        Activity counter = counter(order);
        counter.findViewById(R.id.radiobtn_jiaohang).performClick();
        counter.findViewById(R.id.tv_pay_immediate).performClick();
        Intent[] bank = new Intent[1];
        // The bank page is started from the counter itself, so it is read from the counter's
        // shadow, not the application's.
        assertTrue(waitFor(() -> (bank[0] = shadowOf(counter).getNextStartedActivity()) != null));
        assertEquals(com.draranix.pssc.activity.BankPayActivity.class, target(bank[0]));
        Activity page = launch(bank[0]);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The URL must carry payid 32 and this order's number; the URL doubles as the failure
        // message.
        assertTrue(loaded, loaded.contains("payid=32") && loaded.contains("order_sn=" + order[1]));

        // another site's page loses the bridge and its shop_app links do nothing; the shop's page has both
        assertNotNull(shadowOf(web).getJavascriptInterface("wine9_app"));
        String jump = "http://m.shop.example/shop_app?method=jump&page=goods&id=101";
        // A host that only begins with the shop's host name counts as another site, and the bridge
        // is removed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example.other.example/");
        assertNull(shadowOf(web).getJavascriptInterface("wine9_app"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, jump);
        // With the bridge gone the jump link starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        // Loading a page on the shop's host puts the bridge back, and the same jump link then
        // opens the goods detail.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/order.html");
        assertNotNull(shadowOf(web).getJavascriptInterface("wine9_app"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, jump);
        assertEquals(com.draranix.pssc.activity.GoodsDetailInfoActivity.class, target(shadowOf(page).getNextStartedActivity()));
    }
}
