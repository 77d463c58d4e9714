/*
 * Callback that CategoryListAdapter calls when an item is tapped.
 */
package com.prinovex.remediesforheadache.adapter;

import android.view.View;

public interface RecyclerViewItemClickListener
{
  void onItemClick(int position, View view, String item, boolean isSelected);
}
