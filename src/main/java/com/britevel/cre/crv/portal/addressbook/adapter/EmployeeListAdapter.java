/*
 * Feeds a list view with employee rows, each showing a gender-based default head image, the
 * Chinese name, "top department/job title" text and optional index text. As with the department
 * adapter, an optional LinearLayout header shifts every item down one position. Rows are copied
 * into a list the adapter owns, either by the three-argument constructor or by setDataList, and
 * setRollingImage sets or clears the header. Both constructors build the shared
 * DisplayImageOptions before any row is drawn. getView then passes each head image to the
 * Universal Image Loader singleton with those options.
 */
package com.britevel.cre.crv.portal.addressbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.addressbook.data.entity.EmployeeInfoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListAdapter extends BaseAdapter {

    /**
     * Stays null after the one-argument constructor until setDataList runs, and getCount reports 0
     * meanwhile.
     */
    private List<EmployeeInfoItem> dataList;
    private LayoutInflater inflater;
    private LinearLayout view;

    /**
     * Built once per adapter and reused for every row's image load.
     */
    private DisplayImageOptions defaultOptions;

    public EmployeeListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialImageLoaderOptions();
    }

    /**
     * 初始化部门人员列表
     *
     * @param context
     * @param view
     * @param lists
     */
    public EmployeeListAdapter(Context context, LinearLayout view, List<EmployeeInfoItem> lists) {
        // Inside a constructor dataList is always null at this point, so this always creates a new
        // list. The lists argument must be non-null because addAll reads it.
        if (this.dataList == null) {
            this.dataList = new ArrayList<EmployeeInfoItem>();
        } else {
            this.dataList.clear();
        }
        this.dataList.addAll(lists);
        this.view = view;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialImageLoaderOptions();
    }

    /**
     * With memory caching on, the same drawable URI can be served from the memory cache on later
     * rows.
     */
    private void initialImageLoaderOptions(){


        //图片的初始化设置，使用内存缓存
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
    }
    /**
     * 设置部门人员数据
     *
     * @param lists
     *
     * @return
     */
    public EmployeeListAdapter setDataList(List<EmployeeInfoItem> lists) {
        // The same list is cleared and refilled, so the adapter never keeps the caller's list
        // object. Neither this method nor setRollingImage calls notifyDataSetChanged.
        if (this.dataList == null) {
            this.dataList = new ArrayList<EmployeeInfoItem>();
        } else {
            this.dataList.clear();
        }
        this.dataList.addAll(lists);
        return this;
    }

    /**
     * 填充父部门信息
     *
     * @param view
     *
     * @return
     */
    public EmployeeListAdapter setRollingImage(LinearLayout view) {
        this.view = view;
        return this;
    }

    @Override
    public int getCount() {
        // Example: five employees give 5 rows, or 6 with a header, and in that case row 5 shows
        // dataList.get(4).
        if (view == null) {
            return dataList != null ? dataList.size() : 0;
        } else {
            return dataList != null ? dataList.size() + 1 : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (view == null) {
            return dataList.get(position);
        } else {
            if (dataList == null) {
                return 0;
            } else if (position == 0) {
                return view;
            } else {
                return dataList.get(position - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        if (view == null) {
            return position;
        } else {
            // With a header, positions 0 and 1 both map to id 0, and each later position gives its
            // data index.
            if (position == 0) {
                return 0;
            } else {
                return position - 1;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (view == null) {
            ViewHolder holder;
            // Only null is checked here, so a recycled view must already carry a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.address_book_list_item, null);
                holder.index = (TextView) convertView.findViewById(
                        R.id.index);
                holder.headImg = (ImageView) convertView.findViewById(
                        R.id.image_header);
                holder.name = (TextView) convertView.findViewById(
                        R.id.address_book_list_name);
                holder.department = (TextView) convertView.findViewById(
                        R.id.address_book_list_dept);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The sex value must be non-null because equalsIgnoreCase is called on it. "f" or "F"
            // picks female_img, and any other value, such as "M" or "", picks male_img.
            EmployeeInfoItem item = dataList.get(position);
            //计算性别对应的默认头像
            int defaultImageResource = item.getEmployeeSex().equalsIgnoreCase("F")?
                    R.drawable.female_img:R.drawable.male_img;
            //加载图片
            //拼接图片地址：协议+资源id
            StringBuilder imgUrl = new StringBuilder();
            imgUrl.append("drawable://").append(defaultImageResource);
            ImageLoader.getInstance().displayImage(imgUrl.toString(),holder.headImg,defaultOptions);

            holder.name.setText(item.getEmployeeChnName());
            holder.department.setText(item.getEmployeeTopTeptDescr() + "/" + item.getJobJobcodeDescr());
            // GONE rather than INVISIBLE means rows without index text take no space for it.
            // Visibility is set on both paths because a recycled row may still show the previous
            // item's index.
            if (item.isShowIndex()) {
                holder.index.setText(item.getHanYuPinYin());
                holder.index.setVisibility(View.VISIBLE);
            } else {
                holder.index.setVisibility(View.GONE);
            }
            convertView.setTag(R.id.tag_first, item);
        } else {
            if (position == 0) {
                // The header row is returned unchanged, and convertView is ignored.
                return view;
            } else {
                ViewHolder holder;
                // the header row is a LinearLayout and cannot be reused as an item row
                if (convertView != null && !(convertView instanceof LinearLayout)) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.address_book_list_item, null);
                    holder.index = (TextView) convertView.findViewById(
                            R.id.index);
                    holder.headImg = (ImageView) convertView.findViewById(
                            R.id.image_header);
                    holder.name = (TextView) convertView.findViewById(
                            R.id.address_book_list_name);
                    holder.department = (TextView) convertView.findViewById(
                            R.id.address_book_list_dept);
                    convertView.setTag(holder);
                }
                // Offset by one because row 0 is the header.
                EmployeeInfoItem item = dataList.get(position - 1);
                //计算性别对应的默认头像
                int defaultImageResource = item.getEmployeeSex().equalsIgnoreCase("F")?
                        R.drawable.female_img:R.drawable.male_img;
                //加载图片
                //拼接图片地址：协议+资源id
                StringBuilder imgUrl = new StringBuilder();
                imgUrl.append("drawable://").append(defaultImageResource);
                ImageLoader.getInstance().displayImage(imgUrl.toString(),holder.headImg,defaultOptions);
                holder.name.setText(item.getEmployeeChnName());
                holder.department.setText(item.getEmployeeTopTeptDescr() + "/" + item.getJobJobcodeDescr());
                if (item.isShowIndex()) {
                    holder.index.setText(item.getHanYuPinYin());
                    holder.index.setVisibility(View.VISIBLE);
                } else {
                    holder.index.setVisibility(View.GONE);
                }
                convertView.setTag(R.id.tag_first, item);
            }

        }
        return convertView;
    }

    /**
     * Holds the four child views, looked up once per inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder {
        TextView index;
        ImageView headImg;
        TextView name;
        TextView department;
    }
}
