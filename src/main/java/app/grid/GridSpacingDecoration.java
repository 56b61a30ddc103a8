/*
 * Sets each grid item's offsets from its adapter position, with the column taken as position
 * modulo spanCount. With includeEdge the outer edges and first-row tops get spacing too; otherwise
 * only the gaps between cells do.
 */
package app.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;
    public GridSpacingDecoration( int spans, int spaces, boolean includesEdge) {
        this.spanCount = spans;
        this.spacing = spaces;
        this.includeEdge = includesEdge;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Items are assumed to fill rows left to right with one span each.
        int column = pos % spanCount;
        if (includeEdge) {
            // With 3 spans and spacing 30, columns 0, 1, 2 get left 30, 20, 10 and right 10, 20,
            // 30, so each inner gap totals 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (pos < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (pos >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
