/*
 * Lists gift cards in a RecyclerView, one row each showing the card code, balance and expiry date.
 * onCreateViewHolder and onBindViewHolder only forward to the public createHolder and bindHolder,
 * which build and fill the single GiftCardHolder row type.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.GiftCardVo;
import com.draranix.pssc.util.DateUtils;

import java.util.List;

public class GiftCardAdapter extends RecyclerView.Adapter {
    private List<GiftCardVo> cards;
    private Context context;

    class GiftCardHolder extends RecyclerView.ViewHolder {
        TextView codeText, cardPriceText, expiryText;

        public GiftCardHolder(View itemView) {
            super(itemView);
            codeText = (TextView) itemView.findViewById(R.id.tv_gift_cards_no);
            cardPriceText = (TextView) itemView.findViewById(R.id.tv_gift_cards_price);
            expiryText = (TextView) itemView.findViewById(R.id.tv_expiry_date);
        }
    }

    public GiftCardAdapter(Context context, List<GiftCardVo> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GiftCardHolder) holder, position);
    }

    public GiftCardHolder createHolder(ViewGroup parent, int viewType) {
        return new GiftCardHolder(LayoutInflater.from(context).inflate(R.layout.activity_gift_cards_item, parent, false));
    }

    public void bindHolder(GiftCardHolder holder, int position) {
        GiftCardVo card = cards.get(position);
        holder.codeText.setText(card.getCardCode());
        holder.cardPriceText.setText(card.getCardBlance());
        // The card date is parsed as whole seconds and multiplied by 1000 for milliseconds, e.g.
        // "1500000000" becomes 1500000000000 before formatting as yyyy-MM-dd plus the expiry
        // suffix; a null or non-numeric date throws NumberFormatException.
        holder.expiryText.setText(DateUtils.timestamp2Date(
                Long.parseLong(card.getCardDate()) * 1000, "yyyy-MM-dd")
                + "到期");

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound until cards are supplied.
        return cards != null ? cards.size() : 0;
    }
}
