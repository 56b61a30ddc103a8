/*
 * RecyclerView decoration that adds the same mSpace pixels on all four sides of every item.
 * Neighbouring items therefore sit twice that apart, so a space of 8 gives 16 between cells but
 * only 8 at the list's outer edges.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int mSpace;
    public Context context;

    public SpaceItemDecoration(Context context, int space) {
        this.context = context;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
    }
}
