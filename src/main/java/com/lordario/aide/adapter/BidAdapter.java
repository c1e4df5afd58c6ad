/*
 * Binds each BidBean to an item_bid row with the bid's name, order number, participant count,
 * delivery, start and end times, a status badge, a publish age, the bond requirement and a nested
 * product list. Times arrive as strings of seconds. stampToDate turns them into minute-precision
 * text, isDateOneBigger compares that text with nowTime to pick the badge, and getTimeExpend turns
 * the create time and now into an age label. mContext is captured on the first onCreateViewHolder
 * and then shared by binding, the nested layout manager and the click handlers. Those handlers
 * open OverActivity with the row's bid_number.
 */
package com.lordario.aide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.bean.BidBean;
import com.lordario.aide.home.OverActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BidAdapter extends RecyclerView.Adapter<BidAdapter.ViewHolder> {
    /**
     * Taken from the first parent passed to onCreateViewHolder and kept for every later row.
     * Binding relies on it being set, which holds because RecyclerView creates a holder before it
     * binds one.
     */
    private Context mContext;
    /**
     * Stored as given, so the adapter reads the caller's list directly. getItemCount returns its
     * size and each bind indexes it by position.
     */
    private List<BidBean> listBean;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BidAdapter(List<BidBean> listBean) {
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
        // attachToRoot is false so RecyclerView can add the row itself. The parent is still passed
        // so the layout's params resolve against it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid, parent, false);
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
        // Minute precision, so every comparison built on this output treats two times in the same
        // minute as equal.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Appending three zeros turns a seconds string into milliseconds, e.g. "1500" becomes
        // 1500000. A non-numeric string, including "null000" from a null input, makes the Long
        // constructor throw NumberFormatException.
        long lt = new Long(s + "000");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 当前时间
     **/
    private static String nowTime() {
        // Uses the same pattern as stampToDate, so its output and converted stamps can be compared
        // by isDateOneBigger and getTimeExpend.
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
        // Hours and leftover minutes are both truncated. A 90-minute span gives 1 hour and 30
        // minutes, so "1小时30分钟". A 50-hour span gives 50 / 24 = 2, so "2天". Exactly 24 hours stays
        // "24小时0分钟" because the day form needs strictly more than 24 hours.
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
        // Returned only when parsing fails, and that 0 then enters getTimeExpend's subtraction as
        // the time's millisecond value.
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
        // Equal times count as bigger, so the result is true whenever str1 >= str2 at minute
        // precision. When the else-if is reached, its test always holds.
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
        holder.bid_number.setText("订单编号:" + listBean.get(position).getBid_number());
        holder.joins.setText(listBean.get(position).getJoins() + "人参与");
        holder.bid_deliverytime.setText("到货时间：" + listBean.get(position).getBid_deliverytime() + "日前");
        // Start and end fields are seconds stamps, shown through stampToDate as yyyy-MM-dd HH:mm.
        holder.end_time.setText("截止时间：" + stampToDate(listBean.get(position).getEnd_time()));
        holder.start_time.setText("开始时间：" + stampToDate(listBean.get(position).getStart_time()));
        //1待开始// 2进行中 3已结束
        if (isDateOneBigger(stampToDate(listBean.get(position).getStart_time()), nowTime())) {
            //未开始
            holder.status.setText("待开始");
            // Chosen when start >= now, so a bid whose start falls in the current minute still
            // shows as pending.
            holder.status.setBackgroundResource(R.mipmap.item_bid_textbg);
        } else if (isDateOneBigger(nowTime(), stampToDate(listBean.get(position).getStart_time())) && isDateOneBigger(stampToDate(listBean.get(position).getEnd_time()), nowTime())) {
            //进行中
            holder.status.setText("进行中");
            // Reached only with start < now. The end test is inclusive, so a bid ending in the
            // current minute still shows as in progress.
            holder.status.setBackgroundResource(R.mipmap.item_bid_textbg1);
        } else if (isDateOneBigger(nowTime(), stampToDate(listBean.get(position).getEnd_time()))) {
            //已结束
            holder.status.setText("已结束");
            // Reached only when end < now, where this condition also holds. When both stamps
            // parse, exactly one of the three badges is set, so a recycled badge is always
            // replaced.
            holder.status.setBackgroundResource(R.mipmap.item_bid_textbg2);
        }
        // Age from create_time to now. For example, a row created 3 hours 5 minutes ago reads
        // "3小时5分钟前发布", and one created 60 hours ago reads "2天前发布".
        holder.tonew.setText(getTimeExpend(stampToDate(listBean.get(position).getCreate_time()), nowTime()) + "前发布");
        // Only the literal codes "1" and "0" are handled. Any other value leaves the bond text
        // that the recycled holder last showed.
        if (listBean.get(position).getIs_bond().equals("1")) {
            holder.bid_is_bond.setText("参与要求：已缴纳保证金");
        } else if (listBean.get(position).getIs_bond().equals("0")) {
            holder.bid_is_bond.setText("参与要求：可无缴纳保证金");
        }
        // Reset before the template check so a row with an unknown or missing template code shows
        // the wood section, without the products of the row this holder showed before.
        holder.wood_linear.setVisibility(View.VISIBLE);
        holder.hardware_linear.setVisibility(View.GONE);
        holder.recyclerView.setAdapter(null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the whole row and bid_linear open the same detail screen keyed by
                // bid_number.
                Intent intent = new Intent(mContext, OverActivity.class);
                intent.putExtra("bid_number", listBean.get(position).getBid_number());
                mContext.startActivity(intent);
            }
        });
        holder.bid_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OverActivity.class);
                intent.putExtra("bid_number", listBean.get(position).getBid_number());
                mContext.startActivity(intent);
            }
        });
        // A new vertical LinearLayoutManager is attached on every bind. When neither template
        // matches, the nested list has this manager but no adapter.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //木材模块code
        try {
            // Exceptions, such as a null template code, are swallowed; the nested list then stays
            // empty.
            if (listBean.get(position).getTemplate_code().equals("wood")) {
                holder.wood_linear.setVisibility(View.VISIBLE);
                holder.hardware_linear.setVisibility(View.GONE);
                // Wood rows read getProduct_list, and hardware rows read getProduct_list1 through
                // a different adapter. Either way, each bind builds a fresh adapter for this row
                // only.
                ProductAdapter productAdapter = new ProductAdapter(listBean.get(position).getProduct_list());
                holder.recyclerView.setAdapter(productAdapter);
            }
            //五金辅料模块code
            else if (listBean.get(position).getTemplate_code().equals("hardware")) {
                holder.hardware_linear.setVisibility(View.VISIBLE);
                holder.wood_linear.setVisibility(View.GONE);
                ProductAdapter1 productAdapter1 = new ProductAdapter1(listBean.get(position).getProduct_list1());
                holder.recyclerView.setAdapter(productAdapter1);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, not a value taken from the bean.
        return position;
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById. Note the
     * mappings whose ids differ from the field names: wood_linear is R.id.template_code_linear,
     * status is R.id.doing_status and tonew is R.id.start_tonow_time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout wood_linear;
        LinearLayout hardware_linear;
        LinearLayout bid_linear;
        TextView bid_name;
        TextView status;
        TextView bid_number;
        TextView tonew;
        TextView joins;
        RecyclerView recyclerView;
        TextView bid_deliverytime;
        TextView bid_is_bond;
        TextView end_time;
        TextView start_time;
        TextView wan_bid;

        public ViewHolder(View v) {
            super(v);
            // 创建视图对象
            wood_linear = (LinearLayout) v.findViewById(R.id.template_code_linear);
            hardware_linear = (LinearLayout) v.findViewById(R.id.hardware_linear);
            bid_linear = (LinearLayout) v.findViewById(R.id.bid_linear);
            bid_name = (TextView) v.findViewById(R.id.bid_name);
            status = (TextView) v.findViewById(R.id.doing_status);
            bid_number = (TextView) v.findViewById(R.id.bid_number);
            tonew = (TextView) v.findViewById(R.id.start_tonow_time);
            joins = (TextView) v.findViewById(R.id.joins);
            recyclerView = (RecyclerView) v.findViewById(R.id.bid_XRecyclerView);
            bid_deliverytime = (TextView) v.findViewById(R.id.bid_deliverytime);
            bid_is_bond = (TextView) v.findViewById(R.id.is_bond);
            end_time = (TextView) v.findViewById(R.id.end_time);
            start_time = (TextView) v.findViewById(R.id.start_time);
            wan_bid = (TextView) v.findViewById(R.id.wan_bid);
        }
    }
}
