/*
 * Shows WoodBean1 rows with name, length, width, thickness, quantity and a labelled price. Each
 * row also has an offer field whose edits replace the entry at the row's position in the caller's
 * list. Each bind detaches the old watcher, shows the stored offer, builds a copy of the row's
 * item and attaches a new watcher that writes that copy back on every change. An empty field is
 * stored as "000" with the warning shown; other text is stored as typed with the warning hidden.
 */
package com.lordario.aide.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.WoodBean1;

import java.util.List;

public class Wood1Adapter extends RecyclerView.Adapter<Wood1Adapter.ViewHolder> {

    /**
     * Shared with the caller and changed in place: the watcher puts per-bind WoodBean1 copies at
     * edited positions, so the caller reads offers back from this list.
     */
    private List<WoodBean1> listBean;
    private Context mContext;


    public Wood1Adapter(List<WoodBean1> listBean) {
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wood1, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.p_name.setText(listBean.get(position).getProduct_name());
        holder.p_long.setText(listBean.get(position).getPlong());
        holder.p_wide.setText(listBean.get(position).getWide());
        holder.p_thick.setText(listBean.get(position).getThick());

        holder.p_quantity.setText(listBean.get(position).getQuantity());
        // A fixed label prefix and suffix surround the price.
        holder.p_price.setText("建议控制价：" + listBean.get(position).getPrice() + "元");

        // A reused input loses the watcher of the row it showed before and shows this row's own
        // offer, the empty-offer mark "000" as no text.
        if (holder.watcher != null) {
            holder.editText.removeTextChangedListener(holder.watcher);
        }
        String offer = listBean.get(position).getOffer();
        // Set while no watcher is attached, so showing the stored value writes nothing back and
        // leaves the warning as it was.
        holder.editText.setText("000".equals(offer) ? "" : offer);
        // The constructor takes price second, before the dimensions; the copy starts with this
        // row's offer.
        final WoodBean1 woodBean1 = new WoodBean1(
                listBean.get(position).getProduct_name(),
                listBean.get(position).getPrice(),
                listBean.get(position).getPlong(),
                listBean.get(position).getWide(),
                listBean.get(position).getThick(),
                listBean.get(position).getUnit(),
                listBean.get(position).getQuantity(),
                offer
        );
        // Each bind puts its own watcher in place of the one removed above, so an edit updates
        // this position only.
        holder.watcher = new TextWatcher() {
                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                   }

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                       // A lone "0" is cleared. The nested change that
                                                       // setText triggers ends in afterTextChanged with an
                                                       // empty field, so the row stores "000" and shows the
                                                       // warning.
                                                       if (holder.editText.getText().toString().equals("0")) {
                                                           holder.editText.setText("");
                                                       }

                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable arg0) {
                                                       String str = holder.editText.getText().toString();
                                                       // For example, typing "3" then "5" stores "3" and
                                                       // then "35" in the same copy, each time putting it
                                                       // at this position and hiding the warning. Clearing
                                                       // the field stores "000".
                                                       if (str.length() > 0) {
                                                           woodBean1.setOffer(str);
                                                           // The position captured at bind time picks the
                                                           // entry. The copy also keeps the row's unit, which
                                                           // the row does not display.
                                                           listBean.set(position, woodBean1);
                                                           holder.warning.setVisibility(View.GONE);
                                                       } else if (str.length() == 0) {
                                                           woodBean1.setOffer("000");
                                                           listBean.set(position, woodBean1);
                                                           holder.warning.setVisibility(View.VISIBLE);
                                                       }
                                                   }
                                               };
        // Attached only after the stored offer is on screen, so only the user's edits reach it.
        holder.editText.addTextChangedListener(holder.watcher);

    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Besides the row's views, holds the watcher attached to editText so the next bind of this
     * holder can remove it first.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView p_name;
        TextView p_long, p_wide, p_thick;
        TextView p_price;
        TextView p_quantity;
        EditText editText;
        TextView warning;
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.input_money);
            warning = (TextView) itemView.findViewById(R.id.no_input_show);
            p_name = (TextView) itemView.findViewById(R.id.product_name);
            p_long = (TextView) itemView.findViewById(R.id.p_long);
            p_wide = (TextView) itemView.findViewById(R.id.p_wide);
            p_thick = (TextView) itemView.findViewById(R.id.p_thick);
            p_quantity = (TextView) itemView.findViewById(R.id.p_quantity);
            p_price = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
