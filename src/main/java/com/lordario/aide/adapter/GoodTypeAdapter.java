/*
 * Shows GoodsType entries as rows of their category name. A row tap is reported to the listener
 * set through setOnItemClickListener, with the row position and the entry's id and category name.
 */
package com.lordario.aide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.GoodsType;

import java.util.List;

public class GoodTypeAdapter extends RecyclerView.Adapter<GoodTypeAdapter.ViewHolder> {

    private List<GoodsType> listBean;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for a tapped category row. The position is the one captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, int id, String category_name);

    }

    private Context mContext;

    public GoodTypeAdapter(Context mContext, List<GoodsType> listBean) {
        this.mContext = mContext;
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public GoodTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_type, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(GoodTypeAdapter.ViewHolder holder, final int position) {

        holder.category_name.setText(listBean.get(position).getCategory_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored rather than failing.
                if (onItemClickListener != null) {
                    // The id and name are read from the list at tap time, so they reflect whatever
                    // entry now sits at the captured position.
                    onItemClickListener.onItemClickListener(position, listBean.get(position).getId(), listBean.get(position).getCategory_name());

                }

            }
        });
    }

    /**
     * Item ids equal adapter positions, so an id does not follow an entry that moves.
     */
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView category_name;

        public ViewHolder(View itemView) {
            super(itemView);
            category_name = (TextView) itemView.findViewById(R.id.goos_type_text);

        }
    }
}
