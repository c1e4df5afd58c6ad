/*
 * Binds each BidListBean to an item_bid_list row with the bidder's nickname, submission time,
 * avatar, a credit label, a mark for status "1" and a nested BidItemAdapter list. bidState, fixed
 * at construction, and the current user_id from SharePreUtil decide which of the hide and show
 * sections each row displays. mContext comes from the first parent in onCreateViewHolder. Glide,
 * SharePreUtil and the nested layout manager use it during binding. The time helpers follow those
 * in BidAdapter, except that stampToDate here also prints seconds.
 */
package com.lordario.aide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordario.aide.R;
import com.lordario.aide.bean.BidListBean;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.view.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the bids under one item: bidder name, avatar, credit level, submission time and nested bid
 * items. bidState, 1 while the tender runs and 2 once it has ended, selects whether the hide or
 * show section is visible.
 */
public class BidListAdapter extends RecyclerView.Adapter<BidListAdapter.ViewHolder> {
    /**
     * Set from the first parent passed to onCreateViewHolder. Binding hands it to Glide,
     * SharePreUtil and the nested layout manager, and creation order ensures it is set before any
     * bind.
     */
    private Context mContext;
    private List<BidListBean> listBean;
    /**
     * Private with no setter, so it stays fixed for the adapter's life. Showing a different tender
     * state needs a new adapter.
     */
    private int bidState;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BidListAdapter(int bidState, List<BidListBean> listBean) {
        // Stored as given, not copied, so getItemCount and each bind read the caller's list.
        this.listBean = listBean;
        this.bidState = bidState;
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
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid_list, parent, false);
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
        // Includes seconds, unlike the minute pattern that the helpers below parse. In this file
        // its output only feeds the create_time text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
        // Truncated hours and minutes. For example, 130 minutes gives "2小时10分钟" and 72 hours gives
        // 72 / 24 = "3天". Exactly 24 hours stays in the hours form.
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
        // Returned only when parsing fails, and used as that time's millisecond value by
        // getTimeExpend.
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
        holder.nick_name.setText(listBean.get(position).getNick_name());
        holder.create_time.setText("提交于" + stampToDate(listBean.get(position).getCreate_time()));
        // A non-empty URL is loaded by Glide into the round avatar. An empty one falls back to the
        // bundled head_image, which also replaces whatever a recycled holder showed.
        if (listBean.get(position).getAvatar_url().length() > 0) {
            Glide.with(mContext).load(listBean.get(position).getAvatar_url()).into(holder.circleImageView);
        } else {
            holder.circleImageView.setImageResource(R.mipmap.head_image);
        }
        // Bands on the parsed credit: below 20 较差, 20–39 中等, 40–59 良好, 60–79 较好, 80–99 优秀, and
        // exactly 100 极好. For example, "55" gives 信用良好. A value above 100 matches no band and
        // keeps the recycled text. A non-numeric string throws NumberFormatException.
        if (Integer.parseInt(listBean.get(position).getCredit()) < 20) {
            holder.credit.setText("信用较差");
        } else if (Integer.parseInt(listBean.get(position).getCredit()) >= 20 && Integer.parseInt(listBean.get(position).getCredit()) < 40) {
            holder.credit.setText("信用中等");
        } else if (Integer.parseInt(listBean.get(position).getCredit()) >= 40 && Integer.parseInt(listBean.get(position).getCredit()) < 60) {
            holder.credit.setText("信用良好");
        } else if (Integer.parseInt(listBean.get(position).getCredit()) >= 60 && Integer.parseInt(listBean.get(position).getCredit()) < 80) {
            holder.credit.setText("信用较好");
        } else if (Integer.parseInt(listBean.get(position).getCredit()) >= 80 && Integer.parseInt(listBean.get(position).getCredit()) < 100) {
            holder.credit.setText("信用优秀");
        } else if (Integer.parseInt(listBean.get(position).getCredit()) == 100) {
            holder.credit.setText("信用极好");
        }
        // With bidState 1 only the current user's own bid shows the show section and others are
        // hidden. With bidState 2 every row shows it. Any other bidState leaves visibility as
        // recycled.
        if (bidState == 1) {
            holder.hide.setVisibility(View.VISIBLE);
            holder.show.setVisibility(View.GONE);
            // Compares the bean's user_id with the one saved under "user_id" in SharePreUtil, read
            // with an empty default.
            if (listBean.get(position).getUser_id().equals(SharePreUtil.getString(mContext, "user_id", ""))) {
                holder.hide.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
            } else {
                holder.hide.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
            }
        } else if (bidState == 2) {
            holder.hide.setVisibility(View.GONE);
            holder.show.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" shows wan_imageView. Every other status hides it, so the mark
        // is reset on each bind.
        if (listBean.get(position).getStatus().equals("1")) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // A new BidItemAdapter and layout manager are attached on every bind, so the nested list
        // only ever holds this row's items.
        BidItemAdapter itemAdapter = new BidItemAdapter(listBean.get(position).getBidItemBean());
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        holder.recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the child views once per inflated row. hide and show are the two sections that
     * bidState toggles, and imageView is R.id.wan_imageView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout hide;
        LinearLayout show;
        CircleImageView circleImageView;
        TextView nick_name;
        TextView create_time;
        TextView credit;
        RecyclerView recyclerView;
        ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            // 创建视图对象
            hide = (LinearLayout) v.findViewById(R.id.hide_linear);
            show = (LinearLayout) v.findViewById(R.id.show_linear);
            circleImageView = (CircleImageView) v.findViewById(R.id.head_imageView);
            nick_name = (TextView) v.findViewById(R.id.nick_name);
            create_time = (TextView) v.findViewById(R.id.create_time);
            credit = (TextView) v.findViewById(R.id.credit);
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            imageView = (ImageView) v.findViewById(R.id.wan_imageView);
        }
    }
}
