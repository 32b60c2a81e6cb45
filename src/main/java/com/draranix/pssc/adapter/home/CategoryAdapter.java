/*
 * Shows category sections in a RecyclerView, each element being either an image ad or a titled
 * block whose entries sit in a nested three-column grid. The element's viewType picks both the
 * layout in onCreateViewHolder and the binding branch in onBindViewHolder, so the two switches
 * must cover the same types. Section heights are computed by hand from the entry count, and the
 * title icon cycles through seven icons loaded once in the constructor. Taps on an ad image go to
 * the listener set through setListener, with the holder's adapter position.
 */
package com.draranix.pssc.adapter.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.CategoryItemVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.List;

/**
 * 分类 fragment
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoryItemVo> items;

    /**
     * Seven icon resource ids read from category_label_mipmap; an id that cannot be read from the
     * array is stored as 0.
     */
    private int[] iconResIds = new int[7];
    private Context context      ;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public CategoryAdapter(List<CategoryItemVo> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // 获取 icon
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.category_label_mipmap);
        // The count is fixed at seven here and again in the position % 7 lookup when binding.
        for (int i = 0; i < 7; i++) {
            iconResIds[i] = typedArray.getResourceId(i,0);
        }
        // 收回 Typed Array
        typedArray.recycle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type not named in the switch.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case CategoryItemVo.VIEW_TYPE_IMAGE_ADS:
                View channelImageView = inflater.inflate(R.layout.adapter_item_img, parent,false);
                // 获取图片宽度并按 280:90 的比例设置图片高度
                ImageUtils.setImageViewLayoutParams(channelImageView,
                        SystemUtils.getScreenWidth() - TypeUtil.dip2px(context, 88), 280, 90);
                viewHolder = new ImageAdHolder(channelImageView);
                break;
            case CategoryItemVo.VIEW_TYPE_IMAGE_AND_TXT:
            // Both grid types share one layout; they differ only in the row height and inner
            // adapter chosen when binding.
            case CategoryItemVo.VIEW_TYPE_TXT:
                View listView = inflater.inflate(R.layout.adapter_item_catorydetail, parent, false);
                viewHolder = new CategoryListHolder(listView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryItemVo item = items.get(position);
        switch (item.viewType) {
            case CategoryItemVo.VIEW_TYPE_IMAGE_ADS:
                ImageHelper.displayUrl(item.getCategoryAdInfo().getPicture(), ((ImageAdHolder)holder).imageView);
                break;
            case CategoryItemVo.VIEW_TYPE_IMAGE_AND_TXT:
            case CategoryItemVo.VIEW_TYPE_TXT:
                final CategoryListHolder listHolder = (CategoryListHolder)holder;
                ViewGroup.LayoutParams layoutParams = listHolder.itemView.getLayoutParams();
                int num = item.getGroup_list().size();
                // Rows of three, rounded up: 7 entries give 7/3 + 1 = 3 rows, 6 entries give 2.
                if (num % 3 == 0) num = num / 3; else num = num / 3 + 1;
                // With the title shown the block gets 48 dp on top of its rows, otherwise 18 dp.
                // Rows are 114 dp tall with images and 30 dp with text only, each converted to
                // pixels before multiplying. Example: title shown, image type, 7 entries gives 48
                // dp + 3 × 114 dp = 390 dp.
                if ("1".equals(item.getName_display())) {
                    listHolder.titleView.setVisibility(View.VISIBLE);
                    layoutParams.height = TypeUtil.dip2px(context, 48)
                            + TypeUtil.dip2px(context, (item.viewType == CategoryItemVo.VIEW_TYPE_IMAGE_AND_TXT ? 114 : 30)) * num;
                } else {
                    listHolder.titleView.setVisibility(View.GONE);
                    layoutParams.height = TypeUtil.dip2px(context, 18)
                            + TypeUtil.dip2px(context, (item.viewType == CategoryItemVo.VIEW_TYPE_IMAGE_AND_TXT ? 114 : 30)) * num;
                }

                listHolder.itemView.setLayoutParams(layoutParams);
                // 表格 只有两种
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                // A new manager and inner adapter are set on every bind, so a recycled holder
                // never keeps the previous section's grid.
                listHolder.recyclerView.setLayoutManager(gridLayoutManager);
                if (item.viewType == CategoryItemVo.VIEW_TYPE_IMAGE_AND_TXT) {
                    listHolder.recyclerView.setAdapter(new ImageTextAdapter(context, item.getGroup_list()));
                } else {
                    listHolder.recyclerView.setAdapter(new TextAdapter(context, item.getGroup_list()));
                }
                Drawable drawable;
                // Icons repeat every seven positions, so position 9 uses icon 2; ad rows also
                // count toward the position.
                drawable = ContextCompat.getDrawable(context, iconResIds[position % 7]);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's own minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                listHolder.titleView.setCompoundDrawables(drawable, null, null, null);
                listHolder.titleView.setCompoundDrawablePadding(TypeUtil.dip2px(context, 8));
                listHolder.titleView.setText(item.getGroup_name());
                break;
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The element's own viewType field drives both switches above.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageAdHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageAdHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_ads);

            // 给单个的广告图标设置监听器
            imageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The position is read at tap time, so it follows later moves of the item.
                   if (listener != null) listener.onItemClick(getAdapterPosition(),v);
               }
           });
        }
    }

    public class CategoryListHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView recyclerView;

        public CategoryListHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
            titleView = (TextView) itemView.findViewById(R.id.tv_category_name);
        }
    }
}
