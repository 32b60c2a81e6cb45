package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.activity.WineLabelsIdentificateDetailActivity;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.domain.ScanListResultList;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

/**
 * 酒标识别结果列表. 第0项为头部(拍的图和结果数), 其余每项一款酒: 点击看详情, 有商品的可加入购物车.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ResultHolder> {

    private final Context context;
    private final List<ScanListResultList> results;
    private SpecSelectListener cartClickListener;

    public ScanResultAdapter(Context context, List<ScanListResultList> results) {
        this.context = context;
        this.results = results;
    }

    public void setOnCartClickListener(SpecSelectListener listener) {
        cartClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(context);
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        final ScanListResultList item = results.get(position);
        if (position == 0) {
            // 头部: 拍的酒标和结果数
            ImageHelper.displayUrl(item.getSearchimage(), holder.imageView);
            holder.nameView.setText("共找到" + item.getTotalcount() + "个结果");
            holder.infoView.setText("");
            holder.cartButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        ImageHelper.displayUrl(item.getGoods_image(), holder.imageView);
        holder.nameView.setText(item.getGoods_name());
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(item.getGoods_name_en())) {
            info.append(item.getGoods_name_en()).append('\n');
        }
        if (!TextUtils.isEmpty(item.getPrice())) {
            info.append("¥").append(item.getPrice());
        }
        holder.infoView.setText(info);
        boolean canBuy = !TextUtils.isEmpty(item.getGoods_id());
        holder.cartButton.setVisibility(canBuy ? View.VISIBLE : View.GONE);
        holder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartClickListener != null) {
                    int[] xy = new int[2];
                    v.getLocationInWindow(xy);
                    cartClickListener.onSpecSelected(item.getGoods_id(), "", "1", xy);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WineLabelsIdentificateDetailActivity.start(context, item.getType(), item.getWine_id(),
                        item.getWine_sign(), item.getGoods_id());
            }
        });
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView infoView;
        Button cartButton;

        ResultHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            row.addView(imageView, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            nameView = new TextView(context);
            infoView = new TextView(context);
            texts.addView(nameView);
            texts.addView(infoView);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            cartButton = new Button(context);
            cartButton.setText("加入购物车");
            row.addView(cartButton);
        }
    }
}
