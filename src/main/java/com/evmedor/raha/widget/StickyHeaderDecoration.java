/*
 * RecyclerView decoration that leaves a gap above each header item, paints a header into that gap,
 * and keeps the current section's header pinned at the top of the list. getItemOffsets reserves
 * the gap and onDraw paints headers that scroll with their items. onDrawOver paints the pinned
 * copy over the content and slides it up as the next header arrives. Subclasses supply the header
 * positions and the drawing, and the pinned header is drawn only with a LinearLayoutManager.
 */
package com.evmedor.raha.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    protected abstract void drawHeader(Canvas canvas, int header, Rect rect);

    protected abstract List<Integer> getHeaderPositions();

    private final int headerHeight;

    /**
     * Fetched once in the constructor. onDrawOver walks it in order and expects ascending
     * positions.
     */
    private final List<Integer> headerPositions;

    public StickyHeaderDecoration(int headerHeight) {
        this.headerHeight = headerHeight;
        // This abstract call runs before the subclass constructor body, so getHeaderPositions must
        // not depend on subclass fields assigned there.
        this.headerPositions = getHeaderPositions();
    }

    /**
     * Builds the clip rectangle for the pinned header across the padded width. A null offset keeps
     * it at 0..headerHeight; a smaller offset shifts it up so that it ends at that offset.
     */
    private Path buildPinnedPath(View parent, Integer topOffset) {
        if (topOffset == null) {
            topOffset = headerHeight;
        }
        Path path = new Path();
        path.moveTo(parent.getPaddingLeft(), 0 - (headerHeight - topOffset));
        path.rLineTo(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), 0);
        path.rLineTo(0, headerHeight);
        path.rLineTo(-1 * (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()), 0);
        path.close();
        return path;
    }

    /**
     * Builds the clip rectangle over the gap reserved above a header item, from headerHeight above
     * the item's top down to its top.
     */
    private Path buildHeaderPath(View view) {
        Path path = new Path();
        path.moveTo(view.getLeft(), view.getTop() - headerHeight);
        path.rLineTo(view.getWidth(), 0);
        path.rLineTo(0, headerHeight);
        path.rLineTo(-1 * view.getWidth(), 0);
        path.close();
        return path;
    }


    private boolean isHeaderPosition(int position) {
        if (headerPositions == null) {
            return false;
        }
        return headerPositions.contains(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only header items get a top offset, and the gap it creates is where onDraw paints the
        // header.
        if (isHeaderPosition(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // Each visible header item has its header painted in the gap above it, clipped so the
            // drawing cannot spill onto neighbouring items.
            if (isHeaderPosition(position)) {
                canvas.save();
                canvas.clipPath(buildHeaderPath(view));
                drawHeader(canvas, position, new Rect(view.getLeft(), view.getTop() - headerHeight, view.getRight(), view.getTop()));
                canvas.restore();
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManagerT = (LinearLayoutManager) layoutManager;
        int first = layoutManagerT.findFirstVisibleItemPosition();
        if (first == -1) {
            return;
        }
        if (parent.getAdapter() == null) {
            return;
        }
        // Picks the last header position that is not after the first visible item. With positions
        // 0, 10 and 25 and first visible item 12, it picks 10. If none qualifies, it stays 0.
        int headerPosition = 0;
        for (int i = 0; i < headerPositions.size(); i++) {
            if (headerPositions.get(i) > first) {
                break;
            }
            headerPosition = headerPositions.get(i);
        }
        canvas.save();
        // The next header pushes the pinned one up once it reaches the top
        final boolean pushed = isHeaderPosition(first + 1)
                && parent.getChildAt(1) != null
                && parent.getChildAt(1).getTop() - headerHeight <= headerHeight;
        // In the pushed case, with headerHeight 40 and the second child's top at 70, top is 30.
        // The pinned header is then drawn from -10 to 30, shifted up by 10.
        if (pushed) {
            int top = parent.getChildAt(1).getTop() - headerHeight;
            canvas.clipPath(buildPinnedPath(parent, top));
            drawHeader(canvas, headerPosition, new Rect(0, -1 * (headerHeight - top), parent.getWidth(), top));
        } else {
            canvas.clipPath(buildPinnedPath(parent, null));
            drawHeader(canvas, headerPosition, new Rect(0, 0, parent.getWidth(), headerHeight));
        }
        canvas.restore();
    }
}
