/*
 * Hosts a single CommunityFragment in frame_container and closes when that fragment reports its
 * back action.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.draranix.pssc.R;
import com.draranix.pssc.fragment.CommunityFragment;

/**
 * 社区界面
 * Project: pssc
 * Package: com.draranix.pssc.activity
 */
public class CommunityActivity extends FragmentActivity implements CommunityFragment.OnBackClickListener{
    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, CommunityActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CommunityFragment fragment = new CommunityFragment();
        // The fragment calls onBackClick on this activity, which finishes it; the listener is set
        // before the fragment is committed.
        fragment.setBackListener(CommunityActivity.this);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
