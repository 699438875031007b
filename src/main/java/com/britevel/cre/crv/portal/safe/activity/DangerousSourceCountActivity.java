/*
 * Android screen that loads a dangerous-source statistics table from the server and shows it as a
 * scrollable grid with a dynamic header row. initView wires the views and the category popup, then
 * calls getNetData, which builds a query URL from statisticType and the chosen filters in
 * selectItemMap. The response flows through parseJsonData into showListData, which takes the first
 * row as column titles and the rest as rows. The filter popup is built lazily by a chain of
 * requests through getScreeningData and parseScreeningJsonData before showScreeningPopup creates
 * it. Two flags, isPullDownReresh and isChangeType, carry state between a user action and the next
 * load or popup show.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.adapter.DangerousSourceStatisticalListAdapter;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.DSStatisticalScreeningPopup;
import com.britevel.cre.crv.portal.safe.view.DangerousSourceStatisticalTypePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see 危险源统计分析
 */
public class DangerousSourceCountActivity extends SafeBaseActivity implements View.OnClickListener
{
	/**
	 * 是否为下拉刷新
	 */
	private boolean isPullDownReresh = false;
	/**
	 * 是否切换了分类
	 */
	private boolean isChangeType = false;
	/**
	 * 头布局控件
	 */
	private LinearLayout safe_statistical_list_head;
	/**
	 * 列表主体布局
	 */
	private LinearLayout safe_statistical_content_layout;
	/**
	 * 用于显示列表内容
	 */
	private ListView listView;
	/**
	 * 统计分类
	 */
	private TextView safe_statistical_type_text;
	/**
	 * 统计分类箭头
	 */
	private ImageView safe_statistical_type_ic;
	/**
	 * 筛选条件
	 */
	private TextView safe_statistical_screening_text;
	/**
	 * 筛选条件箭头
	 */
	private ImageView safe_statistical_screening_ic;
	/**
	 * 列表
	 */
	private List<List<String>> datas;
	/**
	 * 统计分类
	 */
	private String statisticType = "bu";
	/**
	 * 统计分类选择器
	 */
	private DangerousSourceStatisticalTypePopup typePopup;
	/**
	 * 筛选选择器
	 */
	private DSStatisticalScreeningPopup screeningPopup;
	/**
	 * 筛选条件基础数据
	 */
	private Map<String, List<InsuranceSpinnerItemData>> filterDataMap;
	/**
	 * 选择了的筛选条件
	 */
	private Map<String, Object> selectItemMap;
	/**
	 * 统计分类列表
	 */
	private DangerousSourceStatisticalListAdapter adapter;
	
	@Override
	protected void initView()
	{
		// The layout must be set before any $(...) lookup below, since every view reference comes
		// from it.
		setContentView(R.layout.dangerous_source_count_layout);
		initTitleBar();
		setMidTxt("危险源统计分析");
		
		safe_statistical_list_head = (LinearLayout) $(R.id.safe_statistical_list_head);
		
		// Header and list share one listener class, so a touch on either is forwarded to the
		// header's horizontal scroller.
		safe_statistical_list_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		safe_statistical_content_layout = (LinearLayout) $(R.id.safe_statistical_content_layout);
		
		listView = (ListView) $(R.id.safe_statistical_list);
		
		listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		
		safe_statistical_type_text = (TextView) $(R.id.safe_statistical_type_text);
		safe_statistical_screening_text = (TextView) $(R.id.safe_statistical_screening_text);
		safe_statistical_type_text.setOnClickListener(this);
		safe_statistical_screening_text.setOnClickListener(this);
		
		safe_statistical_type_ic = (ImageView) $(R.id.safe_statistical_type_ic);
		safe_statistical_screening_ic = (ImageView) $(R.id.safe_statistical_screening_ic);
		
		typePopup = new DangerousSourceStatisticalTypePopup(this);
		
		typePopup.setOnClickTypeItemListener(new DangerousSourceStatisticalTypePopup.OnClickTypeItemListener()
		{
			@Override
			public void onClickTypeItem(int position, String text, String type)
			{
				// A category change marks the next load as a replacement (isPullDownReresh) and
				// tells the next filter popup show that the category changed (isChangeType). Old
				// selections are cleared, so the reload sends only the defaults.
				statisticType = type;
				safe_statistical_type_text.setText(text);
				isPullDownReresh = true;
				isChangeType = true;
				if( selectItemMap != null )
				{
					selectItemMap.clear();
				}
				// With selectItemMap now empty, getNetData takes the branches where every key is
				// missing, so it sends status=36, plus the current year when the category is
				// "yql".
				getNetData();
			}
		});
		
		// Restores the down arrow that onClick switched to up when the popup opened.
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				safe_statistical_type_ic.setImageResource(R.drawable.safe_detail_down_ic);
			}
		});
		
		// Initial load uses the default category "bu" and, with selectItemMap still null, the
		// default status and year parameters.
		getNetData();
	}
	
	/**
	 * @see 获取网络数据
	 */
	private void getNetData()
	{
		try
		{
			// Parameters are appended to a base URL that is followed directly by the token, so
			// each later parameter begins with '&'.
			StringBuffer buffer = new StringBuffer(Constants.GET_MOBILE_DANGER_WXY_TJ_URL);
			buffer.append(Constants.token);
			buffer.append("&flag=");
			buffer.append(statisticType);
			
			if( selectItemMap != null )
			{
				
				// Single-choice filters cast the stored value to one InsuranceSpinnerItemData and
				// send its dictValue. Multi-choice filters hold a List and go through
				// getSelectItemString. The casts rely on the map built by the filter popup.
				if( selectItemMap.containsKey("wxycs_1") )
				{
					buffer.append("&wxycsBs=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("wxycs_1")).dictValue);
				}
				
				if( selectItemMap.containsKey("wxycs_2") )
				{
					buffer.append("&wxycsBs1=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("wxycs_2")).dictValue);
				}
				
				if( selectItemMap.containsKey("wxycs_3") )
				{
					buffer.append("&wxycsBs2=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("wxycs_3")).dictValue);
				}
				
				if( selectItemMap.containsKey("wxys_1") )
				{
					buffer.append("&wxysBs=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("wxys_1")).dictValue);
				}
				
				if( selectItemMap.containsKey("wxys_2") )
				{
					buffer.append("&wxysBs1=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("wxys_2")).dictValue);
				}
				
				if( selectItemMap.containsKey("sglx") )
				{
					buffer.append("&knzcdsglxBs=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("sglx")).dictValue);
				}
				
				if( selectItemMap.containsKey("bu") )
				{
					buffer.append("&buId=");
					buffer.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("bu")));
				}
				
				if( selectItemMap.containsKey("csgs") )
				{
					buffer.append("&cityId=");
					// City and property filters send the item's value rather than its dictValue.
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("csgs")).value);
				}
				
				if( selectItemMap.containsKey("wy") )
				{
					buffer.append("&propertyId=");
					buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("wy")).value);
				}
				
				if( selectItemMap.containsKey("wxyLevel") )
				{
					buffer.append("&wxyLevel=");
					buffer.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("wxyLevel")));
				}
				
				if( selectItemMap.containsKey("sxzt") )
				{
					buffer.append("&status=");
					buffer.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("sxzt")));
				}
				else
				{
					// With no status filter chosen, status=36 is always sent, in the same way as
					// in the null-map branch below.
					buffer.append("&status=36");
				}
				
				if( selectItemMap.containsKey("nf") )
				{
					buffer.append("&yearInt=");
					// The year entry may be a single item or a list, so its type is checked before
					// casting; a list is sent comma-joined.
					if( selectItemMap.get("nf") instanceof InsuranceSpinnerItemData )
					{
						buffer.append(((InsuranceSpinnerItemData) selectItemMap.get("nf")).value);
					}
					else
					{
						buffer.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("nf")));
					}
				}
				else if( TextUtils.equals("yql", statisticType) )
				{
					// For category "yql", a missing year filter defaults to the current calendar
					// year.
					buffer.append("&yearInt=" + Calendar.getInstance().get(Calendar.YEAR));
				}
				
				if( selectItemMap.containsKey("yf") )
				{
					buffer.append("&monthInt=");
					buffer.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("yf")));
				}
				
			}
			else
			{
				buffer.append("&status=36");
				
				if( TextUtils.equals("yql", statisticType) )
				{
					buffer.append("&yearInt=" + Calendar.getInstance().get(Calendar.YEAR));
				}
			}
			
			showProgressDialog("正在加载...");
			
			// The callbacks run after this method returns. Every path, success, server error or
			// parse failure, dismisses the progress dialog shown above.
			SafeNetRequest.netRequest(this, buffer.toString(), new SafeNetResponseListener()
			{
				@Override
				public void onRequestSuccess(String result)
				{
					LogUtils.i("获取事故跟进列表响应数据：" + result);
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						// The server reports success as the string "true" in isSucc; any other
						// value shows the server's msg as a toast.
						if( TextUtils.equals("true", jsonObject.optString("isSucc")) )
						{
							parseJsonData(jsonObject);
							disssProgressDialog();
						}
						else
						{
							ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceCountActivity.this);
							disssProgressDialog();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", DangerousSourceCountActivity.this);
						disssProgressDialog();
					}
				}
				
				@Override
				public void onRequestError(String msg)
				{
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", DangerousSourceCountActivity.this);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			disssProgressDialog();
		}
		
	}
	
	/**
	 * @see 获取列表项字符串
	 * @param list
	 * @return
	 */
	private String getSelectItemString(List<InsuranceSpinnerItemData> list)
	{
		// Joins the items with commas, using each item's dictValue when it is non-empty and its
		// value otherwise. For example, items (dictValue "", value "3") and (dictValue "A", value
		// "7") give "3,A". A null or empty list gives "", so the parameter is sent with no value.
		if( list != null && list.size() > 0 )
		{
			// 取出数据
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++)
			{
				if( i != 0 )
				{
					buffer.append(",");
				}
				buffer.append(TextUtils.isEmpty(list.get(i).getDictValue()) ? list.get(i).getValue() : list.get(i).getDictValue());
			}
			
			return buffer.toString();
		}
		return "";
	}
	
	/**
	 * @see 解析列表数据
	 * @param jsonObject
	 */
	private void parseJsonData(JSONObject jsonObject)
	{
		LogUtils.i("统计分析列表数据：" + jsonObject.toString());
		// The obj field is expected to hold a JSON array of string arrays: the first inner array
		// is the header and each later one is a table row.
		Type type = new TypeToken<List<List<String>>>()
		{
		}.getType();
		
		List<List<String>> list = new Gson().fromJson(jsonObject.optString("obj"), type);
		
		showListData(list);
	}
	
	/**
	 * @see 显示列表数据
	 * @param list
	 */
	private void showListData(List<List<String>> list)
	{
		try
		{
			// An empty or null list goes to the "no data" branch below instead of building a
			// header.
			if( list != null && list.size() > 0 )
			{
				// 获取到数据后，先进行初始化表头
				$(R.id.safe_statistical_list_head_item1).setVisibility(View.VISIBLE);
				((TextView) $(R.id.safe_statistical_list_head_item1)).setText(list.get(0).get(0));
				// Header columns one and two are always shown, so a header row with fewer than two
				// entries throws; the catch at the end then only prints it and the table is left
				// as it was.
				$(R.id.safe_statistical_list_head_item2).setVisibility(View.VISIBLE);
				((TextView) $(R.id.safe_statistical_list_head_item2)).setText(list.get(0).get(1));
				// Columns three to nine are hidden first and then re-shown only for header indices
				// that exist. For example, a four-entry header shows columns one to four and hides
				// five to nine. Indices past 8 have no header view and are ignored.
				$(R.id.safe_statistical_list_head_item3).setVisibility(View.GONE);
				$(R.id.safe_statistical_list_head_item4).setVisibility(View.GONE);
				$(R.id.safe_statistical_list_head_item5).setVisibility(View.GONE);
				$(R.id.safe_statistical_list_head_item6).setVisibility(View.GONE);
				$(R.id.safe_statistical_list_head_item7).setVisibility(View.GONE);
				$(R.id.safe_statistical_list_head_item8).setVisibility(View.GONE);
				$(R.id.safe_statistical_list_head_item9).setVisibility(View.GONE);
				
				for (int i = 0; i < list.get(0).size(); i++)
				{
					if( i == 2 )
					{
						$(R.id.safe_statistical_list_head_item3).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item3)).setText(list.get(0).get(2));
					}
					else if( i == 3 )
					{
						$(R.id.safe_statistical_list_head_item4).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item4)).setText(list.get(0).get(3));
					}
					else if( i == 4 )
					{
						$(R.id.safe_statistical_list_head_item5).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item5)).setText(list.get(0).get(4));
					}
					else if( i == 5 )
					{
						$(R.id.safe_statistical_list_head_item6).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item6)).setText(list.get(0).get(5));
					}
					else if( i == 6 )
					{
						$(R.id.safe_statistical_list_head_item7).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item7)).setText(list.get(0).get(6));
					}
					else if( i == 7 )
					{
						$(R.id.safe_statistical_list_head_item8).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item8)).setText(list.get(0).get(7));
					}
					else if( i == 8 )
					{
						$(R.id.safe_statistical_list_head_item9).setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item9)).setText(list.get(0).get(8));
					}
				}
				
				// 并删除第一个数据
				list.remove(0);
				
				// On the first load datas is filled from list and the adapter is built from datas; later
				// loads go through datas, replaced when a refresh is pending, else appended.
				if( datas == null || adapter == null )
				{
					// A new list is made, rather than keeping the parsed one, because the adapter
					// holds this datas reference and later loads change it in place.
					datas = new ArrayList<List<String>>();
					datas.addAll(list);
					
					// The header layout and the current category are passed to the adapter so it
					// can lay out rows to match the header.
					adapter = new DangerousSourceStatisticalListAdapter(this, datas, safe_statistical_list_head, statisticType);
					listView.setAdapter(adapter);
				}
				else
				{
					// 若是下拉刷新，则清除原数据
					if( isPullDownReresh )
					{
						// The flag is reset only here. A replacement request therefore stays
						// pending until a later non-empty result reaches this branch.
						datas.clear();
						isPullDownReresh = false;
					}
					
					datas.addAll(list);
					// The category is passed again because it may have changed since the adapter
					// was built.
					adapter.setList(datas, statisticType);
					adapter.notifyDataSetChanged(statisticType);
				}
				
				
			}
			else
			{
				// An empty result clears the rows already shown but leaves the header columns as
				// they were.
				ToastUtils.showOnBottom("无数据", DangerousSourceCountActivity.this);
				
				if( adapter != null && datas != null )
				{
					datas.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @see 获取筛选条件数据
	 * @param type 筛选条件分类:bu-部门,wxyLevel-危险源级别,sxzt-事项状态,nf-年份
	 */
	private void getScreeningData(final String type)
	{
		
		// 若没有筛选选择器，则查询
		if( screeningPopup == null )
		{
			// Filter options are fetched only while no popup exists. Once it is built it is
			// reused, so its options stay those loaded for the category that was active when it
			// was first opened.
			LogUtils.i("获取" + type + "筛选数据");
	
			// A type outside the four handled below leaves the URL empty.
			String url = "";
			try
			{
				showProgressDialog("正在加载");
				if( TextUtils.equals(type, "bu") )
				{
					url = Constants.GET_MOBILE_DANGER_BU_LIST_URL + Constants.token;
				}
				else if( TextUtils.equals(type, "sxzt") )
				{
					url = Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + type;
				}
				else if( TextUtils.equals(type, "wxyLevel") )
				{
					url = Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + type;
				}
				else if( TextUtils.equals(type, "nf") )
				{
					url = Constants.GET_MOBILE_YEAR_LIST_URL + Constants.token;
				}
				
				// Each successful response goes to parseScreeningJsonData, which starts the next
				// request in the chain. The progress dialog stays up across the chain and is
				// dismissed at its end or on an error.
				SafeNetRequest.netRequest(this, url, new SafeNetResponseListener()
				{
					@Override
					public void onRequestSuccess(String result)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(result);
							if( TextUtils.equals("true", jsonObject.optString("isSucc")) )
							{
								parseScreeningJsonData(type, jsonObject);
							}
							else
							{
								ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceCountActivity.this);
								disssProgressDialog();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							ToastUtils.showOnBottom("获取数据出错", DangerousSourceCountActivity.this);
							disssProgressDialog();
						}
					}
					
					@Override
					public void onRequestError(String msg)
					{
						disssProgressDialog();
						ToastUtils.showOnBottom("获取数据出错", DangerousSourceCountActivity.this);
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
				disssProgressDialog();
			}
		}
		else
		{
			// The popup is shown in mode 2 for category "yql" and in mode 1 otherwise.
			// isChangeType is passed once and then cleared, so the popup sees a category change
			// only on its first show after it.
			int screeningType = 1;
			// 统计分类为yql时，筛选类型为2
			if( TextUtils.equals("yql", statisticType) )
			{
				screeningType = 2;
			}
			
			screeningPopup.show($(R.id.safe_statistical_screening_layout), screeningType, isChangeType);
			isChangeType = false;
		}
		
	}
	
	/**
	 * @see 解析筛选条件数据
	 * @param type
	 * @param jsonObject
	 */
	private void parseScreeningJsonData(final String type, JSONObject jsonObject)
	{
		try
		{
			LogUtils.i("获取筛选数据：" + jsonObject.toString());
			
			// All fetched option lists gather in one map, which is later handed to the popup as a
			// whole.
			if( filterDataMap == null )
			{
				filterDataMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
			}
			
			Type type1 = new TypeToken<List<InsuranceSpinnerItemData>>()
			{
			}.getType();
			
			// "bu" and "nf" responses are flat lists stored under their own type key.
			if( TextUtils.equals(type, "bu") )
			{
				
				filterDataMap.put(type, (List<InsuranceSpinnerItemData>) new Gson().fromJson(jsonObject.optString("obj"), type1));
				
			}
			else if( TextUtils.equals(type, "nf") )
			{
				
				filterDataMap.put(type, (List<InsuranceSpinnerItemData>) new Gson().fromJson(jsonObject.optString("obj"), type1));
				
			}
			else
			{
				
				// Other types return an array of groups, each with cateName and list. Each group
				// is stored under its cateName, so these map keys come from the server rather than
				// from type. A missing obj array throws, and the catch below only prints it, which
				// ends the chain.
				JSONArray jsonArray = jsonObject.optJSONArray("obj");
				
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject1 = jsonArray.optJSONObject(i);
					
					type1 = new TypeToken<ArrayList<InsuranceSpinnerItemData>>()
					{
					}.getType();
					ArrayList<InsuranceSpinnerItemData> list = new Gson().fromJson(jsonObject1.optString("list"), type1);
					
					filterDataMap.put(jsonObject1.optString("cateName"), list);
					
				}
				
			}
			
			// The chain runs bu, then wxyLevel, then sxzt, then nf, then the popup. For category
			// "yql" it stops after sxzt, so year options are not fetched for that category.
			if( TextUtils.equals(type, "nf") )
			{
				disssProgressDialog();
				showScreeningPopup();
			}
			else if( TextUtils.equals(type, "sxzt") )
			{
				if( TextUtils.equals(statisticType, "yql") )
				{
					disssProgressDialog();
					showScreeningPopup();
				}
				else
				{
					getScreeningData("nf");
				}
			}
			else if( TextUtils.equals(type, "bu") )
			{
				getScreeningData("wxyLevel");
			}
			else if( TextUtils.equals(type, "wxyLevel") )
			{
				getScreeningData("sxzt");
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * @see 显示筛选选择器
	 */
	private void showScreeningPopup()
	{
		// Month options one to twelve are generated locally under key "yf", which getNetData later
		// reads as monthInt.
		List<InsuranceSpinnerItemData> list = new ArrayList<InsuranceSpinnerItemData>();
		for (int i = 1; i < 13; i++)
		{
			InsuranceSpinnerItemData item = new InsuranceSpinnerItemData();
			item.setText(i + "月");
			item.setValue(String.valueOf(i));
			list.add(item);
		}
		filterDataMap.put("yf", list);
		
		// Creating the popup here makes screeningPopup non-null, so later taps on the filter
		// control skip the network chain.
		screeningPopup = new DSStatisticalScreeningPopup(this, filterDataMap);
		
		screeningPopup.setOnClickConfirmListener(new DSStatisticalScreeningPopup.OnConfirmListener()
		{
			@Override
			public void onConfirm(Map<String, Object> map)
			{
				// The popup's chosen-filter map replaces selectItemMap, and the flag makes the
				// reload replace the table rather than append to it.
				selectItemMap = map;
				isPullDownReresh = true;
				
				showProgressDialog("正在加载...");
				getNetData();
			}
		});
		
		screeningPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				safe_statistical_screening_ic.setImageResource(R.drawable.safe_detail_down_ic);
			}
		});
		
		int screeningType = 1;
		// 统计分类为yql时，筛选类型为2
		if( TextUtils.equals("yql", statisticType) )
		{
			screeningType = 2;
		}
		
		screeningPopup.show($(R.id.safe_statistical_screening_layout), screeningType, isChangeType);
		isChangeType = false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The category popup is anchored to the same layout as the filter popup. The arrow
			// flips to up here and back to down in the popup's dismiss listener.
			case R.id.safe_statistical_type_text:
				// 显示统计分类选择器
				typePopup.show($(R.id.safe_statistical_screening_layout));
				safe_statistical_type_ic.setImageResource(R.drawable.safe_detail_up_ic);
				break;
			case R.id.safe_statistical_screening_text:
				// Either starts the filter-data chain, on first use, or reopens the popup that is
				// already built.
				getScreeningData("bu");
				safe_statistical_screening_ic.setImageResource(R.drawable.safe_detail_up_ic);
				break;
			default:
				break;
		}
	}

	/**
	 * Forwards each touch on the list or header to the header's HorizontalScrollView so that the
	 * header scrolls with the gesture.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) safe_statistical_list_head.findViewById(R.id.horizontalScrollView1);

			headSrcrollView.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the touched view still handles its
			// own scrolling and clicks.
			return false;
		}
	}
}
