/*
 * Single-method callback that receives one SelectItemBean through confirm; implementers decide
 * what follows.
 */
package com.britevel.cre.crv.portal.ers.callback;

import com.britevel.cre.crv.portal.ers.data.SelectItemBean;

/**
 * 可选列表的选中接口
 */

public interface BottomDialogCallback {
    void confirm(SelectItemBean item);
}
