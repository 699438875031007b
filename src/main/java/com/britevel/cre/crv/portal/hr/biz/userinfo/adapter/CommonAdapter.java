/*
 * Binds CommonModel rows to a shared three-line layout and shows or hides a trailing arrow based
 * on a style flag fixed at construction. Its static setText hides any line whose text is null or
 * empty. The honors, language and resume adapters in this package reuse that method.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;

import java.util.List;

/**
 * 三行文字的列表（教育、培训、合同、资格职称等）；荣誉样式下第二行为颁发单位，不显示进入箭头。
 */
public class CommonAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CommonModel> mList;
    /**
     * True hides the arrow in every row. The two-argument constructor passes false.
     */
    private final boolean mHonorStyle;

    public CommonAdapter(Context context, List<CommonModel> list) {
        this(context, list, false);
    }

    public CommonAdapter(Context context, List<CommonModel> list, boolean honorStyle) {
        mContext = context;
        mList = list;
        mHonorStyle = honorStyle;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_common_item, parent, false);
        }
        CommonModel model = mList.get(position);
        setText(BaseViewHolder.<TextView>get(convertView, R.id.des1), model.getDes1());
        setText(BaseViewHolder.<TextView>get(convertView, R.id.des2), model.getDes2());
        setText(BaseViewHolder.<TextView>get(convertView, R.id.des3), model.getDes3());
        // Visibility is set on every bind, because a recycled row keeps whatever visibility the
        // previous item left.
        BaseViewHolder.get(convertView, R.id.arrow).setVisibility(mHonorStyle ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static void setText(TextView tv, String text) {
        tv.setText(text);
        // Visibility is set both ways because rows are recycled: a line hidden for one item
        // becomes visible again when the next item has text.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
