/*
 * Shows a list of grade rows from an image-search result, each row holding a year and the RP, WS,
 * DE and WE values, plus an introduction panel that a tap on its header opens and closes. start
 * passes the GradeBean list under the "data" extra. onCreate runs initToolbar, initData and
 * initViews; initViews reads the list back into the grades field and attaches the inner
 * ScoreAdapter, which reads that field directly, one row per entry.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.domain.ImageSearchInfo;
import com.draranix.pssc.view.recycler.DividerItemDecoration;

import java.io.Serializable;
import java.util.List;

public class WineScoreActivity extends BaseActivity {

    /**
     * Set once in initViews; it is null when the extra is missing, in which case ScoreAdapter
     * reports zero rows.
     */
    private List<ImageSearchInfo.ListBean.GradeBean> grades;
    private RecyclerView recyclerView;

    public static void start(Context context, List<ImageSearchInfo.ListBean.GradeBean> grades) {
        Intent starter = new Intent(context, WineScoreActivity.class);
        // The cast selects the Serializable overload of putExtra; it throws ClassCastException at
        // runtime if the concrete list class does not implement Serializable.
        starter.putExtra("data", (Serializable) grades);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wine_score);
        initToolbar();
        initData();
        initViews();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.partys_score));
        }
    }

    @Override
    protected void initViews() {
        if (getIntent() == null)
            return;
        // Unchecked cast back to the list type; a missing "data" extra gives null here.
        grades = (List<ImageSearchInfo.ListBean.GradeBean>) getIntent().getSerializableExtra("data");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ScoreAdapter adapter = new ScoreAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        findViewById(R.id.rl_score_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the panel between VISIBLE and GONE; a panel in the INVISIBLE state counts
                // as hidden and becomes VISIBLE.
                if (findViewById(R.id.ll_score_introduce).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ll_score_introduce).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_score_introduce).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up only finishes this screen, returning to whatever launched it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so it reads the activity's current grades field on every call
     * instead of holding its own copy.
     */
    class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {

        // creates the holder for one score row
        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the row gets layout parameters from the RecyclerView, while
            // the RecyclerView itself attaches the row.
            return new ScoreViewHolder(LayoutInflater.from(WineScoreActivity.this).inflate(R.layout.adapter_item_wine_score, parent, false));
        }

        // fills one score row
        @Override
        public void onBindViewHolder(ScoreViewHolder holder, int position) {
            // Position indexes grades directly; getItemCount keeps it between 0 and size minus
            // one.
            holder.yearView.setText(grades.get(position).getYear());
            holder.rpView.setText(grades.get(position).getRP());
            holder.wsView.setText(grades.get(position).getWS());
            holder.deView.setText(grades.get(position).getDE());
            holder.weView.setText(grades.get(position).getWE());
        }

        // number of score rows
        @Override
        public int getItemCount() {
            return grades == null ? 0 : grades.size();
        }

        /**
         * Holds the five text views of one row, looked up once per holder so that binding does not
         * search the view tree again.
         */
        class ScoreViewHolder extends RecyclerView.ViewHolder {

            TextView yearView, rpView, wsView, deView, weView;

            public ScoreViewHolder(View itemView) {
                super(itemView);
                yearView = (TextView) itemView.findViewById(R.id.tv_year);
                rpView = (TextView) itemView.findViewById(R.id.tv_rp);
                wsView = (TextView) itemView.findViewById(R.id.tv_ws);
                deView = (TextView) itemView.findViewById(R.id.tv_de);
                weView = (TextView) itemView.findViewById(R.id.tv_we);
            }
        }
    }


}
