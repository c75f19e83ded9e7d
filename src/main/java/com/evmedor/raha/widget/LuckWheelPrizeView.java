/*
 * Shows one prize as a vertical stack: a 40dp icon above a small, bold, dark-blue label that is
 * one line tall. Every constructor chains to the three-argument one, which builds both child
 * views. setPrizeInfo can therefore fill in the gift name and image at any time after
 * construction.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.LuckyWheelPrizeBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

public class LuckWheelPrizeView extends LinearLayout{

	private Context context;

	private ImageView iconView;
	private TextView nameView;
	
	public LuckWheelPrizeView(Context context) {
		this(context,null);
	}

	public LuckWheelPrizeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LuckWheelPrizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		iconView = new ImageView(context);
		// The MATCH_PARENT values are placeholders only, because the next two lines replace them
		// with a fixed 40dp square.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		params.width = MyUtils.convertDpToPx(context, 40);
		params.height = MyUtils.convertDpToPx(context, 40);
		iconView.setLayoutParams(params);
		
		nameView = new TextView(context);
		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.setMargins(0, MyUtils.convertDpToPx(context, 6), 0, 0);
		nameView.setLayoutParams(nameParams);
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setTextSize(8);
		nameView.setTextColor(Color.parseColor("#0B0087"));
		nameView.setMaxLines(1);
		nameView.getPaint().setFakeBoldText(true);
		// The order of the addView calls puts the icon above the name in the vertical layout.
		addView(iconView);
		addView(nameView);
	}
	
	/**
	 * prizeInfo must not be null, because the null checks below guard only the child views and not
	 * the bean.
	 */
	public void setPrizeInfo(LuckyWheelPrizeBean prizeInfo) {
		if(nameView != null) {
			nameView.setText(prizeInfo.getGiftName());
		}
		
		if (iconView != null) {
			
			// The 40, 40 arguments match the 40dp icon size set in initViews, and the trancolor
			// drawable resource is passed along with the gift URL.
			ImageLoader.getInstance().loadCosImage(context, 40, 40, R.drawable.trancolor, iconView,prizeInfo.getGiftUrl());
			
		}
	}

}
