/*
 * Feeds DataBean items to a banner from the youth banner library. Each item is shown as a
 * full-size image built from its drawable resource id.
 */
package com.lordario.aide.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordario.aide.bean.DataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<DataBean, ImageHolder> {
    public ImageAdapter(List<DataBean> mDatas) {
        super(mDatas);
    }

    public void updateData(List<DataBean> data) {
        // Appends the given items after the existing ones in the list inherited from
        // BannerAdapter.
        mDatas.addAll(data);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        holder.imageView.setImageResource(data.imageRes);
    }
}
