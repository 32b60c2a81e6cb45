/*
 * Robolectric tests drive checkout against the server reached through the inherited server field.
 * The cart passes checked goods to the confirm-order screen, which submits the order and opens the
 * checkout counter. Each test logs in or stays a guest and fills the cart with addToCart. It then
 * takes each intent a screen starts and launches it as the next screen, so the extras passed
 * between screens are checked on the way. Requests are read back with server.lastParams and
 * server.lastUrl, and toasts with toast(). The coupon, gift-card and invoice screens are launched
 * directly and their result intents inspected.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.MyOrderActivity;
import com.draranix.pssc.activity.PaymentActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.request.DelCartRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Job 17: check out from the cart, confirm the order (address, delivery time), submit to the checkout counter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckoutJobTest extends OrderJobBase {

    /**
     * The row text the cart and the confirm screen show for the goods that addToCart("202") adds;
     * the tests find the beer's row by this text.
     */
    private static final String BEER = "比利时修道院啤酒 330ml";

    /** The cart tab, showing the beer row. */
    private static Activity cart() {
        // The permission is granted before MainActivity is built, so the main screen starts
        // already holding it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // AppConfig.mainTab is static and picks the tab MainActivity opens on, so it must be set
        // before the activity is built.
        AppConfig.mainTab = 2;
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        // The cart loads from the server, so the beer row only exists once waitFor sees it;
        // assertTrue fails the test if it never appears.
        assertTrue(waitFor(() -> text(main.getWindow().getDecorView(), BEER) != null));
        return main;
    }

    /**
     * Returns the intent that activity started for screen, failing with the last toast in the
     * message if none appears.
     */
    private static Intent started(Activity activity, Class<? extends Activity> screen) {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // Each poll removes the next started intent from the queue, so intents for other screens
        // are used up and skipped until one targets screen.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && target(next[0]) == screen);
        assertNotNull(screen.getSimpleName() + " not started; toast: " + toast(), next[0]);
        assertEquals(screen, target(next[0]));
        return next[0];
    }

    @Test
    public void cartCheckoutConfirmsOrderAndOpensTheCounter() {
        login();
        String rec = addToCart("202");
        Activity main = cart();
        // Clicking the checkbox frame in the beer row checks that line; checkout is refused while
        // nothing is checked.
        row(text(main.getWindow().getDecorView(), BEER)).findViewById(R.id.frame_chb_product).performClick();
        main.findViewById(R.id.tv_checkout).performClick();
        Intent confirm = started(main, PaymentActivity.class);
        // rec_id_list must be the cart record id that addToCart returned, which the confirm screen
        // later sends as rec_ids.
        assertEquals(rec, confirm.getStringExtra("rec_id_list"));
        // The default true makes this pass only if Is_HaiTao is present and false.
        assertFalse(confirm.getBooleanExtra("Is_HaiTao", true));

        Activity payment = launch(confirm);
        TextView price = (TextView) payment.findViewById(R.id.shopping_priceCount);
        // 22.00 of beer and Beijing's 8.00 freight (the default address), summed by the shop
        assertTrue(waitFor(() -> price.getText().toString().contains("30.00")));
        assertNotNull(text(payment.getWindow().getDecorView(), BEER));
        // Submitting sends Order/SubmitOrder with the default address and delivery time and opens
        // the counter.
        payment.findViewById(R.id.shopping_btn).performClick();
        Intent counter = started(payment, CheckoutCounterActivity.class);
        assertEquals("30.00", counter.getStringExtra("Order_amount"));
        // The default -1 makes this pass only if whereFrom is present and 0.
        assertEquals(0, counter.getIntExtra("whereFrom", -1));
        Map<String, String> sent = server.lastParams("Order/SubmitOrder");
        assertEquals(rec, sent.get("rec_ids"));
        // Address id 1 is the default address the logged-in user's order is sent to, with no
        // address chosen on screen.
        assertEquals("1", sent.get("address_id"));
        assertEquals(payment.getString(R.string.send_no_limit), sent.get("best_time"));
        // The confirm screen closes itself once the order is submitted.
        assertTrue(payment.isFinishing());
        // backing out of the counter of a new order shows my orders
        Activity counterScreen = launch(counter);
        counterScreen.onBackPressed();
        assertEquals(MyOrderActivity.class, target(shadowOf(counterScreen).getNextStartedActivity()));
    }

    @Test
    public void checkoutNeedsCheckedGoodsALoginAnAddressAndForCrossBorderAnId() {
        // No login() has run yet, so the cart line belongs to a guest.
        String rec = addToCart("202"); // a guest's cart
        Activity guestCart = cart();
        guestCart.findViewById(R.id.tv_checkout).performClick();
        assertEquals("请勾选商品再提交", toast());
        row(text(guestCart.getWindow().getDecorView(), BEER)).findViewById(R.id.frame_chb_product).performClick();
        guestCart.findViewById(R.id.tv_checkout).performClick();
        // Checked goods with no logged-in user send the guest to the login screen instead of the
        // confirm screen.
        started(guestCart, newLoginActivity.class);
        boolean[] removed = new boolean[1];
        // The guest's line is removed so that it does not go into the logged-in user's order; the
        // callback only sets a flag that waitFor polls.
        new DelCartRequest(rec, r -> removed[0] = true).execute(); // the guest's line
        waitFor(() -> removed[0]);

        login();
        // The confirm screen is opened directly with the extras the cart would pass, skipping the
        // cart.
        Intent confirm = new Intent("com.draranix.pssc.activity.PaymentActivity").putExtra("rec_id_list", addToCart("202")).putExtra("Is_HaiTao", false);
        PaymentActivity payment = (PaymentActivity) launch(confirm);
        assertTrue(waitFor(() -> payment.findViewById(R.id.tv_username) != null));
        // the user opens the address picker and backs out of it without choosing
        row(payment.findViewById(R.id.tv_username)).performClick();
        Intent pick = shadowOf(payment).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> picker = Robolectric.buildActivity(target(pick), pick).setup();
        assertTrue(waitFor(() -> shows(picker.get(), "王小明")));
        picker.get().onBackPressed();
        // The picker's result code and intent are handed back to the confirm screen as Android
        // would on return, leaving no address chosen.
        shadowOf(payment).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // This map is the last SubmitOrder request so far; both later assertSame checks pass only
        // if no newer request replaced it.
        Map<String, String> before = server.lastParams("Order/SubmitOrder");
        payment.findViewById(R.id.shopping_btn).performClick();
        assertEquals(payment.getString(R.string.address_consignee_select), toast());
        // Gives any request the click might have started time to reach the server before the
        // check.
        settle(300);
        assertSame(before, server.lastParams("Order/SubmitOrder"));

        // cross-border goods need the consignee's ID number, which the default address lacks
        Intent crossBorder = new Intent("com.draranix.pssc.activity.PaymentActivity").putExtra("rec_id_list", addToCart("104")).putExtra("Is_HaiTao", true);
        PaymentActivity haitao = (PaymentActivity) launch(crossBorder);
        assertTrue(waitFor(() -> shows(haitao, "王小明")));
        haitao.findViewById(R.id.shopping_btn).performClick();
        assertEquals(haitao.getString(R.string.payment_info_need_identity), toast());
        settle(300);
        assertSame(before, server.lastParams("Order/SubmitOrder"));
    }

    /** The shop refuses the default address (here: it knows no such user); the user is told why nothing loads. */
    @Test
    public void refusedAddressIsShownNotSwallowed() {
        // User 9999 is unknown to the server, so loading the default address for it is refused.
        User stranger = new User();
        stranger.setuId("9999");
        stranger.setAddress_id("1");
        AppConfig.setCurrentUser(stranger);
        launch(new Intent("com.draranix.pssc.activity.PaymentActivity").putExtra("rec_id_list", "1").putExtra("Is_HaiTao", false));
        // The refusal reaches the user as the server's login message rather than an empty screen.
        assertTrue(waitFor(() -> "请先登录".equals(toast())));
    }

    /** Job 19: a coupon at checkout, from the usable list or typed in; the confirm-order total drops by it. */
    @Test
    public void couponFromTheListIsCheckedAgainstTheGoodsAndTakenOffTheTotal() {
        login();
        String rec = addToCart("102");
        Activity payment = launch(new Intent("com.draranix.pssc.activity.PaymentActivity").putExtra("rec_id_list", rec).putExtra("Is_HaiTao", false));
        TextView price = (TextView) payment.findViewById(R.id.shopping_priceCount);
        RecyclerView rows = (RecyclerView) payment.findViewById(R.id.recycler_payment);
        // 258.00 is the total before any coupon, the baseline for the 20.00 discount checked at
        // the end.
        assertTrue(waitFor(() -> price.getText().toString().contains("258.00")));
        // The coupon row sits at the bottom of the RecyclerView and is only bound, and so found,
        // once scrolled into view.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // down to the price rows
        assertTrue(waitFor(() -> payment.findViewById(R.id.rl_cash_coupon) != null));
        payment.findViewById(R.id.rl_cash_coupon).performClick();
        Intent pick = shadowOf(payment).getNextStartedActivityForResult().intent;
        // The coupon list receives the order's cart ids, so the server can check each coupon
        // against these goods.
        assertEquals(rec, pick.getStringExtra("rec_ids"));
        // A copy of the picker intent is launched, so the original stays unchanged for
        // receiveResult.
        Activity coupons = launch(new Intent(pick));
        assertTrue(waitFor(() -> shows(coupons, "CP0011")));
        // Using an empty code field gives only the input hint and sends nothing.
        coupons.findViewById(R.id.cash_coupon_use).performClick();
        assertEquals(coupons.getString(R.string.cash_coupon_sn_input_hint), toast());
        ((EditText) coupons.findViewById(R.id.cash_coupon_use_content)).setText("CP9999");
        coupons.findViewById(R.id.cash_coupon_use).performClick();
        assertTrue(waitFor(() -> "优惠券不存在".equals(toast())));
        // Both coupon routes must have been called over HTTPS.
        for (String route : new String[]{"Order/GetAvailableBonusList", "Order/GetAvailableBonus"}) {
            assertTrue(route, server.lastUrl(route).startsWith("https://"));
        }

        ListView list = (ListView) coupons.findViewById(R.id.cash_coupon_use_enable_list);
        View couponRow = row(text(list, "CP0011"));
        // Tapping a listed coupon submits it with Order/BonusSubmitOrder and closes the list with
        // a result.
        list.performItemClick(couponRow, list.getPositionForView(couponRow), 0);
        assertTrue(waitFor(coupons::isFinishing));
        assertEquals(rec, server.lastParams("Order/BonusSubmitOrder").get("rec_ids"));
        // The result carries the coupon code and its amount as a two-string array.
        assertArrayEquals(new String[]{"CP0011", "20.00"}, shadowOf(coupons).getResultIntent().getStringArrayExtra("cashCoupon"));
        shadowOf(payment).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 258.00 minus the coupon's 20.00 gives the 238.00 total.
        assertTrue(waitFor(() -> price.getText().toString().contains("238.00")));
        // The total is computed again by Order/OrderCheckoutNew with the coupon amount as
        // bonus_money.
        assertEquals("20.00", server.lastParams("Order/OrderCheckoutNew").get("bonus_money"));
    }

    /** Job 19: a gift card at checkout: number and password, its balance for this order, the amount used. */
    @Test
    public void giftCardNeedsItsNumberPasswordAndAnAmountWithinBalanceAndPrice() {
        login();
        // The gift-card screen is launched with an order price of 100.0, which caps the amount the
        // card can pay.
        Activity card = launch(new Intent("com.draranix.pssc.activity.PresentUseActivity").putExtra("rec_ids", addToCart("102")).putExtra("price", 100.0));
        EditText number = (EditText) card.findViewById(R.id.present_number), password = (EditText) card.findViewById(R.id.present_password);
        // The fields are checked in order: number, then password, each empty one giving its own
        // hint toast.
        card.findViewById(R.id.present_use).performClick();
        assertEquals(card.getString(R.string.present_number_input_hint), toast());
        number.setText("GC00021");
        card.findViewById(R.id.present_use).performClick();
        assertEquals(card.getString(R.string.present_password_input_hint), toast());
        password.setText("000000");
        card.findViewById(R.id.present_use).performClick();
        // With password 000000 the server refuses the number and password pair.
        assertTrue(waitFor(() -> "礼品卡卡号或密码错误".equals(toast())));
        password.setText("666666");
        card.findViewById(R.id.present_use).performClick();
        // the card holds 150.00, the order 100
        assertTrue(waitFor(() -> shows(card, "本订单可用余额：100.0")));
        EditText amount = (EditText) card.findViewById(R.id.present_price);
        card.findViewById(R.id.present_use_submit).performClick();
        assertEquals(card.getString(R.string.input_money_hint), toast());
        // 120 is above the 100.0 usable balance, so it is refused with a toast.
        amount.setText("120");
        card.findViewById(R.id.present_use_submit).performClick();
        assertEquals("超出使用金额，请重新输入", toast());
        amount.setText("80");
        card.findViewById(R.id.present_use_submit).performClick();
        // 80 is within the 100.0 limit, so the screen closes with result code 200.
        assertTrue(card.isFinishing());
        assertEquals(200, shadowOf(card).getResultCode());
        // The result holds the card number, password and amount as three strings.
        assertArrayEquals(new String[]{"GC00021", "666666", "80"}, shadowOf(card).getResultIntent().getStringArrayExtra("present"));
    }

    /** Job 20: a company VAT invoice: each required field in turn, then the shop's invoice id. */
    @Test
    public void vatInvoiceAsksForEachFieldThenReturnsTheShopsInvoice() {
        login();
        Activity invoice = launch(new Intent("com.draranix.pssc.activity.InvoiceActivity").putExtra("inv_content", "不需要"));
        // The content labels arrive from the server, so the screen is ready once the radio button
        // shows its label.
        assertTrue(waitFor(() -> "明细".equals(((TextView) invoice.findViewById(R.id.radiobtn_drink)).getText().toString())));
        invoice.findViewById(R.id.radiobtn_company).performClick();
        // Parallel arrays: field i, the toast that names it while empty, and the text typed into
        // it.
        int[] fields = {R.id.et_groupe_name, R.id.et_udid, R.id.et_register_addr, R.id.et_register_phone, R.id.et_bank_name, R.id.et_bank_account};
        String[] asked = {"请输入单位名称", "请输入纳税人识别码", "请输入注册地址", "请输入注册电话", "请输入开户银行", "请输入银行账号"};
        String[] typed = {"示例酒业有限公司", "91110000000000000X", "北京市朝阳区示例路2号", "010-12345678", "示例银行", "6222000000000000"};
        // Each click reports the first empty field in order, then that field is filled, so six
        // clicks walk all six fields.
        for (int i = 0; i < fields.length; i++) {
            invoice.findViewById(R.id.tv_sure).performClick();
            assertEquals(asked[i], toast());
            ((EditText) invoice.findViewById(fields[i])).setText(typed[i]);
        }
        // With every field filled the seventh click submits through Order/SubmitOrderInvoice and
        // the screen closes.
        invoice.findViewById(R.id.tv_sure).performClick();
        assertTrue(waitFor(invoice::isFinishing));
        Map<String, String> sent = server.lastParams("Order/SubmitOrderInvoice");
        // A company invoice sends 1 here where the personal test sends 0.
        assertEquals("1", sent.get("Invoice_info"));
        assertEquals("2", sent.get("Value_added_type"));
        assertEquals("明细", sent.get("Invoice_content"));
        Intent result = shadowOf(invoice).getResultIntent();
        assertEquals("公司-" + invoice.getString(R.string.special_invoice), result.getStringExtra("inv_content"));
        assertEquals("明细", result.getStringExtra("inv_detail"));
        // The invoice id comes from the server's answer and must not be empty.
        assertFalse(result.getStringExtra("invoice_id").isEmpty());

        // a common invoice whose name is only spaces passes the screen's check; the shop refuses it
        Activity again = launch(new Intent("com.draranix.pssc.activity.InvoiceActivity").putExtra("inv_content", "公司-" + invoice.getString(R.string.common_invoice)));
        assertTrue(waitFor(() -> shows(again, "明细"))); // company, common: the content shows
        ((EditText) again.findViewById(R.id.et_groupe_name)).setText("  ");
        again.findViewById(R.id.tv_sure).performClick();
        // The name of spaces passes the screen's own empty check, and the server's refusal shows
        // only the try-again toast.
        assertTrue(waitFor(() -> again.getString(R.string.try_again).equals(toast())));
        // A refused invoice keeps the screen open so the user can correct it.
        assertFalse(again.isFinishing());
    }

    /** Job 20: a personal invoice sends the content the user checked, not the first one. */
    @Test
    public void personalInvoiceSendsTheCheckedContent() {
        login();
        Activity invoice = launch(new Intent("com.draranix.pssc.activity.InvoiceActivity").putExtra("inv_content", "不需要"));
        assertTrue(waitFor(() -> "酒水".equals(((TextView) invoice.findViewById(R.id.radiobtn_redwine)).getText().toString())));
        // The content is checked while company is selected, then the switch to personal must keep
        // that choice.
        invoice.findViewById(R.id.radiobtn_company).performClick();
        invoice.findViewById(R.id.radiobtn_redwine).performClick();
        invoice.findViewById(R.id.radiobtn_personal).performClick();
        invoice.findViewById(R.id.tv_sure).performClick();
        assertTrue(waitFor(invoice::isFinishing));
        assertEquals("0", server.lastParams("Order/SubmitOrderInvoice").get("Invoice_info"));
        assertEquals("酒水", server.lastParams("Order/SubmitOrderInvoice").get("Invoice_content"));
        assertEquals("酒水", shadowOf(invoice).getResultIntent().getStringExtra("inv_detail"));
    }
}
