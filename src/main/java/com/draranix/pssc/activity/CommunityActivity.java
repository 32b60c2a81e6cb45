package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.support.v4.app.al;

import com.draranix.pssc.R;
import com.draranix.pssc.fragment.CommunityFragment;

/**
 * 社区界面
 * Project: pssc
 * Package: com.draranix.pssc.activity
 */
public class CommunityActivity extends ac implements CommunityFragment.OnBackClickListener{
    public static void launch(Context context){
        Intent intent = new Intent(context, CommunityActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community);
        al transaction = j().a();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setBackListener(CommunityActivity.this);
        transaction.b(R.id.frame_container, fragment);
        transaction.h();
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
