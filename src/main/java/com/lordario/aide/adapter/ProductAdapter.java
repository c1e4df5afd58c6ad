/*
 * Shows Product_list items as read-only striped rows of name, length, width, thickness, unit,
 * quantity and price. Binding picks the row background from the position's parity and copies the
 * bean's values into the cached text views. No clicks or edits are handled.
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
import com.lordario.aide.bean.Product_list;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private List<Product_list> listBean;
    private Context mContext;


    public ProductAdapter(List<Product_list> listBean) {
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Odd positions get the first color and even ones the second, so positions 0, 1 and 2 show
        // second, first, second.
        if (position % 2 == 1) {
            //设置颜色
            holder.linearLayout.setBackgroundColor(Color.parseColor("#F5F5F7"));
        } else {
            // The even branch must also set a color, or a recycled holder from an odd row would
            // keep the odd background.
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        holder.p_name.setText(listBean.get(position).getProduct_name());
        holder.p_long.setText(listBean.get(position).getPlong());
        holder.p_wide.setText(listBean.get(position).getWide());
        holder.p_thick.setText(listBean.get(position).getThick());
        holder.product_unit.setText(listBean.get(position).getUnit());
        holder.p_quantity.setText(listBean.get(position).getQuantity());
        // The price is shown raw, without the label used by the hardware and wood adapters.
        holder.p_price.setText(listBean.get(position).getPrice());

    }

    /**
     * Item ids equal adapter positions.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks up each row view once when the row is inflated; product_Linear is the striped
     * container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView p_name;
        TextView p_long, p_wide, p_thick;
        TextView p_price, product_unit;
        TextView p_quantity;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.product_Linear);
            p_name = itemView.findViewById(R.id.product_name);
            p_long = itemView.findViewById(R.id.product_long);
            p_wide = (TextView) itemView.findViewById(R.id.product_wide);
            p_thick = (TextView) itemView.findViewById(R.id.product_thick);
            product_unit = (TextView) itemView.findViewById(R.id.product_unit);
            p_quantity = (TextView) itemView.findViewById(R.id.product_quantity);
            p_price = (TextView) itemView.findViewById(R.id.product_price);
        }
    }
}
