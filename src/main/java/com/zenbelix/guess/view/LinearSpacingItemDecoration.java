/*
 * Adds a fixed gap in pixels between the rows of a RecyclerView, so spacing appears between items
 * and never above the first.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space pixels of gap above every row of a vertical list except the first.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public LinearSpacingItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, and NO_POSITION (-1) for a view no longer bound to the adapter, get no
        // offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
