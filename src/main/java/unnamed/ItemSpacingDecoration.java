package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// item spacing decoration
// offsets each feed item by a fixed spacing on its left and top
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpacingDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(2131361888);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Only the left and top edges get spacing, so neighbouring items end up one spacing apart,
        // not two.
        outRect.set(spacing, spacing, 0, 0);
    }
}
