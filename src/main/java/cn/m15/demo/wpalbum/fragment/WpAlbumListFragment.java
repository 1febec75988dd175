/*
 * Lists the feed's albums and loads them a page at a time as the LoadNextListView nears its end.
 * onLoadNextStart requests page mNextPage. onAlbums appends the results, advances the page
 * counter, tells the list that the load succeeded and whether more pages exist. onFailed reports
 * the failure to the list, so the same page number is asked for again next time. Each row shows
 * the album name and a thumbnail of its first wallpaper, and a tap opens the album at wallpaper 0.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.m15.demo.wpalbum.WpAlbumFeed;
import cn.m15.demo.wpalbum.activity.WpDetailActivity;
import cn.m15.demo.wpalbum.model.WpAlbumDetail;
import cn.m15.demo.wpalbum.utils.ImageUrlUtil;
import cn.m15.demo.wpalbum.utils.ViewUtil;
import cn.m15.demo.wpalbum.views.LoadNextListView;

import com.evrotia.darlingclock.theme.rosegold.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The feed's albums, page by page: the list asks for each page, the first one included, as its
 * end comes near. A tap on an album opens its wallpapers.
 */
public class WpAlbumListFragment extends Fragment implements LoadNextListView.OnLoadNextListener,
        WpAlbumFeed.Callback, AdapterView.OnItemClickListener {

    private LoadNextListView mListView;
    private AlbumAdapter mAdapter;
    /**
     * The page to ask for next. It advances only after a page arrives, so a failed page is
     * requested again with the same number.
     */
    private int mNextPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new LoadNextListView(getActivity());
        mAdapter = new AlbumAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadNextListener(this);
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    public void onLoadNextStart() {
        WpAlbumFeed.requestPage(getActivity(), mNextPage, this);
    }

    @Override
    public void onLoadNextSuccess() {
        // The rows were added, and the adapter told, before the list was.
    }

    @Override
    public void onAlbums(ArrayList<WpAlbumDetail> albums, boolean hasNext) {
        // For example, after page 1 arrives this becomes 2, which the next onLoadNextStart
        // requests.
        mNextPage++;
        mAdapter.addAll(albums);
        mListView.onLoadNextSuccess();
        // The feed's hasNext is passed on; it is false when the feed left the field out.
        mListView.setHasNext(hasNext);
    }

    @Override
    public void onFailed() {
        mListView.onLoadNextFailed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer's item is null, which goToActivity ignores.
        WpDetailActivity.goToActivity(getActivity(), 0, (WpAlbumDetail) parent.getItemAtPosition(position));
    }

    private static class AlbumAdapter extends ArrayAdapter<WpAlbumDetail> {

        public AlbumAdapter(Context context) {
            // The adapter starts empty; pages are added through addAll in onAlbums.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_wpa_album, parent, false);
            WpAlbumDetail album = getItem(position);
            TextView nameTv = ViewUtil.f(row, R.id.tv_name);
            nameTv.setText(album.mName);
            ImageView thumbIv = ViewUtil.f(row, R.id.iv_thumb);
            Picasso.with(getContext())
                    .load(ImageUrlUtil.getThumb(album.mWallpapers.get(0).mSource, thumbIv.getLayoutParams().width))
                    .fit().centerCrop().into(thumbIv);
            return row;
        }
    }
}
