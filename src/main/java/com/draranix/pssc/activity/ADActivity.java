/*
 * Full-screen promotional popup. It shows a bitmap passed in the launch Intent, opens the
 * promotion list for the passed promotion id when the image is tapped, and closes on the close
 * button. Page timing is reported to MobclickAgent between onResume and onPause.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;

public class ADActivity extends Activity implements View.OnClickListener {

    private String promId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The requestFeature call above has to come before super.onCreate and setContentView,
        // because window features must be requested before any content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, the bitmap is null and the image shows nothing. prom_id may
            // also be null, which openPromotion treats as having no target.
            Bitmap bitmap = (Bitmap) intent.getParcelableExtra("popupbitmap");
            ImageView mainImage = (ImageView) findViewById(R.id.img_activity_ad_main);
            mainImage.setImageBitmap(bitmap);
            promId = intent.getStringExtra("prom_id");
        }

        findViewById(R.id.img_activity_ad_close).setOnClickListener(this);
        findViewById(R.id.img_activity_ad_main).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_ad_main:
                openPromotion();
                break;
            case R.id.img_activity_ad_close:
                finish();
                break;
            default:
                break;
        }
    }

    private void openPromotion() {
        // With an empty or missing promId, a tap on the image does nothing and the popup stays
        // open.
        if (!TextUtils.isEmpty(promId)) {
            PromotionListActivity.start(this, promId, "0", false);
            // 结束弹窗
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
