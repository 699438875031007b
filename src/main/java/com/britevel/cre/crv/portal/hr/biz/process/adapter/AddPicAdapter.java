/*
 * Shows picked pictures from local file paths, one row per path with a delete button. getView
 * loads each picture through ImageLoader, and a tap on delete hands that row's path to the owner's
 * Handler as message 0. The adapter never removes the path itself, so the owner must change the
 * list and refresh the view.
 */
package com.britevel.cre.crv.portal.hr.biz.process.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 审批流程的图片展示
 * 
 */

public class AddPicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<String> mPath;
	private Handler mHandler;

	public AddPicAdapter(Context context, List<String> mPath, Handler hander) {
		this.context = context;
		this.mPath = mPath;
		this.mHandler = hander;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * 获取总数
	 */
	@Override
	public int getCount() {
		return mPath.size();
	}
	/**
	 * 获取单个条目
	 */
	@Override
	public Object getItem(int position) {
		return mPath.get(position);
	}
	/**
	 * 获取item 显示的view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.leave_photo_item, null);
		}
		final String uri = (String) getItem(position);
		ImageView picDel = BaseViewHolder.get(convertView, R.id.photos_adapter_del);
		picDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set again on every bind, so a recycled row reports the path it
				// now shows, not the path it was first built for.
				mHandler.sendMessage(mHandler.obtainMessage(0, uri));
			}
		});
		
		ImageView picView = BaseViewHolder.get(convertView, R.id.photos_adapter_pic);
		ImageLoader.getInstance().displayImage("file://"+uri	, picView);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
