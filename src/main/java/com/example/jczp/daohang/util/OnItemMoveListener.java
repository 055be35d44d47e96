/*
 * Callback that reports an item moving from one position to another.
 */
package com.example.jczp.daohang.util;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
