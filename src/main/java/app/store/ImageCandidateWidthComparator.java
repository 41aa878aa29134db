/*
 * Orders ImageCandidate objects by width, smallest first; any other argument type fails the cast.
 */
package app.store;

import java.util.Comparator;

public final class ImageCandidateWidthComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Integer firstWidth = ((ImageCandidate) first).width;
        Integer secondWidth = ((ImageCandidate) second).width;
        return firstWidth == secondWidth ? 0 : ((Comparable) firstWidth).compareTo(secondWidth);
    }
}
