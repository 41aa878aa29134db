package app.account;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.client.ui.ProductListActivity;

/**
 * Kind 0 pages a ProductListActivity. Any other kind expects an l0.v_2 owner.
 */
public final class ScrollListener extends l0.Y_2 {
    public final Object owner;
    public final int kind;

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0: {
                // Only downward scrolls, where dy is positive, can trigger a page load.
                if (dy > 0) {
                    ProductListActivity activity = (ProductListActivity) this.owner;
                    // Skips while a load is running or when no further page is expected.
                    if (!activity.loading && activity.hasMore) {
                        LinearLayoutManager manager = activity.layoutManager;
                        int lastVisible = manager.N0();
                        l0.G_2 adapter = activity.adapter;
                        // Load more once the last visible item is within six of the end.
                        if (lastVisible >= adapter.a() - 6) {
                            // With 40 items, a load starts once position 34 or later is the last
                            // visible one.
                            activity.loadPage(false);
                        }
                    }
                }
                break;
            }
            default: {
                // Updates the fast scroller's thumb sizes and positions.
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                l0.v_2 scroller = (l0.v_2) this.owner;
                int verticalRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                int minimum = scroller.a;
                // A bar is needed only when the content is longer than the view and the view is at
                // least the minimum size.
                scroller.t = verticalRange - height > 0 && height >= minimum;
                int horizontalRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                boolean horizontalNeeded;
                if (horizontalRange - width > 0 && width >= minimum) {
                    horizontalNeeded = true;
                } else {
                    horizontalNeeded = false;
                }
                scroller.u = horizontalNeeded;
                boolean verticalNeeded = scroller.t;
                if (!verticalNeeded && !horizontalNeeded) {
                    // Calls f(0) only when the state is not already 0.
                    if (scroller.v != 0) {
                        scroller.f(0);
                    }
                } else {
                    if (verticalNeeded) {
                        float size = height;
                        // Thumb centre is (h/2 + offset) * h / range. For example, h=1000,
                        // offset=500 and range=4000 give (500+500)*1000/4000 = 250.
                        scroller.l = (int) ((size / 2.0F + verticalOffset) * size / verticalRange);
                        // Thumb length is h*h/range, capped at h. The same numbers give
                        // 1000*1000/4000 = 250.
                        scroller.k = Math.min(height, height * height / verticalRange);
                    }
                    if (scroller.u) {
                        float size = width;
                        scroller.o = (int) ((size / 2.0F + horizontalOffset) * size / horizontalRange);
                        scroller.n = Math.min(width, width * width / horizontalRange);
                    }
                    int state = scroller.v;
                    // Moves to state 1 only from states 0 or 1, and leaves every other state as it
                    // is.
                    if (state == 0 || state == 1) {
                        scroller.f(1);
                    }
                }
                break;
            }
        }
    }

    public ScrollListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
