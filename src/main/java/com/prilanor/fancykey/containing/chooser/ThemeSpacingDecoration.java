/*
 * Adds horizontal spacing around theme items, with different widths for the first, last and middle
 * items. The item count comes from the fragment's official or custom list, chosen by themeType. In
 * centered mode the outer edges also get a full gap.
 */
package com.prilanor.fancykey.containing.chooser;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilanor.fancykey.BaseConstant;

public class ThemeSpacingDecoration extends RecyclerView.ItemDecoration {

  final ThemeFragment fragment;
  private int spacing;
  private boolean centered;

  private BaseConstant.ThemeType themeType;
  public ThemeSpacingDecoration(ThemeFragment fragment, int spacing, boolean centered, BaseConstant.ThemeType themeType) {
    this.fragment = fragment;
    this.spacing = spacing;
    this.centered = centered;
    this.themeType = themeType;
  }

  @Override
  public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
    // A view not yet bound to a position gives -1, which matches neither end, so it gets the
    // middle spacing.
    int childIndex = parent.getChildAdapterPosition(view);
    int itemCount;
    // The list size, not the adapter count, decides which item counts as last.
    if(themeType.equals(BaseConstant.ThemeType.Official)){
      itemCount = fragment.themes.size();
    } else {
      itemCount =  fragment.customizeThemes.size();
    }

    // With spacing 20: the first item gets 20 left and 10 right, middle items get 10 on each side,
    // and the last gets 10 left and 20 right. Adjacent items are therefore always 20 apart, the
    // same as the outer edges.
    if (centered) {
      if (childIndex == 0) {
        rect.left = spacing;
        rect.right = spacing / 2;
      } else if (childIndex == itemCount - 1) {
        rect.left = spacing / 2;
        rect.right = spacing;
      } else {
        rect.left = spacing / 2;
        rect.right = spacing / 2;
      }
    } else {
      // Not centered: the outer edges get no gap, and between items the gap is still two halves.
      // With a single item, only the first branch applies.
      if (childIndex == 0) {
        rect.right = spacing / 2;
      } else if (childIndex == itemCount - 1) {
        rect.left = spacing / 2;
      } else {
        rect.left = spacing / 2;
        rect.right = spacing / 2;
      }
    }
  }
}
