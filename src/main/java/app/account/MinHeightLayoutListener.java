/*
 * Layout-change listener whose kind selects its work. Kind 0 runs once, after the container is
 * laid out. It collects each child's product_name label, finds the tallest measured height and
 * sets that as every label's minimum height, so the rows line up. For kind 0 the owner must be a
 * LinearLayout.
 */
package app.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.util.ArrayList;
import java.util.Iterator;
import com.symetor.client.R;

public final class MinHeightLayoutListener implements android.view.View.OnLayoutChangeListener {
    public final Object owner;
    public final int kind;

    @Override
    public void onLayoutChange(android.view.View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0: {
                // Gives every child's label the height of the tallest one.
                view.removeOnLayoutChangeListener(this);
                ViewGroup container = (LinearLayout) this.owner;
                int childCount = container.getChildCount();
                int minHeight = 0;
                kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, childCount);
                ArrayList labels = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
                Iterator iterator = range.iterator();
                while (iterator.hasNext()) {
                    // Each child must contain a product_name TextView; a child without one adds
                    // null, and reading its height below then throws.
                    labels.add((TextView) container.getChildAt(((kotlin.collections.IntIterator) iterator).nextInt()).findViewById(R.id.product_name));
                }
                Iterator labelIterator = labels.iterator();
                Integer tallest;
                // With no children, tallest stays null and minHeight keeps 0, and the loop below
                // has no labels to change.
                if (!labelIterator.hasNext()) {
                    tallest = null;
                } else {
                    tallest = ((TextView) labelIterator.next()).getHeight();
                    while (labelIterator.hasNext()) {
                        Integer height = ((TextView) labelIterator.next()).getHeight();
                        // Example: label heights 40, 64 and 52 leave tallest at 64, and all three
                        // labels get a minimum height of 64 pixels.
                        if (tallest.compareTo(height) < 0) {
                            tallest = height;
                        }
                    }
                }
                if (tallest != null) {
                    minHeight = tallest;
                }
                for (TextView label : (ArrayList<TextView>) labels) {
                    label.setMinimumHeight(minHeight);
                }
                break;
            }
            default: {
                ((BottomAppBar.Behavior) this.owner).getClass();
                throw null;
            }
        }
    }

    public MinHeightLayoutListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
