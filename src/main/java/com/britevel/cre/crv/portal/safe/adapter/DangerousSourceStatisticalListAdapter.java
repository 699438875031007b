/*
 * Draws a statistics table in which each row is a list of strings. The first two strings always
 * fill fixed columns, and up to seven more fill optional columns that are shown only when the row
 * has them. Each row holds its own HScrollView, and listeners registered on the header's
 * HScrollView copy every scroll offset to the rows. That keeps header and body columns moving
 * sideways together. A failure while binding a row is printed and the view is still returned.
 */
package com.britevel.cre.crv.portal.safe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.view.HScrollView;

import java.util.List;

public class DangerousSourceStatisticalListAdapter extends BaseAdapter {
	private Context context;
	private List<List<String>> datas;
	/**
	 * Defaults to "bu" and is overwritten by the constructor, setList and
	 * notifyDataSetChanged(String).
	 */
	private String flag = "bu";

	/**
	 * Header row supplied by the caller; its horizontalScrollView1 is the source that every row's
	 * scroll view follows.
	 */
	private LinearLayout head;

	public DangerousSourceStatisticalListAdapter(Context context,
			List<List<String>> datas, LinearLayout head, String flag) {
		this.context = context;
		this.head = head;
		this.datas = datas;
		this.flag = flag;
	}

	/**
	 * Swaps data and flag without redrawing; a notifyDataSetChanged call must follow for the list
	 * to show the new rows.
	 */
	public void setList(List<List<String>> datas, String flag) {
		this.datas = datas;
		this.flag = flag;
	}

	/**
	 * Records the flag, then triggers the standard redraw of the visible rows.
	 */
	public void notifyDataSetChanged(String flag) {
		this.flag = flag;
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return this.datas == null ? 0 : this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas == null ? null : this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LinearLayout.inflate(this.context,
					R.layout.safe_statistical_list_head_item, null);
		}
		try{
			HScrollView item = $(v, R.id.horizontalScrollView1);
			HScrollView scrollView1 = $(head, R.id.horizontalScrollView1);
			// A listener is added only when a row is first inflated; recycled rows keep theirs.
			if (convertView == null) {
				scrollView1.AddOnScrollChangedListener(new OnScrollChangedListenerImp(item));
			}

			LinearLayout layout = $(v, R.id.safe_statistical_list_item_layout);
			// Position 0 is white; after it, odd positions get #efefef and even ones #ffffff, e.g.
			// 3 % 2 == 1 gives gray and 4 gives white.
			if (position == 0) {
				layout.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				if ((position % 2) == 1) {
					// 偶数的背景色
					layout.setBackgroundColor(Color.parseColor("#efefef"));
				} else {
					layout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
			((TextView) $(v, R.id.safe_statistical_list_head_item1))
					.setText(this.datas.get(position).get(0));
			((TextView) $(v, R.id.safe_statistical_list_head_item2))
					.setText(this.datas.get(position).get(1) + "");
			// Columns 3 to 9 are hidden first because a recycled row may still show cells from a
			// longer previous row; the loop then reveals only the ones this row fills.
			$(v, R.id.safe_statistical_list_head_item3).setVisibility(
					View.GONE);
			$(v, R.id.safe_statistical_list_head_item4).setVisibility(
					View.GONE);
			$(v, R.id.safe_statistical_list_head_item5).setVisibility(
					View.GONE);
			$(v, R.id.safe_statistical_list_head_item6).setVisibility(
					View.GONE);
			$(v, R.id.safe_statistical_list_head_item7).setVisibility(
					View.GONE);
			$(v, R.id.safe_statistical_list_head_item8).setVisibility(
					View.GONE);
			$(v, R.id.safe_statistical_list_head_item9).setVisibility(
					View.GONE);
			// Index i fills column i + 1, so a five-entry row shows columns 3, 4 and 5 and leaves
			// 6 to 9 hidden; entries past index 8 are ignored.
			for (int i = 0; i < this.datas.get(position).size(); i++) {
				if (i == 2) {
					$(v, R.id.safe_statistical_list_head_item3).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item3))
							.setText(this.datas.get(position).get(i));
				} else if (i == 3) {
					$(v, R.id.safe_statistical_list_head_item4).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item4))
							.setText(this.datas.get(position).get(i));
				} else if (i == 4) {
					$(v, R.id.safe_statistical_list_head_item5).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item5))
							.setText(this.datas.get(position).get(i));
				} else if (i == 5) {
					$(v, R.id.safe_statistical_list_head_item6).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item6))
							.setText(this.datas.get(position).get(i));
				} else if (i == 6) {
					$(v, R.id.safe_statistical_list_head_item7).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item7))
							.setText(this.datas.get(position).get(i));
				} else if (i == 7) {
					$(v, R.id.safe_statistical_list_head_item8).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item8))
							.setText(this.datas.get(position).get(i));
				} else if (i == 8) {
					$(v, R.id.safe_statistical_list_head_item9).setVisibility(
							View.VISIBLE);
					((TextView) $(v, R.id.safe_statistical_list_head_item9))
							.setText(this.datas.get(position).get(i));
				}
			}
		}catch (Exception e) {
			// A row with fewer than two entries throws at get(0) or get(1); the trace is printed
			// and the partly filled view is returned.
			e.printStackTrace();
		}
		
		return v;
	}

	class OnScrollChangedListenerImp implements HScrollView.OnScrollChangedListener {
		HScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(HScrollView scrollView) {
			mScrollViewArg = scrollView;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Mirrors the header's new offset onto this row's scroll view, animating to the same x
			// and y.
			mScrollViewArg.smoothScrollTo(l, t);
		}
	};

	/**
	 * Looks up a child by id and casts it to whatever type the call site expects, so a mismatch
	 * shows up as a ClassCastException where the result is used.
	 */
	private <T extends View> T $(View v, int id) {
		return (T) v.findViewById(id);
	}
}
