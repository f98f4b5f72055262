/*
 * A page gets its photo path, title, caption and caption visibility as arguments, so Android can
 * rebuild it. onCreateView tags the ImageView with the path, uses a cached drawable or lets
 * CaptionStateStore start an ImageLoadTask, and registers the photo for the activity's context
 * menu. setCaptions may run before or after the views exist; the saved flag is what a later
 * onCreateView reads.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PHOTO_PATH = "photo_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    /**
     * Argument key for the caption-visibility flag, which onCreateView reads back.
     */
    private static final String CAPTION_STATE = "CaptionState";

    private CaptionStateStore imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption,
                                                  boolean captionsVisible, CaptionStateStore imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PHOTO_PATH, photoPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_STATE, captionsVisible);
        fragment.setArguments(args);
        // This field is not in the arguments, so it is lost when Android recreates the page.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A page that Android recreated was not handed the cache: it takes the app's one.
        if (imageCache == null) {
            imageCache = CaptionStateStore.getInstance(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String path = args.getString(PHOTO_PATH);
        // The tag must be set before the load starts, because ImageLoadTask sets the picture only
        // when the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press offers the viewer's own menu: set as wallpaper and share.
        getActivity().registerForContextMenu(photo);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // false: the flag was just read from the arguments, so there is nothing new to save.
        setCaptions(args.getBoolean(CAPTION_STATE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption. With saveState the choice is kept in the page's
     * arguments, so the page shows it again when it is recreated.
     */
    public void setCaptions(boolean show, boolean saveState) {
        if (saveState) {
            getArguments().putBoolean(CAPTION_STATE, show);
        }
        // Before onCreateView the views are null and only the saved flag takes effect; both views
        // are assigned together, so testing titleView covers captionView.
        if (titleView != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
