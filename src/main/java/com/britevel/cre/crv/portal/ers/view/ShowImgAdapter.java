/*
 * Shows a swipeable pager of images, each fetched from a URL with Universal Image Loader into a
 * zoomable PhotoView. instantiateItem inflates one page for each position, starts the load and
 * wires its listeners to that page's progress wheel and error text. The inflated page itself is
 * the pager's key, so isViewFromObject matches by identity and destroyItem removes that same view.
 * The load options cache bitmaps in memory and on disk and show no placeholder image.
 */
package com.britevel.cre.crv.portal.ers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.progressview.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

import uk.co.senab.photoview.PhotoView;

public class ShowImgAdapter extends PagerAdapter {

	private List<String> urlList;
	private Context context;
	private LayoutInflater inflter;
	private DisplayImageOptions options;

	/**
	 * Copies the caller's URLs into a list owned by the adapter, so later edits to the passed list
	 * don't change getCount; the passed list must not be null.
	 */
	public ShowImgAdapter(Context context, List<String> urlList) {
		this.context = context;
		if (this.urlList == null) {
			this.urlList = new ArrayList<String>();
		}
		this.urlList.clear();
		this.urlList.addAll(urlList);
		inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return urlList == null ? 0 : urlList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = inflter.inflate(R.layout.layout_img_item, container, false);
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.show_web_view_photoview);
		final ProgressWheel pw = (ProgressWheel) imageLayout.findViewById(R.id.show_web_view_progress_bar);
		// Lets the user zoom up to twelve times the fitted size.
		imageView.setMaximumScale(12);
		final TextView errorText = (TextView) imageLayout.findViewById(R.id.loadImgError);
		ImageLoader.getInstance().displayImage(urlList.get(position), imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pw.setVisibility(View.VISIBLE);
						errorText.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						LogUtil.i("图片地址是:" + imageUri);
						pw.setVisibility(View.GONE);
						errorText.setVisibility(View.VISIBLE);
						Toast.makeText(context, "图片加载失败!", Toast.LENGTH_SHORT).show();
						// A failed load also empties the loader's whole in-memory cache, not just
						// this image's entry.
						ImageLoader.getInstance().clearMemoryCache();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pw.setVisibility(View.GONE);
						errorText.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						errorText.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Map the download progress onto the wheel's 0-360 range
						int t = (int) Math.rint(current / (total / 361.0));
						// Dividing by total/361 scales progress onto 0-361. For example, 50 of 100
						// gives rint(180.5) = 180, and a finished download gives 361, which is
						// clamped here to 360.
						if (t > 360) {
							t = 360;
						}
						pw.setProgress(t);
					}
				});

		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
