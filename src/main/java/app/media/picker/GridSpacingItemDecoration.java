/*
 * Computes per-item offsets so a grid of spanCount columns gets equal gaps of spacing pixels. Each
 * column's left and right insets are fractions of spacing, chosen so that neighbouring insets add
 * up to spacing. includeEdge decides whether the outer border also gets spacing.
 */
package app.media.picker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position; // item position

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder != null) {
            position = holder.getAdapterPosition();
        } else {
            position = -1;
        }

        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 4: the columns get left/right 4/1, 3/2 and 2/4,
            // so each inner gap is 1+3 or 2+2 = 4.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spacing 4 over 3 columns: left/right 0/3, 1/2 and 2/0, so the outer edges stay
            // flush and the inner gaps are 3+1 and 2+2.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            } // item top
        }

    }
}
