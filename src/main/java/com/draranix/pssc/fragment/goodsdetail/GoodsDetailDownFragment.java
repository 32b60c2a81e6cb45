/*
 * Builds the lower half of a goods detail page as three swipeable tabs: a web page for the goods,
 * its attribute list and its comments, using values handed in by the detail activity. bindView
 * creates the page adapter and links the tab strip to the pager. onPageSelected then asks the
 * attribute or comment page to show its data when the user switches to it, so that work waits
 * until the tab is opened.
 */
package com.draranix.pssc.fragment.goodsdetail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pager.item.PageItem;
import com.pager.core.PageInfo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.fragment.GoodsCommentFragment;
import com.draranix.pssc.fragment.GoodsAttrFragment;
import com.draranix.pssc.fragment.WebViewFragment;

public class GoodsDetailDownFragment extends PageItem implements ViewPager.OnPageChangeListener{
    private GoodsDetailInfoActivity activity;
    private FragmentPagerItemAdapter pagerAdapter;
    private String goodsId;
    private String attrJson;
    private final String grade5;
    private final String gradeScore;
    private final String gradeCount;
    private final String shortTotal;

    /**
     * Note the parameter order: gradeCount comes before gradeScore, unlike the field order, so
     * callers must pass them in that sequence.
     */
    public GoodsDetailDownFragment(GoodsDetailInfoActivity activity,String goodsId,
                                   String attrJson,
                                   String grade5,
                                   String gradeCount,
                                   String gradeScore,
                                   String shortTotal){
        this.activity = activity;
        this.goodsId = goodsId;
        this.attrJson = attrJson;
        this.grade5 = grade5;
        this.gradeScore = gradeScore;
        this.gradeCount = gradeCount;
        this.shortTotal = shortTotal;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_detail_info_down;
    }

    @Override
    public void bindView(int position, View view, PageInfo item) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        SmartTabLayout tab = (SmartTabLayout) view.findViewById(R.id.tab);

        // Pages are added in a fixed order: web page at index 0, attributes at 1, comments at 2.
        // onPageSelected casts by those indexes, so reordering here breaks those casts.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(activity);
        Bundle argsImg = new Bundler().putString("", "http://m.shop.example/goods.php?a=app_goods&id=" + goodsId).get();
        creator.add(FragmentPagerItem.of("", WebViewFragment.class,argsImg));
        Bundle argsAttr = new Bundler().putString("attrjson", attrJson).get();
        creator.add(FragmentPagerItem.of("", GoodsAttrFragment.class,argsAttr));
        Bundle argsComment = new Bundler().putString("",goodsId).putString("grade5",grade5).putString("gradecount",gradeCount)
                .putString("gradescore",gradeScore).putString("shortTotal",shortTotal).get();
        creator.add(FragmentPagerItem.of("", GoodsCommentFragment.class,argsComment));
        // Page fragments are managed by the activity's support fragment manager.
        pagerAdapter = new FragmentPagerItemAdapter(this.activity.getSupportFragmentManager(),creator.create());
        pager.setAdapter(pagerAdapter);
        tab.setViewPager(pager);
        // The listener is set on the tab strip, which relays page changes from the pager it is
        // bound to.
        tab.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is null until bindView has run, so earlier page events are ignored; page 0
        // needs no trigger.
        if(pagerAdapter != null){
            if(position == 1){
                ((GoodsAttrFragment)pagerAdapter.getPage(position)).showAttrs();
            }else if(position == 2){
                ((GoodsCommentFragment)pagerAdapter.getPage(position)).loadComments();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
