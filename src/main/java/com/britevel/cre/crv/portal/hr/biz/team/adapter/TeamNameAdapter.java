/*
 * Renders a breadcrumb of names in an AutoAdjustRecylerView. Each entry except the last gets a
 * trailing " >" and one text color, and the last entry gets a second color. Clicks go to the
 * owning view's onItemClicked, which centers the item and then notifies its listener.
 */
package com.britevel.cre.crv.portal.hr.biz.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.biz.team.view.AutoAdjustRecylerView;

import java.util.List;

/**
 * 团队层级导航（"某某的团队 > 某某的团队"），最后一级为当前团队。
 */
public class TeamNameAdapter extends RecyclerView.Adapter<TeamNameAdapter.Holder> {
    private final Context mContext;
    private final AutoAdjustRecylerView mRecyclerView;
    private final List<String> mNames;

    public TeamNameAdapter(Context context, AutoAdjustRecylerView recyclerView, List<String> names) {
        mContext = context;
        mRecyclerView = recyclerView;
        mNames = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.team_name_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Example with names A, B, C: positions 0 and 1 show "A >" and "B >", and position 2 shows
        // "C" in the last-item color.
        boolean last = position == mNames.size() - 1;
        holder.name.setText(last ? mNames.get(position) : mNames.get(position) + " >");
        holder.name.setTextColor(last ? Color.parseColor("#ed1b2f") : Color.parseColor("#727272"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct if items move without a rebind.
                mRecyclerView.onItemClicked(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNames == null ? 0 : mNames.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
