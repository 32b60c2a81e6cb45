/*
 * Shows the entries of one SearchCategoryBean's cateList in the right column, each cell built in
 * code as a vertical LinearLayout. An entry's type field is used directly as the RecyclerView view
 * type, so CellHolder is built per type: title cells are left-aligned text only, other cells are
 * centred with an image above the name. Binding takes the promotion name and image when the type
 * is VIEW_TYPE_PROM and the category ones otherwise, and hides the image when its URL is empty.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.domain.SearchCategoryBean;
import com.draranix.pssc.image.ImageHelper;

/**
 * 分类页右栏: 按cateList顺序显示小类(图+名)、促销(图+名)和标题行
 */
public class SearchCategoryRightAdapter extends RecyclerView.Adapter<SearchCategoryRightAdapter.CellHolder> {

    private final Context context;
    private final SearchCategoryBean categoryBean;

    public SearchCategoryRightAdapter(Context context, SearchCategoryBean categoryBean) {
        this.context = context;
        this.categoryBean = categoryBean;
    }

    public SearchCategoryBean getCategoryBean() {
        return categoryBean;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the raw type makes RecyclerView recycle title cells, which have no ImageView,
        // only into title rows; onBindViewHolder relies on this when it checks imageView for null.
        return categoryBean.cateList.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null bean or null cateList gives an empty list, so getItemViewType and
        // onBindViewHolder are never reached with them.
        return categoryBean == null || categoryBean.cateList == null ? 0 : categoryBean.cateList.size();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built with the adapter's own context, not the parent's.
        return new CellHolder(context, viewType);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        SearchCategoryBean.Category category = categoryBean.cateList.get(position);
        boolean prom = category.type == SearchCategoryBean.VIEW_TYPE_PROM;
        // Any type other than VIEW_TYPE_PROM, titles included, takes cat_name and cat_img.
        holder.nameView.setText(prom ? category.prom_name : category.cat_name);
        String image = prom ? category.prom_img : category.cat_img;
        // Null for title cells, which are built without an image view.
        if (holder.imageView != null) {
            if (TextUtils.isEmpty(image)) {
                // GONE rather than INVISIBLE so an entry without a picture collapses to just its
                // name; the else branch must set VISIBLE again because a recycled holder may still
                // carry GONE from an earlier entry.
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(image, holder.imageView);
            }
        }
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        CellHolder(Context context, int viewType) {
            // The LinearLayout has to be handed to super first; only then is it reachable as
            // itemView.
            super(new LinearLayout(context));
            LinearLayout cell = (LinearLayout) itemView;
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(viewType == SearchCategoryBean.VIEW_TYPE_TITLE ? Gravity.LEFT : Gravity.CENTER);
            // 8dp in pixels, e.g. 16 px at density 2.0.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // Only non-title cells get an image view, added before the name so it sits above it.
            if (viewType != SearchCategoryBean.VIEW_TYPE_TITLE) {
                imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                cell.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            nameView = new TextView(context);
            cell.addView(nameView);
        }
    }
}
