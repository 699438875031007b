/*
 * Shows one sales report entry in a detail screen, with the title bar text taken from the
 * "channel" intent extra. The entry arrives either as one packed "salesdata" string that is split
 * into fields, or, when that extra is missing or empty, as four separate extras read one by one.
 */
package com.britevel.cre.crv.portal.salesreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;

public class SalesDetailActivity extends VanguardActivity {
	private TextView news_type;
	private TextView news_content;
	private TextView news_date;
	private TextView news_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_detail);
		initTitleBar();
		news_type = (TextView)findViewById(R.id.news_type);
		news_content = (TextView)findViewById(R.id.news_content);
		news_date = (TextView)findViewById(R.id.news_date);
		news_title = (TextView)findViewById(R.id.news_title);
		String salesdata = getIntent().getStringExtra("salesdata");
		if (!TextUtils.isEmpty(salesdata)) {
			// fields are joined by "``": id, title, content, type, date
			String[] split = salesdata.split("``", -1);
			String id = split[0];
			String title = split[1];
			String content = split[2];
			String type = split[3];
			String date = split[4];
			news_title.setText(""+title);
			news_type.setText(""+type);
			news_date.setText(""+date);
			news_content.setText(""+content);
		} else {
			// Fallback path: each view gets its own extra, and a missing extra leaves that view
			// with null text.
			news_title.setText(getIntent().getStringExtra("sales_item"));
			news_type.setText(getIntent().getStringExtra("sales_type"));
			news_date.setText(getIntent().getStringExtra("sales_date"));
			news_content.setText(getIntent().getStringExtra("sales_content"));
		}
		
	}
	
	/**
	 * Hides the title bar's more button and makes the back button close this screen.
	 */
	private void initTitleBar(){
		TextView tvTitle = (TextView) findViewById(R.id.title_tv_title);
		tvTitle.setText(getIntent().getStringExtra("channel"));
		
		((ImageButton)findViewById(R.id.title_tv_more_btn)).setVisibility(View.INVISIBLE);
		((ImageButton)findViewById(R.id.title_ib_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
