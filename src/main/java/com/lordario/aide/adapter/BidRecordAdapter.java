/*
 * Binds each BidRecordBean to an item_bid_record row with the bid name, order id, delivery time,
 * submission time, participant count, a status badge, a mark for status "1" and the formatted bid
 * time. The badge is chosen as in BidAdapter, by comparing minute-precision stamps from
 * stampToDate with nowTime through isDateOneBigger. Tapping a row opens OverActivity keyed by the
 * bean's bid_number, while the number shown in the row is its order id. mContext comes from the
 * first parent in onCreateViewHolder and serves the click handler.
 */
package com.lordario.aide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.BidRecordBean;
import com.lordario.aide.home.OverActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BidRecordAdapter extends RecyclerView.Adapter<BidRecordAdapter.ViewHolder> {
    /**
     * Set from the first parent passed to onCreateViewHolder. The click handler needs it, and
     * creation order ensures it is set before any bind.
     */
    private Context mContext;
    private List<BidRecordBean> listBean;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BidRecordAdapter(List<BidRecordBean> listBean) {
        this.listBean = listBean;
    }

    @Override
    public int getItemCount() {
        return listBean.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int mPosition, int i, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid_record, parent, false);
        // 获取上下文环境
        if (mContext == null) {
            mContext = parent.getContext();
        }
        ViewHolder holder = new ViewHolder(inflate);
        // 返回视图的持有者
        return holder;
    }

    //时间转换
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Three zeros turn seconds into milliseconds, e.g. "1500" becomes 1500000. A non-numeric
        // string throws NumberFormatException.
        long lt = new Long(s + "000");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 当前时间
     **/
    private static String nowTime() {
        // Uses the same minute pattern as stampToDate, so the two outputs compare directly in
        // isDateOneBigger.
        @SuppressLint("SimpleDateFormat") DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        return df1.format(date);
    }

    /**
     * 获取时间差
     **/
    private String getTimeExpend(String startTime, String endTime) {
        // 传入的时间格式为 yyyy-MM-dd HH:mm
        long timeExpend = getTimeMillis(endTime) - getTimeMillis(startTime);
        // 相差的小时数
        long hours = timeExpend / (1000 * 60 * 60);
        // 除去小时后剩下的毫秒
        long timeRemain = timeExpend - (1000 * 60 * 60 * hours);
        // 相差的分钟数
        long minutes = timeRemain / (1000 * 60);
        // Truncated hours and minutes. For example, 45 minutes gives "0小时45分钟" and 49 hours gives
        // "2天".
        return hours > 24 ? hours / 24 + "天" : hours + "小时" + minutes + "分钟";
    }

    /**
     * 转换为毫秒
     **/
    private long getTimeMillis(String time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = dateFormat.parse(time);
            return d.getTime();
        } catch (ParseException e) {
        }
        // Returned only when parsing fails.
        return 0;
    }

    /**
     * @return false 第一个日期小 true 第一个日期大
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal times count as bigger, so the result is true for str1 >= str2 at minute precision.
        if (dt1.getTime() >= dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 绑定数据
        holder.bid_name.setText(listBean.get(position).getBid_name());
        // Shows order_id under the order-number label. The click handler below passes bid_number
        // instead.
        holder.bid_number.setText("订单编号:" + listBean.get(position).getOrder_id());
        holder.bid_deliverytime.setText("到货时间：" + listBean.get(position).getBid_deliverytime());
        // The start_time view carries the creation time, labelled as the submission time.
        holder.start_time.setText("提交于：" + stampToDate(listBean.get(position).getCreate_time()));
        holder.jison.setText(listBean.get(position).getJoins() + "人参与");

        //1待开始// 2进行中 3已结束
        if (isDateOneBigger(stampToDate(listBean.get(position).getStart_time()), nowTime())) {
            //未开始
            holder.status.setText("待开始");
            // Chosen when start >= now, so a record starting in the current minute still shows as
            // pending.
            holder.status.setBackgroundResource(R.mipmap.item_bid_textbg);
        } else if (isDateOneBigger(nowTime(), stampToDate(listBean.get(position).getStart_time())) && isDateOneBigger(stampToDate(listBean.get(position).getEnd_time()), nowTime())) {
            //进行中
            holder.status.setText("进行中");
            // Reached only with start < now. The end test is inclusive, so a record ending this
            // minute is still in progress.
            holder.status.setBackgroundResource(R.mipmap.item_bid_textbg1);
        } else if (isDateOneBigger(nowTime(), stampToDate(listBean.get(position).getEnd_time()))) {
            //已结束
            holder.status.setText("已结束");
            // Reached only when end < now, so each bind sets one of the three badges when both
            // stamps parse.
            holder.status.setBackgroundResource(R.mipmap.item_bid_textbg2);
        }
        // Only status "1" shows the image, and the resource is set again each time. Any other
        // status hides it.
        if (listBean.get(position).getStatus().equals("1")) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.mipmap.list_tb_zy_png);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // bid_time is shown as an absolute minute-precision time, not as the relative age used in
        // BidAdapter.
        holder.tonew.setText(stampToDate(listBean.get(position).getBid_time()) + "发布");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OverActivity.class);
                // Keyed by bid_number, not by the order_id displayed in the row.
                intent.putExtra("bid_number", listBean.get(position).getBid_number());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view once per inflated row. imageView is R.id.imageView_biao, tonew is
     * R.id.start_tonow_time and jison holds the participant count.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView bid_name;
        TextView status;
        TextView bid_number;
        TextView tonew;
        TextView bid_deliverytime;
        TextView start_time;
        TextView wan_bid;
        TextView jison;

        public ViewHolder(View v) {
            super(v);
            // 创建视图对象
            imageView = (ImageView) v.findViewById(R.id.imageView_biao);
            bid_name = (TextView) v.findViewById(R.id.bid_name);
            status = (TextView) v.findViewById(R.id.doing_status);
            bid_number = (TextView) v.findViewById(R.id.bid_number);
            tonew = (TextView) v.findViewById(R.id.start_tonow_time);
            bid_deliverytime = (TextView) v.findViewById(R.id.bid_deliverytime);
            start_time = (TextView) v.findViewById(R.id.start_time);
            wan_bid = (TextView) v.findViewById(R.id.wan_bid);
            jison = (TextView) v.findViewById(R.id.jison);
        }
    }
}
