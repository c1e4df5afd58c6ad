/*
 * Binds each BidItemBean of the given list to a row inflated from item_bid_item, filling four text
 * views from its four getters. The constructor keeps the caller's list itself, so the owner must
 * change that list and call a notify method for changes to show.
 */
package com.lordario.aide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.BidItemBean;

import java.util.List;

/**
 * The product lines of one bidder's offer: name, quantity, tender price and offer.
 */
public class BidItemAdapter extends RecyclerView.Adapter<BidItemAdapter.ViewHolder> {
    /**
     * Not copied; getItemCount reads its size on every call, so a null list throws there.
     */
    private List<BidItemBean> listBean;

    public BidItemAdapter(List<BidItemBean> listBean) {
        this.listBean = listBean;
    }

    @Override
    public int getItemCount() {
        return listBean.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BidItemBean bean = listBean.get(position);
        holder.product_name.setText(bean.getProduct_name());
        // The values are Strings, so the CharSequence overload is used; if they were changed to
        // int, setText would treat them as resource ids.
        holder.quantity.setText(bean.getQuantity());
        holder.price.setText(bean.getPrice());
        holder.offer.setText(bean.getOffer());
    }

    /**
     * Looks up the four views once when the holder is created; rebinding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView product_name;
        TextView quantity;
        TextView price;
        TextView offer;

        public ViewHolder(View v) {
            super(v);
            product_name = v.findViewById(R.id.product_name);
            quantity = v.findViewById(R.id.quantity);
            price = v.findViewById(R.id.price);
            offer = v.findViewById(R.id.offer);
        }
    }
}
