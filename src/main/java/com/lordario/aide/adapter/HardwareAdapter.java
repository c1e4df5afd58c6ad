/*
 * Shows HardwareBean items as read-only rows: name, type, remark, quantity, model, unit, a
 * labelled price and a running row number. Binding only copies bean values into the holder's text
 * views; nothing is written back and no clicks are handled.
 */
package com.lordario.aide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.HardwareBean;

import java.util.List;

public class HardwareAdapter extends RecyclerView.Adapter<HardwareAdapter.ViewHolder> {

    private List<HardwareBean> listBean;
    private Context mContext;


    public HardwareAdapter(List<HardwareBean> listBean) {
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hardware, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.p_name.setText(listBean.get(position).getProduct_name());
        holder.type.setText(listBean.get(position).getType());
        // The number column shows the 1-based row position, not a value from the bean. Position 0
        // shows "1" and position 4 shows "5".
        holder.order_number.setText((position + 1) + "");

        holder.product_remark.setText(listBean.get(position).getRemark());
        holder.p_quantity.setText(listBean.get(position).getQuantity());
        // The price is wrapped in a fixed label prefix and suffix.
        holder.p_price.setText("建议控制价：" + listBean.get(position).getPrice() + "元");
        holder.modle.setText(listBean.get(position).getModel());
        holder.until.setText(listBean.get(position).getUnit());

    }

    /**
     * Item ids equal adapter positions, so they do not stay with an entry that moves.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the row's text views once per inflated row, so binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView p_name;
        TextView p_price;
        TextView p_quantity;
        TextView product_remark, modle, until;
        TextView order_number, type;

        public ViewHolder(View itemView) {
            super(itemView);
            p_name = (TextView) itemView.findViewById(R.id.product_name);
            type = (TextView) itemView.findViewById(R.id.type);
            order_number = (TextView) itemView.findViewById(R.id.order_number);
            p_quantity = (TextView) itemView.findViewById(R.id.quantity);
            p_price = (TextView) itemView.findViewById(R.id.price);
            product_remark = (TextView) itemView.findViewById(R.id.remark);
            modle = (TextView) itemView.findViewById(R.id.modle);
            until = (TextView) itemView.findViewById(R.id.until);

        }
    }
}
