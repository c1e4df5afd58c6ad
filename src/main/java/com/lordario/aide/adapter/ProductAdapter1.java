/*
 * Shows Product_list1 items as read-only striped rows of name, type, model, unit, remark, quantity
 * and price, alternating the background by position parity. Nothing is written back and no taps
 * are handled.
 */
package com.lordario.aide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.Product_list1;

import java.util.List;

public class ProductAdapter1 extends RecyclerView.Adapter<ProductAdapter1.ViewHolder> {

    private List<Product_list1> listBean;
    private Context mContext;


    public ProductAdapter1(List<Product_list1> listBean) {
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product1, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Parity picks the stripe: position 3 is odd and gets the first color, position 4 gets the
        // second. Both branches set a color, so a recycled holder never keeps the other stripe.
        if (position % 2 == 1) {
            //设置颜色
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F5F5F7"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        holder.p_name.setText(listBean.get(position).getProduct_name());
        holder.type.setText(listBean.get(position).getType());
        // The view held as order_number shows the bean's model, not an order number.
        holder.order_number.setText(listBean.get(position).getModel());
        // nuit is bound to the product_order_nuit view and carries the unit.
        holder.nuit.setText(listBean.get(position).getUnit());
        holder.product_remark.setText(listBean.get(position).getRemark());
        holder.p_quantity.setText(listBean.get(position).getQuantity());
        // The price is shown as stored, without a label.
        holder.p_price.setText(listBean.get(position).getPrice());

    }

    /**
     * Item ids equal adapter positions.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the row's views once per inflation. The field names do not all match what they show,
     * so map them by the ids below.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView p_name;
        TextView type;
        TextView p_price, product_remark;
        TextView p_quantity;
        TextView order_number, nuit;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.product_Linear);
            p_name = itemView.findViewById(R.id.product_name);
            type = (TextView) itemView.findViewById(R.id.product_type);
            order_number = (TextView) itemView.findViewById(R.id.product_order_number);
            nuit = (TextView) itemView.findViewById(R.id.product_order_nuit);
            p_quantity = (TextView) itemView.findViewById(R.id.product_quantity);
            p_price = (TextView) itemView.findViewById(R.id.product_price);
            product_remark = (TextView) itemView.findViewById(R.id.product_remark);

        }
    }
}
