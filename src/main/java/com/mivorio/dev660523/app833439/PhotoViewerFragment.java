/*
 * Shows one photo page. newInstance packs the path, title, caption and caption state into the
 * arguments, onCreateView builds the page from them, and updateCaption keeps the stored state and
 * the views in step. Because the state lives in the arguments, a page rebuilt after recreation
 * reopens with its last caption state.
 */
package com.mivorio.dev660523.app833439;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTION = "showCaption";

    private TextView titleView;
    private TextView captionView;

    /**
     * Everything goes into the arguments rather than fields, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean showCaption, SettingsStore prefs) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTION, showCaption);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The path is relative to the app's assets, and the android_asset file URI lets Glide read
        // it from there.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // Registers the photo with the hosting activity, so a long press on the photo opens that
        // activity's context menu.
        getActivity().registerForContextMenu(photo);

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // The update is forced because the stored state equals the state passed here. The change
        // check alone would leave the layout's default visibility in place.
        updateCaption(args.getBoolean(ARG_SHOW_CAPTION), true);
        return view;
    }

    /**
     * Shows or hides the title and caption when the state changed, or always when forced.
     */
    public void updateCaption(boolean showCaption, boolean forceUpdate) {
        Bundle args = getArguments();
        // Stores the new state even before the view exists. While titleView is still null the
        // views are left alone, and onCreateView applies the stored value later.
        if (forceUpdate || showCaption != args.getBoolean(ARG_SHOW_CAPTION)) {
            args.putBoolean(ARG_SHOW_CAPTION, showCaption);
            if (titleView != null) {
                int visibility = showCaption ? View.VISIBLE : View.GONE;
                titleView.setVisibility(visibility);
                captionView.setVisibility(visibility);
            }
        }
    }
}
