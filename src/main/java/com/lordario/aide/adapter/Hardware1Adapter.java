/*
 * Shows HardwareBean1 rows with read-only details and an editable offer field whose edits are
 * written straight back into the list passed to the constructor. Each bind detaches the previous
 * watcher, shows the row's stored offer, builds a copy of the row's item and attaches a watcher.
 * On every change that watcher puts the copy into the list, so whoever holds the list reads the
 * entered offers from it. An empty field is stored as "000" and brings up the warning view; any
 * other text is stored as typed and hides it.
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
import com.lordario.aide.bean.HardwareBean1;

import java.util.List;

public class Hardware1Adapter extends RecyclerView.Adapter<Hardware1Adapter.ViewHolder> {

    /**
     * Shared with the caller and changed in place by the offer watcher. An edited position ends up
     * holding the per-bind copy made for that row.
     */
    private List<HardwareBean1> listBean;
    private Context mContext;

    public Hardware1Adapter(List<HardwareBean1> listBean) {
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hardware1, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.p_name.setText(listBean.get(position).getProduct_name());
        holder.type.setText(listBean.get(position).getType());
        holder.order_number.setText(listBean.get(position).getOrder_number());

        holder.product_remark.setText(listBean.get(position).getRemark());
        holder.p_quantity.setText(listBean.get(position).getQuantity());
        // The price sits between a fixed label prefix and suffix.
        holder.p_price.setText("建议控制价：" + listBean.get(position).getPrice() + "元");
        // A reused input loses the watcher of the row it showed before and shows this row's own
        // offer, the empty-offer mark "000" as no text.
        if (holder.watcher != null) {
            holder.editText.removeTextChangedListener(holder.watcher);
        }
        String offer = listBean.get(position).getOffer();
        // This runs while no watcher is attached, so showing the stored offer writes nothing back
        // to the list.
        holder.editText.setText("000".equals(offer) ? "" : offer);
        // A fresh copy of the row's item, seeded with its offer, replaces the list entry on each
        // edit.
        final HardwareBean1 hardwareBean1 = new HardwareBean1(
                listBean.get(position).getProduct_name(),
                listBean.get(position).getType(),
                listBean.get(position).getOrder_number(),
                listBean.get(position).getModel(),
                listBean.get(position).getUnit(),
                listBean.get(position).getQuantity(),
                listBean.get(position).getPrice(),
                listBean.get(position).getRemark(),
                offer
        );
        // Each bind puts its own watcher in place of the one removed above, so an edit writes to
        // this position only.
        holder.watcher = new TextWatcher() {
                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                   }

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                       // Typing a lone "0" clears the field. The clearing
                                                       // setText fires this watcher again, and the inner
                                                       // afterTextChanged sees an empty field, stores "000"
                                                       // and shows the warning before the outer call sees
                                                       // the same empty text.
                                                       if (holder.editText.getText().toString().equals("0")) {
                                                           holder.editText.setText("");
                                                       }

                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable arg0) {
                                                       String str = holder.editText.getText().toString();
                                                       // For example, entering "12" stores offer "12" in
                                                       // the copy, puts it at this position and hides the
                                                       // warning. Deleting back to nothing stores "000" and
                                                       // shows the warning.
                                                       if (str.length() > 0) {
                                                           hardwareBean1.setOffer(str);
                                                           listBean.set(position, hardwareBean1);
                                                           holder.warning.setVisibility(View.GONE);
                                                       } else if (str.length() == 0) {
                                                           hardwareBean1.setOffer("000");
                                                           listBean.set(position, hardwareBean1);
                                                           holder.warning.setVisibility(View.VISIBLE);
                                                       }
                                                   }
                                               };
        // Attached last, after the field already holds the stored offer, so only the user's edits
        // reach the watcher.
        holder.editText.addTextChangedListener(holder.watcher);

    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the row's views plus the watcher currently attached to editText, kept so the next bind
     * of this holder can detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView p_name;
        TextView p_price;
        TextView p_quantity;
        TextView product_remark;
        TextView order_number, type;
        TextView warning;
        EditText editText;
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.input_money);
            warning = (TextView) itemView.findViewById(R.id.no_input_show);
            p_name = (TextView) itemView.findViewById(R.id.product_name);
            type = (TextView) itemView.findViewById(R.id.type);
            order_number = (TextView) itemView.findViewById(R.id.order_number);
            p_quantity = (TextView) itemView.findViewById(R.id.quantity);
            p_price = (TextView) itemView.findViewById(R.id.price);
            product_remark = (TextView) itemView.findViewById(R.id.remark);

        }
    }
}
