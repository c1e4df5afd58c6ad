/*
 * Shows a list of WoodBean records in a RecyclerView, one item_wood row per entry. The adapter
 * keeps the list it is given rather than a copy, so the row count and row contents follow whatever
 * that list holds when RecyclerView next asks. The ViewHolder looks up the seven text views once
 * per inflated row, so binding only sets text.
 */
package com.lordario.aide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.WoodBean;

import java.util.List;

public class WoodAdapter extends RecyclerView.Adapter<WoodAdapter.ViewHolder>{
private Context mContext;
private List<WoodBean> listBean;

    /**
     * The list must be non-null, since getItemCount calls size() on it without a check.
     */
    public WoodAdapter(List<WoodBean>listBean)  {
        this.listBean=listBean;
    }
    @Override
    public int getItemCount() {
        return listBean.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving the adding of the view to RecyclerView itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wood,parent,false);
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      holder.p_name.setText(listBean.get(position).getProduct_name());
      holder.p_long.setText(listBean.get(position).getPlong());
      holder.p_wide.setText(listBean.get(position).getWide());
      holder.p_thick.setText(listBean.get(position).getThick());
      holder.p_quantity.setText(listBean.get(position).getQuantity());
      // The price is wrapped in a fixed label and a currency suffix, so a price of 12.5 shows as
      // 建议控制价：12.5元.
      holder.p_price.setText("建议控制价："+listBean.get(position).getPrice()+"元");
      holder.p_nuitl.setText(listBean.get(position).getUnit());
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is simply its position, e.g. the third row reports 2.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView p_name;
        TextView p_long;
        TextView p_wide;
        TextView p_thick;
        TextView p_quantity;
        TextView p_price;
        TextView p_nuitl;

        public ViewHolder(View view) {
            super(view);
            p_name=(TextView)view.findViewById(R.id.product_name);
            p_long=(TextView)view.findViewById(R.id.p_long);
            p_wide=(TextView)view.findViewById(R.id.p_wide);
            p_thick=(TextView)view.findViewById(R.id.p_thick);
            p_quantity=(TextView)view.findViewById(R.id.p_quantity);
            p_price=(TextView)view.findViewById(R.id.price);
            p_nuitl=(TextView)view.findViewById(R.id.p_nuitl);
        }
    }
}
