/*
 * Shows, as a grid, the wallpapers of the album whose package is this app's own package.
 * onCreateView starts the feed request. onAlbums keeps the first album returned and fills the
 * grid; onFailed shows the hint text instead. A tap passes the tapped position and the stored
 * album to WpDetailActivity.
 */
package cn.m15.demo.wpalbum.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m15.demo.wpalbum.WpAlbumFeed;
import cn.m15.demo.wpalbum.activity.WpDetailActivity;
import cn.m15.demo.wpalbum.model.Wallpaper;
import cn.m15.demo.wpalbum.model.WpAlbumDetail;
import cn.m15.demo.wpalbum.utils.ImageUrlUtil;
import cn.m15.demo.wpalbum.utils.ViewUtil;

import com.evrotia.darlingclock.theme.rosegold.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This theme's own album from the feed, its wallpapers as a grid. A tap on a wallpaper opens the
 * album at that wallpaper.
 */
public class WpAlbumDetailFragment extends Fragment implements WpAlbumFeed.Callback,
        AdapterView.OnItemClickListener {

    /**
     * This is null until onAlbums runs; the grid only has items to tap once it is set.
     */
    private WpAlbumDetail mWpAlbum;
    private GridView mGridView;
    private TextView mHintTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wpa_album_detail, container, false);
        mGridView = ViewUtil.f(view, R.id.gv_wallpapers);
        mGridView.setOnItemClickListener(this);
        mHintTv = ViewUtil.f(view, R.id.tv_hint);
        // The request uses this app's own package name, so the feed answers with this theme's
        // album. A new request starts each time the view is created.
        WpAlbumFeed.requestAlbum(getActivity(), getActivity().getPackageName(), this);
        return view;
    }

    @Override
    public void onAlbums(ArrayList<WpAlbumDetail> albums, boolean hasNext) {
        // The feed is expected to return at least one album for the package; only the first one is
        // used.
        mWpAlbum = albums.get(0);
        mGridView.setAdapter(new WallpaperAdapter(mGridView.getContext(), mWpAlbum.mWallpapers));
    }

    @Override
    public void onFailed() {
        mHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WpDetailActivity.goToActivity(getActivity(), position, mWpAlbum);
    }

    private static class WallpaperAdapter extends ArrayAdapter<Wallpaper> {

        public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers) {
            super(context, 0, wallpapers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, because the item layout's root is the
            // ImageView itself.
            ImageView imageView = (ImageView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_wpa_grid_wallpaper, parent, false));
            // The thumbnail is requested at the grid's column width; for example, a 360-pixel
            // column asks for the source URL plus "width=360".
            int width = ((GridView) parent).getColumnWidth();
            Picasso.with(getContext()).load(ImageUrlUtil.getThumb(getItem(position).mSource, width))
                    .fit().centerCrop().into(imageView);
            return imageView;
        }
    }
}
