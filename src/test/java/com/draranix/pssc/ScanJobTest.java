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
import android.net.Uri;
import android.widget.TextView;

import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.ScanWineLabelsActivity;
import com.draranix.pssc.activity.WineLabelsEditActivity;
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
import java.util.ArrayList;
import java.util.Arrays;

/** Scan a wine label (39) from the bottom bar, and the full-screen photo viewer (44). */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest extends AppTestBase {

    private static final String CAMERA = "android.permission.CAMERA";

    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
    }

    private static MainActivity main() {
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
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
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
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        scan.findViewById(R.id.btn_scan_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(WineLabelsEditActivity.class, target(editIntent));
        assertEquals(photo.getPath(), editIntent.getStringExtra("path"));
        assertEquals(1, editIntent.getIntExtra("type", -1));

        Activity edit = launch(editIntent);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.re_select), ((TextView) edit.findViewById(R.id.tv_retry)).getText().toString());
        // "re-select" for an album photo opens the picker again, here
        edit.findViewById(R.id.tv_retry).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        edit.findViewById(R.id.rl_action).performClick();
        assertTrue(waitFor(edit::isFinishing));
        assertTrue(server.lastParams("Common/Imageseach").get("img").endsWith("bytes)"));
        assertEquals("1001", server.lastParams("Common/Imageseach").get("uid"));
        Intent result = shadowOf(edit).getNextStartedActivity();
        // the stand-in reads no labels: nothing found
        assertEquals(WineLabelsResultFailedActivity.class, target(result));
        Activity failed = launch(result);
        assertTrue(WalletJobTest.find(failed, RuntimeEnvironment.getApplication().getString(R.string.scan_failed)) != null);
    }

    @Test
    public void photoViewerShowsThePageAmongAllAndCloses() {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("http://images.shop.example/goods/101.png",
                "http://images.shop.example/goods/102.png", "http://images.shop.example/goods/103.png"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoViewDetailActivity.start(from, photos, 1);
        Activity viewer = launch(shadowOf(from).getNextStartedActivity());
        TextView page = (TextView) viewer.findViewById(R.id.tv_page_num);
        assertEquals("2/3", page.getText().toString());
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
        viewer.findViewById(R.id.img_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
