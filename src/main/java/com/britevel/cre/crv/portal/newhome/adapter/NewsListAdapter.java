/*
 * Binds NewsBean entries to rows with a thumbnail, a title, an optional summary and a date, and
 * reuses rows through a ViewHolder stored as the view's tag. The thumbnail is a fixed drawable for
 * two named channels. Otherwise it is the first image URL, loaded through LoadImageUtils, and it
 * is hidden when neither applies. updateData swaps the whole list and redraws the rows. The
 * optional type set by the three-argument constructor changes only how titles are written.
 */
package com.britevel.cre.crv.portal.newhome.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.news.common.data.entity.NewsBean;

import java.util.List;

/**
 * <p/>
 * 内容列表适配器
 * <p/>
 */
public class NewsListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<NewsBean> mList;
    /**
     * Compared with "人事信息" in getView, and when it matches, each title is prefixed with its
     * channel in brackets.
     */
    private String type;

    /**
     * Replaces the list reference outright, and notifyDataSetChanged makes the list view query
     * count and rows again.
     */
    public void updateData(List<NewsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public NewsListAdapter(Activity mContext, List<NewsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public NewsListAdapter(Activity mContext, List<NewsBean> mList, String type) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be created before any data arrives.
        return mList != null ? mList.size() : 0;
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
        // The first inflation finds the four child views once and stores them in the tag, and
        // later binds reuse them.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.information_content_item_layout, null);
            holder.smallpic = (ImageView) convertView.findViewById(R.id.information_content_item_smallpic);
            holder.title = (TextView) convertView.findViewById(R.id.infoTitle);
            holder.subTitle = (TextView) convertView.findViewById(R.id.infoDesc);
            holder.time = (TextView) convertView.findViewById(R.id.infoDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsBean info = mList.get(position);
        // Stays empty when the bean has no images, which leads to the hidden-thumbnail branch
        // unless the channel matches one of the two fixed ones.
        String smallPic = "";
        if (info.images != null && info.images.size() > 0) {
            smallPic = info.images.get(0).url;
        }

        holder.smallpic.destroyDrawingCache();

        // The channel checks come before the URL check, so these two channels always show their
        // default drawable even when the bean has an image. Every branch sets visibility, because
        // a recycled row may have had its thumbnail hidden.
        if (TextUtils.equals("公司公告", info.channel)) {   //指定图片
            holder.smallpic.setVisibility(View.VISIBLE);
            int id = R.drawable.home_news_item_gsgg_default_ic;
            holder.smallpic.setImageResource(id);
        } else if (TextUtils.equals("人事任免", info.channel)) {
            holder.smallpic.setVisibility(View.VISIBLE);
            int id = R.drawable.home_news_item_rsrm_default_ic;
            holder.smallpic.setImageResource(id);
        } else if (!TextUtils.isEmpty(smallPic)) { //imageLoader
            holder.smallpic.setVisibility(View.VISIBLE);
            LoadImageUtils.loadSelectImg(null, holder.smallpic, smallPic);
        } else {  //暂无图片
            holder.smallpic.setVisibility(View.GONE);
        }

        // Without a summary, the title may use two lines and the subtitle is hidden; with one, the
        // title is held to one line and the summary fills the second.
        if (TextUtils.isEmpty(info.summary)) {
            holder.title.setMaxLines(2);
            holder.subTitle.setVisibility(View.GONE);
        } else {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.title.setMaxLines(1);
            holder.subTitle.setText(info.summary + "");
        }

        // Concatenating with "" turns the value into a String, so a null title shows as the text
        // null.
        holder.title.setText(info.title + "");
        // For example, channel A with title B shows as 【A】B, replacing the plain title set just
        // above.
        if ("人事信息".equals(type)) {
            holder.title.setText("【" + info.channel + "】" + info.title);
        }
        holder.time.setText(info.datetime + "");

        return convertView;
    }

    private class ViewHolder {
        ImageView smallpic;
        TextView title;
        TextView subTitle;
        TextView time;
    }

}
