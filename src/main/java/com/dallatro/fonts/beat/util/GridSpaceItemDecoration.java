package com.dallatro.fonts.beat.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Splits spacing among grid columns so every item gives up the same total width, and gives each
 * row after the first topOffset above it.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int topOffset;
    private int spacing;

    public GridSpaceItemDecoration(int spanCount, int topOffset, int spacing) {
        this.spanCount = spanCount;
        this.topOffset = topOffset;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // Worked example with spanCount 3 and spacing 30: column 0 gets left 0 and right 20,
        // column 1 gets 10 and 10, column 2 gets 20 and 0. That leaves 30 between neighbours and
        // 20 per item.
        int column = itemPosition % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Positions below spanCount form the first row and keep a top offset of 0.
        if (itemPosition >= spanCount) {
            // 顶部偏移 topOffset
            outRect.top = topOffset;
        }
    }

}
