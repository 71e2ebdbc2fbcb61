/*
 * Wraps one emoji string as a Parcelable, so a whole array of them can travel in a fragment's
 * arguments Bundle; the parcel carries only that string.
 */
package cn.quavivio.model.live.chatfragment.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emoji of the panel: the Unicode text it puts into the message.
 */
public class Emojicon implements Parcelable {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads this single string back, so the two sides must change together if
        // a field is added.
        dest.writeString(emoji);
    }

    public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
        @Override
        public Emojicon createFromParcel(Parcel in) {
            return new Emojicon(in.readString());
        }

        @Override
        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };
}
