package org.videolan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the VideoLAN (VLC) player activity (no registry serves it): shows the title and the URL
 * it was given instead of playing.
 */
public class VideoPlayerActivity extends Activity {

    public static void start(Context context, String location, String title, boolean fromStart) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("itemLocation", location);
        intent.putExtra("itemTitle", title);
        intent.putExtra("fromStart", fromStart);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("itemTitle") + "\n" + getIntent().getStringExtra("itemLocation"));
        setContentView(text);
    }
}
