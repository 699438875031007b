/*
 * Called by AutoAdjustRecylerView.onItemClicked with the clicked view and its adapter position.
 */
package com.britevel.cre.crv.portal.hr.biz.team.view;

import android.view.View;

/**
 * AutoAdjustRecylerView 中一项被点击。
 */
public interface AutoAdjustItemClickListener {
    void onItemClick(View view, int position);
}
