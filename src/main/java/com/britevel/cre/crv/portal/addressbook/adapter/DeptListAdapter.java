/*
 * Feeds a list view with department rows, optionally preceded by a caller-supplied LinearLayout
 * header. setDepartmentChilList copies the rows into a list the adapter owns, and setRollingImage
 * sets the header; both return the adapter so calls can be chained, and neither calls
 * notifyDataSetChanged. getCount, getItem, getItemId and getView all check whether the header is
 * set. With a header, row 0 is the header view and row n shows item n-1; without one, row n shows
 * item n. Each item row shows the department's short description.
 */
package com.britevel.cre.crv.portal.addressbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.addressbook.data.entity.AddressBookDepartmentItem;

import java.util.ArrayList;
import java.util.List;

public class DeptListAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows. It stays null until setDepartmentChilList is first
     * called, and until then getCount reports 0.
     */
    private List<AddressBookDepartmentItem> departmentChilList;
    private LayoutInflater inflater;
    /**
     * Optional header row. While it is non-null, every data position is shifted down by one.
     */
    private LinearLayout view;

    public DeptListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * 设置列表数据
     *
     * @param departmentChilList 部门列表
     *
     * @return
     */
    public DeptListAdapter setDepartmentChilList(List<AddressBookDepartmentItem> departmentChilList) {
        // After the first call the same list object is cleared and refilled, so the caller's list
        // is never kept. The argument must be non-null because addAll reads it.
        if (this.departmentChilList == null) {
            this.departmentChilList = new ArrayList<AddressBookDepartmentItem>();
        } else {
            this.departmentChilList.clear();
        }
        this.departmentChilList.addAll(departmentChilList);
        return this;
    }

    /**
     * 填充父部门数据
     *
     * @param view 父部门信息
     *
     * @return
     */
    public DeptListAdapter setRollingImage(LinearLayout view) {
        this.view = view;
        return this;
    }

    @Override
    public int getCount() {
        // Example: three departments give 3 rows without a header and 4 with one. A null list
        // gives 0 either way.
        if (view == null) {
            return departmentChilList != null ? departmentChilList.size() : 0;
        } else {
            return departmentChilList != null ? departmentChilList.size() + 1 : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (view == null) {
            return departmentChilList.get(position);
        } else {
            if (departmentChilList == null) {
                return 0;
            } else if (position == 0) {
                return view;
            } else {
                return departmentChilList.get(position - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        if (view == null) {
            return position;
        } else {
            // Maps a row to its data index. Position 0 (the header) and position 1 both give 0,
            // and position 4 gives 3.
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
            // A recycled view with no ViewHolder tag is inflated afresh rather than cast.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = inflater.inflate(R.layout.address_book_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(
                        R.id.department_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddressBookDepartmentItem departmentItem = departmentChilList.get(position);
            holder.name.setText(departmentItem.getDeptDescshrt());
            // This keyed tag stores the bound department on the row view beside the holder tag, so
            // code holding only the view can read the item back.
            convertView.setTag(R.id.tag_first, departmentItem);
        } else {
            if (position == 0) {
                // The header is returned as is, and convertView is ignored for this row.
                return view;
            } else {
                ViewHolder holder;
                // the header row is a LinearLayout and cannot be reused as an item row
                if (convertView != null && !(convertView instanceof LinearLayout)) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.address_book_item, null);
                    holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(
                            R.id.department_name);
                    convertView.setTag(holder);
                }
                AddressBookDepartmentItem departmentItem = departmentChilList.get(position - 1);
                holder.name.setText(departmentItem.getDeptDescshrt());
                convertView.setTag(R.id.tag_first,departmentItem);
            }

        }

        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }

}
