/*
 * Drives the consignee address screens end to end against the test server. One test logs in and
 * adds an address, passing each save check in turn. It then edits the address, makes it the
 * default and deletes it, checking the parameters each request sent. The other test opens the list
 * with no user. Helpers open the list with fixed extras, press save and expect a given toast, and
 * find a row by its shown text once it appears.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.activity.ConsigneesAddressActivity;
import com.draranix.pssc.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job 24: the consignee addresses: list, add and edit with their checks, set default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest extends OrderJobBase {

    /** The address list as My info opens it. */
    private static Activity addresses() {
        // Each call builds a new list activity, so each later section opens a fresh list instead
        // of reusing one.
        return launch(new Intent(RuntimeEnvironment.getApplication(), ConsigneesAddressActivity.class)
                .putExtra("isFromMyInfo", false).putExtra("isResult", true).putExtra("Is_HaiTao", false));
    }

    /**
     * Clicks the submit menu item and requires exactly the given toast, so each call both submits
     * and checks which message fired.
     */
    private static void save(Activity editor, String expectedToast) {
        shadowOf(editor).clickMenuItem(R.id.submit);
        assertEquals(expectedToast, toast());
    }

    private static View rowOf(Activity list, String name) {
        // Waits for the name to show before locating its row; the name is the failure message if
        // it never appears.
        assertTrue(name, waitFor(() -> shows(list, name)));
        return row(text(list.getWindow().getDecorView(), name));
    }

    @Test
    public void addressIsAddedEditedMadeDefaultAndDeleted() {
        login();
        Activity list = addresses();
        // Waits for an address the logged-in account already has, so the list has loaded before
        // adding.
        assertTrue(waitFor(() -> shows(list, "王小明")));
        shadowOf(list).clickMenuItem(R.id.menu_add);
        Activity editor = launch(shadowOf(list).getNextStartedActivity());
        TextView district = (TextView) editor.findViewById(R.id.consignees_address_district);
        EditText name = (EditText) editor.findViewById(R.id.consignees_address_name), phone = (EditText) editor.findViewById(R.id.consignees_address_phone);
        // Saving an empty form and then filling one field per step walks the checks in the order
        // the editor applies them: name, phone, province, detailed address, phone format.
        save(editor, editor.getString(R.string.commodity_name_is_null));
        name.setText("赵收货");
        save(editor, editor.getString(R.string.mobile_phone_is_null));
        phone.setText("12345");
        save(editor, editor.getString(R.string.province_is_null));
        // the area wheel, from the shop's region lists: its first province, city and district
        assertTrue(waitFor(() -> {
            // Clicking repeats inside the wait until an AlertDialog is showing, so the wheel opens
            // only once its region lists are ready.
            district.performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the wheel's first entries writes the district label followed by province,
        // city and district names.
        assertTrue(waitFor(() -> district.getText().toString().equals(editor.getString(R.string.district_select) + "北京 北京市 东城区")));
        save(editor, editor.getString(R.string.address_is_null));
        ((EditText) editor.findViewById(R.id.consignees_address_info)).setText("示例路9号");
        // With every field now filled, the five-digit phone fails the format check.
        save(editor, editor.getString(R.string.mobile_phone_format));
        // Dashes are accepted: the request's mobile below carries the digits only.
        phone.setText("138-0013-9000");
        shadowOf(editor).clickMenuItem(R.id.submit);
        assertTrue(waitFor(editor::isFinishing));
        assertEquals(editor.getString(R.string.save_success), toast());
        Map<String, String> added = server.lastParams("User/ModifyAddress");
        assertEquals("13800139000", added.get("mobile"));
        // The region ids sent for the wheel's first entries, joined in province, city, district
        // order.
        assertEquals("2,21,211", added.get("province") + "," + added.get("city") + "," + added.get("district"));
        // No address_id marks a new address; the edit below must send one.
        assertFalse(added.containsKey("address_id"));

        // edit it: the name changes, the stored phone is kept as shown
        Activity list2 = addresses();
        rowOf(list2, "赵收货").findViewById(R.id.consigness_address_item_update).performClick();
        Activity edit = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EditText editName = (EditText) edit.findViewById(R.id.consignees_address_name);
        assertEquals("赵收货", editName.getText().toString());
        // The phone shows as stored, without dashes, and is sent unchanged on save.
        assertEquals("13800139000", ((EditText) edit.findViewById(R.id.consignees_address_phone)).getText().toString());
        editName.setText("赵收货人");
        shadowOf(edit).clickMenuItem(R.id.submit);
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("13800139000", server.lastParams("User/ModifyAddress").get("mobile"));
        String id = server.lastParams("User/ModifyAddress").get("address_id");
        // An edit sends the address's id, which the default and delete requests below must repeat.
        assertFalse(id == null || id.isEmpty());

        // make it the default
        Activity list3 = addresses();
        rowOf(list3, "赵收货人").findViewById(R.id.consignees_address_default).performClick();
        // Making an address the default finishes the list, and the current user then carries that
        // address id.
        assertTrue(waitFor(list3::isFinishing));
        assertEquals(id, server.lastParams("User/SetDefaultAddress").get("addressid"));
        assertEquals(id, AppConfig.getCurrentUser().getAddress_id());

        // delete it
        Activity list4 = addresses();
        rowOf(list4, "赵收货人").findViewById(R.id.consigness_address_item_delete).performClick();
        // The delete button first shows a confirmation dialog whose content is the delete hint.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(list4.getString(R.string.delete_address_hint), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(list4::isFinishing));
        assertEquals(list4.getString(R.string.delete_success), toast());
        assertEquals(id, server.lastParams("User/DelAddress").get("addressid"));
    }

    @Test
    public void addressListNeedsAUser() {
        // the screen finishes in onCreate, so the system goes no further than that
        Activity list = Robolectric.buildActivity(ConsigneesAddressActivity.class, new Intent().putExtra("isResult", true)).create().get();
        assertEquals(list.getString(R.string.relog_please), toast());
        assertTrue(list.isFinishing());
    }
}
