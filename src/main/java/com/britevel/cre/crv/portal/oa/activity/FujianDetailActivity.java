/*
 * Shows one image file. The path comes from extra FILE, the image is decoded downsampled and
 * shown, and when nothing decodes the error view replaces the image view; the back button finishes
 * the activity.
 */
package com.britevel.cre.crv.portal.oa.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;

/**
 * 附件图片查看: shows the image file at extra FILE (an absolute path), titled with extra fileName.
 */
public class FujianDetailActivity extends VanguardActivity {

	/** Longest side the image is decoded to, so a large photo does not run out of memory. */
	private static final int MAX_SIDE = 2048;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_fujian_detail);
		((TextView) findViewById(R.id.title_tv_title)).setText(getIntent().getStringExtra("fileName"));
		findViewById(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String path = getIntent().getStringExtra("FILE");
		Bitmap bitmap = null;
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// Doubles the sample size until the longest side fits: a 5000 by 3000 photo stops at 4
			// and decodes to about 1250 by 750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			// A null result here, or a null path, leads to the error view below.
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		if (bitmap != null) {
			((ImageView) findViewById(R.id.fujian_image)).setImageBitmap(bitmap);
		} else {
			findViewById(R.id.fujian_image).setVisibility(View.GONE);
			findViewById(R.id.fujian_error).setVisibility(View.VISIBLE);
		}
	}
}
