package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.PaymentActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.DelCartRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Job 17: check out from the cart, confirm the order (address, delivery time), submit to the checkout counter. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest extends OrderJobBase {

    private static final String BEER = "比利时修道院啤酒 330ml";

    /** The cart tab, showing the beer row. */
    private static Activity cart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        AppConfig.networkType = 2;
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        assertTrue(waitFor(() -> text(main.getWindow().getDecorView(), BEER) != null));
        return main;
    }

    private static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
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
        row(text(main.getWindow().getDecorView(), BEER)).findViewById(R.id.frame_chb_product).performClick();
        main.findViewById(R.id.tv_checkout).performClick();
        Intent confirm = started(main, PaymentActivity.class);
        assertEquals(rec, confirm.getStringExtra("rec_id_list"));
        assertFalse(confirm.getBooleanExtra("Is_HaiTao", true));

        Activity payment = launch(confirm);
        TextView price = (TextView) payment.findViewById(R.id.shopping_priceCount);
        // 22.00 of beer and Beijing's 8.00 freight (the default address), summed by the shop
        assertTrue(waitFor(() -> price.getText().toString().contains("30.00")));
        assertNotNull(text(payment.getWindow().getDecorView(), BEER));
        payment.findViewById(R.id.shopping_btn).performClick();
        Intent counter = started(payment, CheckoutCounterActivity.class);
        assertEquals("30.00", counter.getStringExtra("Order_amount"));
        assertEquals(0, counter.getIntExtra("whereFrom", -1));
        Map<String, String> sent = server.lastParams("Order/SubmitOrder");
        assertEquals(rec, sent.get("rec_ids"));
        assertEquals("1", sent.get("address_id"));
        assertEquals(payment.getString(R.string.send_no_limit), sent.get("best_time"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void checkoutNeedsCheckedGoodsALoginAndAnAddress() {
        String rec = addToCart("202"); // a guest's cart
        Activity guestCart = cart();
        guestCart.findViewById(R.id.tv_checkout).performClick();
        assertEquals("请勾选商品再提交", toast());
        row(text(guestCart.getWindow().getDecorView(), BEER)).findViewById(R.id.frame_chb_product).performClick();
        guestCart.findViewById(R.id.tv_checkout).performClick();
        started(guestCart, newLoginActivity.class);
        boolean[] removed = new boolean[1];
        new DelCartRequest(rec, r -> removed[0] = true).execute();
        waitFor(() -> removed[0]);

        login();
        Intent confirm = new Intent("com.draranix.pssc.activity.PaymentActivity").putExtra("rec_id_list", addToCart("202")).putExtra("Is_HaiTao", false);
        PaymentActivity payment = (PaymentActivity) launch(confirm);
        assertTrue(waitFor(() -> payment.findViewById(R.id.tv_username) != null));
        // the user opens the address picker and backs out of it without choosing
        row(payment.findViewById(R.id.tv_username)).performClick();
        Intent pick = shadowOf(payment).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> picker = Robolectric.buildActivity(target(pick), pick).setup();
        assertTrue(waitFor(() -> shows(picker.get(), "王小明")));
        picker.get().onBackPressed();
        shadowOf(payment).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        Map<String, String> before = server.lastParams("Order/SubmitOrder");
        payment.findViewById(R.id.shopping_btn).performClick();
        assertEquals(payment.getString(R.string.address_consignee_select), toast());
        settle(300);
        assertSame(before, server.lastParams("Order/SubmitOrder"));
    }
}
