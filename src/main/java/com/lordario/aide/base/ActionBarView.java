/*
 * Builds a reusable title bar from the communal_head layout: a centered title, a left slot that
 * closes the hosting screen when tapped, and a right slot filled with either text or an image.
 * Every constructor runs init, and the setters switch each slot between its text view and its
 * image view so only one of the pair shows.
 */
package com.lordario.aide.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordario.aide.R;

/**
 * 自定义的ActionbBar控件
 */
public class ActionBarView extends RelativeLayout {

	public RelativeLayout rl_left;
	public RelativeLayout rl_right;
	public TextView tv_left, tv_right, tv_title;
	public ImageView iv_left, iv_right;

	public ActionBarView(Context context) {
		super(context);
		init();
	}
	
	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		// With a non-null root the layout is attached to this view, so the returned view is this
		// and later lookups search the same tree.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.communal_head,this);
		rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Right text, right image and left text start hidden; the left image keeps whatever
		// visibility the layout gives it.
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		tv_left.setVisibility(View.GONE);

		// The cast needs an Activity as this view's context; any other Context makes the tap throw
		// ClassCastException.
		rl_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setTitle(String l) {
		tv_title.setText(l);
	}
	public void setLeftText(String l){
		iv_left.setVisibility(View.GONE);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(l);
	}
	
	public void settitleColor(String color) {
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException for a string it cannot read.
		tv_title.setTextColor(Color.parseColor(color));

	}

	public View getLeftMenu() {
		return rl_left;
	}

	public void setRightText(String r) {
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		tv_right.setText(r);
	}

	public void setRightTextSize(float textSize, int color) {
		// The one-argument setTextSize reads the size in scaled pixels, and color is a packed ARGB
		// int, not a resource id.
		tv_right.setTextSize(textSize);
		tv_right.setTextColor(color);
		
		
	}



	public void setRightImg(int src) {
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(src);
	}
	
	public void setLiefImg(int src) {
		iv_left.setVisibility(View.VISIBLE);
		tv_left.setVisibility(View.GONE);
		iv_left.setImageResource(src);
	}

	public View getRightMenu() {
		return rl_right;
	}

}
