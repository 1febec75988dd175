/*
 * A single wallpaper's image URL, made Parcelable so that albums holding lists of them can travel
 * inside Intent extras.
 */
package cn.m15.demo.wpalbum.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of an album: the URL of its full-size image.
 */
public class Wallpaper implements Parcelable {
    public String mSource;

    public Wallpaper(String source) {
        mSource = source;
    }

    /**
     * Reads the one string that writeToParcel writes; the two must stay in step.
     */
    private Wallpaper(Parcel in) {
        mSource = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSource);
    }

    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
}
