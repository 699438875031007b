/*
 * Shows a fixed full-width image screen with a title bar whose back button closes the activity.
 * onCreate hands straight to initView, which loads the layout, then finds the title, back button
 * and image views and sizes the image from the screen width.
 */
package com.britevel.cre.crv.portal.news.specialcolumn;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.ScreenUtil;

/**
 * 特色栏目
 */

public class SpecialColumnActivity extends VanguardActivity {

	/** 特色栏目标题 */
	private TextView title;
	private ImageButton mImageButton;
	private ImageView image_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView calls setContentView itself, so any view lookup placed here before this call
		// would find nothing.
		initView();
	}
	
	public void initView() {
		
		setContentView(R.layout.companyculture);
		title = (TextView) findViewById(R.id.title_tv_title);
		title.setText(R.string.lbl_specialColumnRefactor);
		mImageButton = (ImageButton) findViewById(R.id.title_ib_back);
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_iv = (ImageView) findViewById(R.id.image_iv);
		ViewGroup.LayoutParams layoutParams = image_iv.getLayoutParams();
		layoutParams.width = ScreenUtil.getInstance(this).getScreenWidth();
		// Height follows width at a 1.968 ratio, truncated by the int cast; a 1080 px wide screen
		// gives 1080 × 1.968 = 2125.44, so 2125 px.
		layoutParams.height = (int) (layoutParams.width * 1.968);
		image_iv.setLayoutParams(layoutParams);
	}

}
