/*
 * Shows a table of string rows in a ListView whose cells scroll sideways in step with a header
 * row. Each row view holds an HScrollView. When a row is first inflated, a listener is added to
 * the header's HScrollView that passes each scroll offset to that row's scroll view, so the header
 * drives the rows. Cell one shows the first string as it is. Cells two to nine show numbers with
 * grouping, using two decimals when the string contains a dot. Cells beyond a row's length are
 * hidden.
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

import java.text.DecimalFormat;
import java.util.List;

public class SafeStatisticalListAdapter extends BaseAdapter {
	
	/**
	 * Each inner list is one table row. Entry 0 is shown as plain text, and entries 1 to 8 are
	 * formatted as numbers. Entries past index 8 are not shown.
	 */
	private List<List<String>> list;
	
	private Context context;
	
	/**
	 * A header layout that must contain an HScrollView with the same id as in each row; its
	 * scrolling is passed on to the rows.
	 */
	private LinearLayout head;
	
	public SafeStatisticalListAdapter(Context context,List<List<String>> list,LinearLayout head){
		this.context=context;
		this.head=head;
		this.list=list;
	}
	
	public void setList(List<List<String>> list){
		this.list=list;
	}

	@Override
	public int getCount() {
		return (list==null)?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list==null)?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recorded before convertView is replaced, because the listener below must be added only
		// for freshly inflated views.
		boolean newView=convertView==null;
		if(convertView==null){
			convertView=LinearLayout.inflate(context,R.layout.safe_statistical_list_head_item,null);
		}
		
		// Any exception is printed and the row is returned as filled so far. This includes a row
		// with fewer than two entries, a null entry, or a header without the scroll view.
		try {
			final HScrollView scrollView1 = (HScrollView) convertView.findViewById(R.id.horizontalScrollView1);
			final HScrollView scrollView2 = (HScrollView)head.findViewById(R.id.horizontalScrollView1);
			// Adds a listener only when a row view is first inflated; recycled views keep theirs.
			if(newView){
				scrollView2.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
			}
			
			LinearLayout safe_statistical_list_item_layout=(LinearLayout)convertView.findViewById(R.id.safe_statistical_list_item_layout);
			
			// Row 0 and even rows are white, and odd rows are light grey, so positions 0, 1, 2, 3
			// get white, grey, white, grey. The color is set on every call because a recycled view
			// keeps its last color.
			if(position==0){
				safe_statistical_list_item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			}else if(position%2==1){
				safe_statistical_list_item_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}else{
				safe_statistical_list_item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item1)).setText(list.get(position).get(0));
			
			((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item2)).setText(list.get(position).get(1).indexOf(".")==-1?formatString2(list.get(position).get(1)):formatString(list.get(position).get(1)));
			
			// Cells three to nine are hidden first so a recycled view from a longer row shows no
			// stale cells. The loop then shows only the cells the current row has, so a row of 4
			// entries shows cells one to four.
			findChildView(convertView,R.id.safe_statistical_list_head_item3).setVisibility(View.GONE);
			findChildView(convertView,R.id.safe_statistical_list_head_item4).setVisibility(View.GONE);
			findChildView(convertView,R.id.safe_statistical_list_head_item5).setVisibility(View.GONE);
			findChildView(convertView,R.id.safe_statistical_list_head_item6).setVisibility(View.GONE);
			findChildView(convertView,R.id.safe_statistical_list_head_item7).setVisibility(View.GONE);
			findChildView(convertView,R.id.safe_statistical_list_head_item8).setVisibility(View.GONE);
			findChildView(convertView,R.id.safe_statistical_list_head_item9).setVisibility(View.GONE);
			// Indexes 0 and 1 were filled above, so they and any index above 8 match no branch and
			// change nothing.
			for(int i=0;i<list.get(position).size();i++){
				if(i==2){
					findChildView(convertView,R.id.safe_statistical_list_head_item3).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item3)).setText(list.get(position).get(2).indexOf(".")==-1?formatString2(list.get(position).get(2)):formatString(list.get(position).get(2)));
				}else if(i==3){
					findChildView(convertView,R.id.safe_statistical_list_head_item4).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item4)).setText(list.get(position).get(3).indexOf(".")==-1?formatString2(list.get(position).get(3)):formatString(list.get(position).get(3)));
				}else if(i==4){
					findChildView(convertView,R.id.safe_statistical_list_head_item5).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item5)).setText(list.get(position).get(4).indexOf(".")==-1?formatString2(list.get(position).get(4)):formatString(list.get(position).get(4)));
				}else if(i==5){
					findChildView(convertView,R.id.safe_statistical_list_head_item6).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item6)).setText(list.get(position).get(5).indexOf(".")==-1?formatString2(list.get(position).get(5)):formatString(list.get(position).get(5)));
				}else if(i==6){
					findChildView(convertView,R.id.safe_statistical_list_head_item7).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item7)).setText(list.get(position).get(6).indexOf(".")==-1?formatString2(list.get(position).get(6)):formatString(list.get(position).get(6)));
				}else if(i==7){
					findChildView(convertView,R.id.safe_statistical_list_head_item8).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item8)).setText(list.get(position).get(7).indexOf(".")==-1?formatString2(list.get(position).get(7)):formatString(list.get(position).get(7)));
				}else if(i==8){
					findChildView(convertView,R.id.safe_statistical_list_head_item9).setVisibility(View.VISIBLE);
					((TextView)findChildView(convertView,R.id.safe_statistical_list_head_item9)).setText(list.get(position).get(8).indexOf(".")==-1?formatString2(list.get(position).get(8)):formatString(list.get(position).get(8)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Formats with grouping and exactly two decimals, so "1234567.5" becomes "1,234,567.50" with
	 * comma grouping. Input that is not a number prints the exception and returns an empty string.
	 */
	private String formatString(String str){
		String formatStr="";
		try {
			DecimalFormat format=new DecimalFormat("###,###,###,###,##0.00");
			formatStr=format.format(Double.valueOf(str));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatStr;
	}
	
	/**
	 * Used for strings without a dot. It groups digits and prints no decimals, so "1234567"
	 * becomes "1,234,567". Input that cannot be parsed returns an empty string.
	 */
	private String formatString2(String str){
		String formatStr="";
		try {
			DecimalFormat format=new DecimalFormat("###,###,###,###,##0");
			formatStr=format.format(Double.valueOf(str));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatStr;
	}
	
	/**
	 * The generic return type lets callers use the result as a TextView or a View without an
	 * explicit cast. A wrong target type fails with ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")  
    private<T extends View> T findChildView(View parent, int viewId) {  
        return (T) parent.findViewById(viewId);  
    }  
	
	/**
	 * Copies every scroll change of the header onto one row's scroll view.
	 */
	class OnScrollChangedListenerImp implements HScrollView.OnScrollChangedListener {
        HScrollView mScrollViewArg;
        
        public OnScrollChangedListenerImp(HScrollView scrollView) {
            mScrollViewArg = scrollView;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        	// Scrolls the row to the header's new offsets so its cells stay aligned with the
        	// header columns.
        	mScrollViewArg.smoothScrollTo(l, t);
        }
    }
}
