/*
 * Immutable value that holds a member's points, rank name and badge URL as nullable strings. It
 * has null-safe equality over all three fields, a matching hash and a readable toString.
 */
package app.store;

import kotlin.jvm.internal.Intrinsics;

public final class MembershipSnapshot {
    public final String badgeUrl;
    public final String points;
    public final String rankName;

    public MembershipSnapshot(String points, String rankName, String badgeUrl) {
        this.points = points;
        this.rankName = rankName;
        this.badgeUrl = badgeUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MembershipSnapshot)) {
            return false;
        }
        MembershipSnapshot membershipSnapshot = (MembershipSnapshot) obj;
        // Two snapshots whose fields are all null are equal.
        return Intrinsics.areEqual(this.points, membershipSnapshot.points) && Intrinsics.areEqual(this.rankName, membershipSnapshot.rankName) && Intrinsics.areEqual(this.badgeUrl, membershipSnapshot.badgeUrl);
    }

    @Override
    public final int hashCode() {
        String points = this.points;
        // The hash is ((h(points) * 31) + h(rankName)) * 31 + h(badgeUrl), with a null field
        // counting as 0, so three nulls give 0.
        int pointsHash = (points == null ? 0 : points.hashCode()) * 31;
        String rankName = this.rankName;
        int partialHash = (pointsHash + (rankName == null ? 0 : rankName.hashCode())) * 31;
        String badgeUrl = this.badgeUrl;
        return partialHash + (badgeUrl != null ? badgeUrl.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("MembershipSnapshot(points=");
        builder.append(this.points);
        builder.append(", rankName=");
        builder.append(this.rankName);
        builder.append(", badgeUrl=");
        return builder.append(this.badgeUrl).append(")").toString();
    }
}
