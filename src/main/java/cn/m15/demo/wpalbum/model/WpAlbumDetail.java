package cn.m15.demo.wpalbum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A wallpaper album of the feed: its name, the package of the theme it belongs to, and its
 * wallpapers. WpDetailActivity receives it as an Intent extra.
 */
public class WpAlbumDetail implements Parcelable {
    public String mName;
    public String mPackageName;
    public ArrayList<Wallpaper> mWallpapers;

    public WpAlbumDetail() {
    }

    private WpAlbumDetail(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mWallpapers = in.createTypedArrayList(Wallpaper.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeTypedList(mWallpapers);
    }

    public static final Creator<WpAlbumDetail> CREATOR = new Creator<WpAlbumDetail>() {
        @Override
        public WpAlbumDetail createFromParcel(Parcel in) {
            return new WpAlbumDetail(in);
        }

        @Override
        public WpAlbumDetail[] newArray(int size) {
            return new WpAlbumDetail[size];
        }
    };
}
