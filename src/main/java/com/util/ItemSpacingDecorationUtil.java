/*
 * Gives every RecyclerView item the same spacing on all four sides by filling the offsets in
 * getItemOffsets, so neighbouring items end up twice that spacing apart.
 */
package com.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space around every item of a RecyclerView grid.
 */
public class ItemSpacingDecorationUtil extends RecyclerView.ItemDecoration {
	private int m_s32Spacing;

	public ItemSpacingDecorationUtil(int s32Spacing) {
		m_s32Spacing = s32Spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = m_s32Spacing;
		outRect.right = m_s32Spacing;
		outRect.top = m_s32Spacing;
		outRect.bottom = m_s32Spacing;
	}
}
