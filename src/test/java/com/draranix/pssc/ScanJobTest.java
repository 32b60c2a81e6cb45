/*
 * Drives the wine-label scan from the main screen's bottom bar through the camera permission, an
 * album or camera photo, the edit screen's upload and the result screens, and on to the goods
 * detail's cart and favourite actions; it also drives the full-screen photo viewer. Each step
 * takes the next intent started by the current activity from its Robolectric shadow and launches
 * it, and each read consumes that intent, so clicks and reads must keep this order. The user logs
 * in through WalletJobTest.logIn and is logged out after every test. labelPhoto writes the picture
 * into the file the camera intent names, and scan chains all the steps into the screen the search
 * ends on.
 */
package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.ScanWineLabelsActivity;
import com.draranix.pssc.activity.WineLabelsEditActivity;
import com.draranix.pssc.activity.WineLabelsResultActivity;
import com.draranix.pssc.activity.WineLabelsResultFailedActivity;
import com.draranix.pssc.activity.tools.PhotoViewDetailActivity;
import com.draranix.pssc.app.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/** Scan a wine label (39) from the bottom bar, and the full-screen photo viewer (44). */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest extends AppTestBase {

    /**
     * The one permission name used both to deny and to grant the camera on the shadow application.
     */
    private static final String CAMERA = "android.permission.CAMERA";

    @After
    public void logOut() {
        // Runs after every test, so a logged-in user is not carried into the next one.
        AppConfig.setCurrentUser(null);
    }

    private static MainActivity main() {
        // Granted before the activity is built, so its setup runs with this permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.draranix.pssc.activity.MainActivity")).setup();
        return c.get();
    }

    @Test
    public void scanFromTheBottomBarPicksAPhotoAndSearchesIt() throws Exception {
        logIn("1001");
        // without the camera the app asks for it; a refusal is explained
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        MainActivity main = main();
        main.findViewById(R.id.bottom_ll5).performClick();
        // With the camera denied, the scan button's click starts the system permission request
        // instead of the scan screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // Robolectric gives no answer to the request, so the denial is delivered to the activity
        // directly.
        main.onRequestPermissionsResult(45, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请先在设置-应用-示例应用中，授予应用访问相机权限", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main.findViewById(R.id.bottom_ll5).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanWineLabelsActivity.class, target(scanIntent));
        Activity scan = launch(scanIntent);

        // a label photo from the album
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "label" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 200x300 bitmap saved as a JPEG at quality 90.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        scan.findViewById(R.id.btn_scan_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with the picked file's Uri as the result data.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(WineLabelsEditActivity.class, target(editIntent));
        // The edit screen receives the file's path and type 1 for a photo from the album.
        assertEquals(photo.getPath(), editIntent.getStringExtra("path"));
        assertEquals(1, editIntent.getIntExtra("type", -1));

        Activity edit = launch(editIntent);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.re_select), ((TextView) edit.findViewById(R.id.tv_retry)).getText().toString());
        // "re-select" for an album photo opens the picker again, here
        edit.findViewById(R.id.tv_retry).performClick();
        // From the edit screen the picker is started for a result through ACTION_CHOOSER, not the
        // ACTION_PICK used on the scan screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        edit.findViewById(R.id.rl_action).performClick();
        // The upload runs asynchronously, and the edit screen finishes only once the search has
        // answered.
        assertTrue(waitFor(edit::isFinishing));
        // The recorded img parameter is checked only by its ending, "bytes)".
        assertTrue(server.lastParams("Common/Imageseach").get("img").endsWith("bytes)"));
        // The search carries the uid that logIn set.
        assertEquals("1001", server.lastParams("Common/Imageseach").get("uid"));
        Intent result = shadowOf(edit).getNextStartedActivity();
        // a black photo is no wine's label: nothing found, the shop's recommendations instead
        assertEquals(WineLabelsResultFailedActivity.class, target(result));
        Activity failed = launch(result);
        assertTrue(WalletJobTest.find(failed, RuntimeEnvironment.getApplication().getString(R.string.scan_failed)) != null);
        // The recommendations below the failure message hold at least one item.
        assertTrue(((RecyclerView) failed.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
    }

    /** A photo of a wine's label, as the stand-in serves the label (through the proxy), saved where the camera is told to. */
    private static void labelPhoto(String goodsId, File photo) throws Exception {
        byte[] png;
        // Reads the whole stream: with the \A delimiter, next() returns everything up to the end
        // of input.
        try (InputStream in = new URL("http://images.shop.example/label/" + goodsId + ".png").openStream()) {
            // ISO-8859-1 maps each byte to one char and back, so the PNG's bytes survive the round
            // trip through a String unchanged.
            png = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1");
        }
        Bitmap label = BitmapFactory.decodeByteArray(png, 0, png.length);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 775 px wide: the crop window keeps 80% of it, the 620 px the upload is scaled to, so the upload keeps
            // the photo's pixels (Robolectric's bitmaps lose them in a scaled copy)
            Bitmap.createScaledBitmap(label, 775, 400, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** From the bottom bar's scan button, a photo taken of a wine's label (the same file each time) is searched; the screen it leads to. */
    private static Activity scan(String goodsId) throws Exception {
        // With the camera granted, the click goes straight to the scan screen and no permission
        // request comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainActivity main = main();
        main.findViewById(R.id.bottom_ll5).performClick();
        Activity scan = launch(shadowOf(main).getNextStartedActivity());
        scan.findViewById(R.id.btn_scan_take).performClick();
        Intent take = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The photo is written to the path of the EXTRA_OUTPUT Uri before the result is delivered,
        // as a camera app would do.
        labelPhoto(goodsId, new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera's result carries no data; the screen has to read the file it named.
        shadowOf(scan).receiveResult(take, Activity.RESULT_OK, null);
        Activity edit = launch(shadowOf(scan).getNextStartedActivity());
        edit.findViewById(R.id.rl_action).performClick();
        assertTrue(waitFor(edit::isFinishing));
        return launch(shadowOf(edit).getNextStartedActivity());
    }

    /** The detail a result row opens, once the shop's answer is shown. */
    private static Activity detail(Activity result, int row) {
        ((RecyclerView) result.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // The detail loads asynchronously, so this waits until the goods name has text.
        Activity detail = launch(shadowOf(result).getNextStartedActivity());
        assertTrue(waitFor(() -> ((TextView) detail.findViewById(R.id.tv_goods_name)).length() > 0));
        return detail;
    }

    @Test
    public void aLabelPhotoFindsItsWineWhoseDetailAddsToCartOrIsWanted() throws Exception {
        // A fresh user id is logged in, and its uid is kept to query that user's favourites later.
        String uid = logIn(WalletJobTest.newUserId()).getuId();
        Activity result = scan("101");
        assertEquals(WineLabelsResultActivity.class, result.getClass());
        // Row 0 is the header, so row 1 is the wine that was found.
        assertEquals(2, ((RecyclerView) result.findViewById(R.id.recycler)).getAdapter().getItemCount()); // the header and the one wine
        Activity detail = detail(result, 1);
        assertEquals("波尔多干红葡萄酒 2015", ((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_goods_price)).getText().toString().endsWith("128.00")); // its sale price
        // a wine the shop sells itself: add to cart
        detail.findViewById(R.id.tv_add_cart).performClick();
        // The toast text is compared with the add_success string resource.
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.add_success).equals(toast())));
        assertEquals("101", server.lastParams("Cart/AddCart").get("gid"));

        // a second photo (the same file) of a cross-border wine: 想喝 puts it among the favourites, and the detail shows it wanted from then on
        result = scan("104");
        detail = detail(result, 1);
        // The icon is identified by the resource id its drawable was created from.
        assertEquals(R.mipmap.commodity_love_default, wantIcon(detail));
        detail.findViewById(R.id.rl_favorite).performClick();
        // An effectively final copy of detail, so the lambda below can use it.
        Activity wanting = detail;
        assertTrue(waitFor(() -> wantIcon(wanting) == R.mipmap.commodity_love_selected));
        // Queries the server directly for this uid's favourites, so the favourite must have been
        // stored there and not only shown on screen.
        assertTrue(WalletJobTest.post("User/GetCollectGoods", "uid", uid).toString().contains("\"Goods_id\":\"104\""));
        // A new detail opened from the same row shows the wine as wanted from the start.
        assertEquals(R.mipmap.commodity_love_selected, wantIcon(detail(result, 1)));
    }

    private static int wantIcon(Activity detail) {
        // getCreatedFromResId is the shadow's record of the resource the drawable was loaded from.
        return shadowOf(((ImageView) detail.findViewById(R.id.img_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void photoViewerShowsThePageAmongAllAndCloses() {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("http://images.shop.example/goods/101.png",
                "http://images.shop.example/goods/102.png", "http://images.shop.example/goods/103.png"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the viewer at index 1 of the three photos.
        PhotoViewDetailActivity.start(from, photos, 1);
        Activity viewer = launch(shadowOf(from).getNextStartedActivity());
        TextView page = (TextView) viewer.findViewById(R.id.tv_page_num);
        // The label counts pages from 1, so index 1 of 3 reads "2/3".
        assertEquals("2/3", page.getText().toString());
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Moving the pager to index 2 updates the label at once, with no waiting.
        assertEquals("3/3", page.getText().toString());
        viewer.findViewById(R.id.img_close).performClick();
        // The close button finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
