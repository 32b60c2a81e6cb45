/*
 * Fills the upper half of a goods detail page from a Commodity and optional attribute info: an
 * image carousel, an attribute line whose first characters are coloured, a coupon notice, the name
 * and the price. bindView does all of the binding in one pass. The inner ImagePagerAdapter builds
 * one image view per relative image path as pages are requested.
 */
package com.draranix.pssc.fragment.goodsdetail;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pager.item.PageItem;
import com.pager.core.PageInfo;
import com.draranix.pssc.R;
import com.draranix.pssc.domain.GoodsAttrInfo;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.DarenImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailUpFragment extends PageItem {
    private Commodity commodity;
    private ArrayList<String> imageUrls;
    private GoodsAttrInfo goodsAttrInfo;

    public GoodsDetailUpFragment(Commodity commodity, GoodsAttrInfo attrInfo, ArrayList<String> imageUrls) {
        this.commodity = commodity;
        goodsAttrInfo = attrInfo;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_detail_info_up;
    }

    @Override
    public void bindView(int position, View view, PageInfo item) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager_goodsimg);
        TextView pingjian = (TextView) view.findViewById(R.id.txt_goods_detail_PingJian);
        TextView tagYouHui = (TextView) view.findViewById(R.id.txt_goods_detail_tagYouHui);
        TextView price = (TextView) view.findViewById(R.id.txt_goods_detail_vipPrice);
        TextView name = (TextView) view.findViewById(R.id.txt_goods_detail_name);

        // The adapter keeps the same list, and getCount reads its size, so imageUrls must not be
        // null once the pager asks.
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls);
        pager.setAdapter(adapter);
        pingjian.setText(buildAttrValueText());


        // The not-usable text is the default and is swapped when the commodity allows cash
        // coupons; only the not-usable text is then painted red over its full length.
        String youhuiTxt = UIUtils.getString(R.string.youhui_unable_use);
        if (commodity.isCashCoupon()) {
            youhuiTxt = UIUtils.getString(R.string.youhui_able_use);
        }
        SpannableString spanYouhuiTxt = new SpannableString(youhuiTxt);
        if (!commodity.isCashCoupon()) {
            spanYouhuiTxt.setSpan(new ForegroundColorSpan(Color.RED), 0, youhuiTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tagYouHui.setText(spanYouhuiTxt);

        name.setText(commodity.getCname());
        // Concatenation turns the price into text, so setText never takes a numeric price as a
        // resource id.
        price.setText(commodity.getCprice() + "");
    }

    /**
     * Strikes through everything from index 3 onward, so for a 7-character text characters 3 to 6
     * are struck. A null argument becomes the text null, and a text shorter than 3 characters
     * makes setSpan throw.
     */
    private SpannableString buildStrikeText(String buildTxt) {
        String txt = "" + buildTxt;
        SpannableString span = new SpannableString(txt);
        span.setSpan(new StrikethroughSpan(), 3, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * Divides score by grade and scales by 10, keeping one decimal: score 9 and grade 20 give 0.45
     * × 10 = 4.5, shown as 4.5. A grade that parses to 0 yields an infinite or NaN double rather
     * than an exception.
     */
    private String calculateRating(String score, String grade) {
        DecimalFormat format = new DecimalFormat("#.0");
        double sc = TypeUtil.string2Double(score) / TypeUtil.string2Double(grade) * 10;
        return format.format(sc);
    }

    @NonNull
    private SpannableString buildAttrValueText() {
        String value = "";
        if (goodsAttrInfo != null)
            value = goodsAttrInfo.value + "";

        SpannableString attrValueSpan = new SpannableString(value);
        attrValueSpan.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.pink)), 0, Math.min(3, value.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return attrValueSpan;
    }


    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> imageUrls;

        public ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page starts on the loading placeholder, and ImageHelper replaces it from the
            // full URL, which is built by prefixing the stored relative path.
            DarenImageView imageView = new DarenImageView(UIUtils.getContext());
            imageView.setmRate(1.0f);
            imageView.setImageResource(R.mipmap.loading);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imageUrl = "http://images.shop.example/" + imageUrls.get(position);
            ImageHelper.displayUrl(imageUrl, imageView);
            // The view is both added to the container and returned as the page key, which
            // isViewFromObject and destroyItem rely on.
            container.addView(imageView);
            return imageView;
        }
    }
}
