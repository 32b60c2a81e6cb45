/*
 * Builds a tabbed pager with one topic-list page per forum section, where the sections come from a
 * JSON string saved in shared preferences under "modJson". loadSections fills the shared sections
 * list before the adapter is attached, and the adapter reads that list for the page count, the tab
 * titles and the "id" argument given to each TopicListFragment. The back button reports through an
 * optional listener. The menu and post buttons first require a logged-in user.
 */
package com.draranix.pssc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.BBSPostActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.base.TopicListFragment;
import com.draranix.pssc.ui.popup.PopupItem;
import com.draranix.pssc.ui.popup.TitlePopup;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区(酒友圈)首页: 每个版块一页帖子列表(版块来自启动时保存的modJson), 右上角菜单进入我的社区, 可发帖.
 */
public class CommunityFragment extends Fragment implements View.OnClickListener {

    /**
     * Lets the host react to the back button; the fragment does nothing else on back.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    private OnBackClickListener backListener;
    private TitlePopup titlePopup;
    /**
     * Each entry is {section id, section title}, and its index matches the pager position.
     */
    private final List<String[]> sections = new ArrayList<String[]>();

    /**
     * May be left unset, in which case the back button does nothing.
     */
    public void setBackListener(OnBackClickListener listener) {
        backListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community, container, false);
        rootView.findViewById(R.id.btn_community_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_community_menu).setOnClickListener(this);
        rootView.findViewById(R.id.btn_community_post).setOnClickListener(this);
        // Must run before the adapter is set, because getCount and getPageTitle read sections
        // directly.
        loadSections();
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager_community);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets a new fragment that is told only the section id, through the "id"
                // argument.
                TopicListFragment fragment = new TopicListFragment();
                Bundle args = new Bundle();
                args.putString("id", sections.get(position)[0]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return sections.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return sections.get(position)[1];
            }
        });
        // 版块页面的视图不销毁: TopicListFragment重建视图时按MainActivity取缓存数据
        pager.setOffscreenPageLimit(sections.size());
        ((TabLayout) rootView.findViewById(R.id.tabs_community)).setupWithViewPager(pager);
        return rootView;
    }

    /**
     * 版块列表: 启动时由版块请求保存的modJson(Id, SectionName); 没有时只有"全部"(Id 0)
     */
    private void loadSections() {
        // Cleared first so that a recreated view does not append the sections a second time.
        sections.clear();
        String modJson = SharedPreferencesUtils.getData(UIUtils.getContext(), "modJson");
        if (!TextUtils.isEmpty(modJson)) {
            try {
                JSONArray arr = new JSONArray(modJson);
                // For example, [{"Id":"3","SectionName":"A"},{"Id":"5","SectionName":"B"}] gives
                // two tabs, A and B. A JSONException partway through keeps the entries added
                // before it.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    sections.add(new String[]{obj.getString("Id"), obj.getString("SectionName")});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty modJson, an empty array or one that fails on its first entry still yields one
        // page, so the pager is never empty.
        if (sections.isEmpty()) {
            sections.add(new String[]{"0", "全部"});
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_community_back:
                if (backListener != null) {
                    backListener.onBackClick();
                }
                break;
            case R.id.btn_community_menu:
            // Both buttons need a logged-in user. Without one, the login screen is opened through
            // its intent action and neither action runs.
            case R.id.btn_community_post:
                if (AppConfig.getCurrentUser() == null) {
                    Intent login = new Intent();
                    login.setAction("com.draranix.pssc.activity.newLoginActivity");
                    startActivity(login);
                } else if (v.getId() == R.id.btn_community_post) {
                    startActivity(new Intent(getActivity(), BBSPostActivity.class));
                } else {
                    // 第0行是用户(我的社区), 其后依次为我的帖子、回复我的
                    if (titlePopup == null) {
                        titlePopup = new TitlePopup(getActivity());
                        titlePopup.addItem(new PopupItem(null, "我的帖子"));
                        titlePopup.addItem(new PopupItem(null, "回复我的"));
                    }
                    titlePopup.show(v);
                }
                break;
        }
    }
}
