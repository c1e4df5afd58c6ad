/*
 * Lists file path strings as rows showing a shortened name, a view button and a download button.
 * Binding trims each path and checks its last three characters to decide whether the view button
 * appears. Tapping view opens LokeFileActivity with the full path. A download tap goes to the
 * listener set through setOnItemClickListener, together with the row position and the full path.
 */
package com.lordario.aide.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.R;
import com.lordario.aide.home.LokeFileActivity;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    private List<String> listBean;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives download taps. It is called without a null check, so it must be set before any row
     * can be tapped.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, String fileNme);

    }

    private Context mContext;

    public FileAdapter(Context mContext, List<String> listBean) {
        this.mContext = mContext;
        this.listBean = listBean;
    }

    public int getItemCount() {
        return listBean.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        ViewHolder viewHolderItem = new ViewHolder(view);
        return viewHolderItem;
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        String fileNme = listBean.get(position).toString();
        // Every entry must contain "com/", and the name is what follows its first occurrence. For
        // example, "a/com/b/report.docx" gives index 2, then "com/b/report.docx", then
        // "b/report.docx". With no match, indexOf returns -1 and substring throws.
        String fileName = fileNme.substring(fileNme.indexOf("com/"), fileNme.length()).substring(4);
        holder.file_name.setText(fileName);
        // The last three characters act as the type, so names shorter than three characters throw
        // here. Two-letter extensions are matched with their dot, as in "data.7z" giving ".7z".
        String fileType = fileName.substring(fileName.length() - 3, fileName.length());
        if (!fileType.equals("rar") && !fileType.equals("zip") && !fileType.equals(".7z") && !fileType.equals(".gz") && !fileType.equals("bz2") && !fileType.equals("wps") && !fileType.equals("pdf")) {
            holder.lookfile.setVisibility(View.VISIBLE);
        } else {
            holder.lookfile.setVisibility(View.GONE);
        }

        holder.lookfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, LokeFileActivity.class);
                // The viewer gets the full entry, not the trimmed name. The position is the value
                // captured when this row was bound.
                intent.putExtra("url", listBean.get(position).toString());
                mContext.startActivity(intent);
            }
        });

        holder.file_doln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClickListener(position, listBean.get(position).toString());
            }
        });

    }

    /**
     * Item ids equal adapter positions, so an id does not stay with an entry that moves.
     */
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView file_name;
        TextView lookfile, file_doln;

        public ViewHolder(View itemView) {
            super(itemView);
            file_name = itemView.findViewById(R.id.file_name);
            lookfile = itemView.findViewById(R.id.file_look);
            file_doln = itemView.findViewById(R.id.file_doln);

        }
    }
}
