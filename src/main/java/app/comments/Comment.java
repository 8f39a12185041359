/*
 * Holds one comment with its author, text, date, reply target and like state, plus a list of
 * nested replies, and can be carried in an Android Parcel. The identity fields are final, so only
 * likeCount, liked and the reply list can change after construction. writeToParcel writes eight
 * fields in a fixed order, and CommentCreator reads them back in that same order. Replies are not
 * written, so a comment rebuilt from a Parcel starts with an empty reply list.
 */
package app.comments;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Equality and hashCode go by commentId alone, ignoring case.
 */
public final class Comment implements Parcelable {

    /**
     * Android looks up this field by the name CREATOR to rebuild comments from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();
    private final String commentId;
    private final String userId;
    private final String text;
    private final String username;
    private final Date date;
    private final String replyTo;
    private int likeCount;
    private boolean liked;
    /**
     * The constructor sets this to an empty list and there is no setter, so replies are added by
     * changing the list that getReplies() returns.
     */
    private List<Comment> replies;

    /**
     * Throws if any of the six object arguments is null; likeCount and liked are primitives and
     * are not checked.
     */
    public Comment(String commentID, String userID, String comment, String username, Date date, String replyTo, int likeCount, boolean liked) {
        Intrinsics.checkNotNullParameter(commentID, "commentID");
        Intrinsics.checkNotNullParameter(userID, "userID");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(replyTo, "replyTo");
        this.commentId = commentID;
        this.userId = userID;
        this.text = comment;
        this.username = username;
        this.date = date;
        this.replyTo = replyTo;
        this.likeCount = likeCount;
        this.liked = liked;
        this.replies = new ArrayList();
    }

    public boolean equals(Object o) {
        if (!(o instanceof Comment)) {
            // For a non-Comment argument this falls back to Object.equals, which is identity, so
            // the result is false because o cannot be this object.
            return super.equals(o);
        }

        Comment iComment = (Comment)o;
        // The final argument true ignores case, so the ids "AbC" and "abc" compare equal, which
        // matches the case-folded hash below.
        return (StringsKt.equals(this.commentId, iComment.commentId, true));
    }

    public int hashCode() {
        // Like equals, the hash reads only the case-folded commentId, so it stays the same after
        // setLikeCount, setLiked or a change to replies.
        return this.commentId.toLowerCase(Locale.ROOT).hashCode();
    }

    public final String getText() {
        return this.text;
    }

    public final String getCommentId() {
        return this.commentId;
    }

    public final Date getDate() {
        return this.date;
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so changes made through it alter this comment.
     */
    public final List getReplies() {
        return this.replies;
    }

    public final String getReplyTo() {
        return this.replyTo;
    }

    public final boolean isLiked() {
        return this.liked;
    }

    public final String getUsername() {
        return this.username;
    }

    public final boolean hasReplies() {
        return !this.replies.isEmpty();
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * The write order here must match the read order in createFromParcel, so adding or reordering
     * a field means changing both. liked is stored as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.commentId);
        parcel.writeString(this.userId);
        parcel.writeString(this.text);
        parcel.writeString(this.username);
        parcel.writeSerializable(this.date);
        parcel.writeString(this.replyTo);
        parcel.writeInt(this.likeCount);
        parcel.writeInt(this.liked ? 1 : 0);
    }

    public static final class CommentCreator implements Parcelable.Creator {
        public final Comment createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The reads follow the write order in writeToParcel. If the parcel yields a null
            // string, the constructor throws.
            return new Comment(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    (Date) parcel.readSerializable(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0);
        }

        /**
         * Android calls this to allocate a typed array when it unparcels several comments at once.
         */
        public final Comment[] newArray(int size) {
            return new Comment[size];
        }
    }
}
