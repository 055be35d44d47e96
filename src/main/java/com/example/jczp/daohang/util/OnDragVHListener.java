/*
 * Two callbacks: one when an item is selected, one when it returns to its normal look.
 */
package com.example.jczp.daohang.util;

public interface OnDragVHListener {
    //选中状态item的视图受到收回
    void onItemSelected();
    //恢复为平时的效果
    void onItemFinish();
}
