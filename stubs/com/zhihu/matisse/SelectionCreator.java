// Stand-in for Matisse (com.zhihu.matisse.SelectionCreator): keeps the options the caller chooses
// and, on forResult, starts a real picker Intent for them (ACTION_GET_CONTENT for the chosen MIME
// types, several items when more than one may be picked) with startActivityForResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    /** Extras that carry the chosen options along with the picker Intent. */
    public static final String EXTRA_THEME = "matisse_theme";
    public static final String EXTRA_COUNTABLE = "matisse_countable";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_CAPTURE = "matisse_capture";
    public static final String EXTRA_CAPTURE_AUTHORITY = "matisse_capture_authority";
    public static final String EXTRA_SHOW_SINGLE_MEDIA_TYPE = "matisse_show_single_media_type";

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int themeId;
    private boolean countable;
    private int maxSelectable = 1;
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private ImageEngine imageEngine;
    private boolean showSingleMediaType;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        // The engine is kept, but nothing here loads images through it, whereas the real picker
        // draws its thumbnails and previews with it.
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /** The picker Intent for the options chosen so far. */
    Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        boolean allImages = true;
        boolean allVideos = true;
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
            if (type.isImage()) allVideos = false; else allImages = false;
        }
        intent.setType(allImages ? "image/*" : allVideos ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        intent.putExtra(EXTRA_THEME, themeId);
        intent.putExtra(EXTRA_COUNTABLE, countable);
        intent.putExtra(EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(EXTRA_CAPTURE, capture);
        if (captureStrategy != null) intent.putExtra(EXTRA_CAPTURE_AUTHORITY, captureStrategy.authority);
        intent.putExtra(EXTRA_SHOW_SINGLE_MEDIA_TYPE, showSingleMediaType);
        return intent;
    }

    /**
     * Opens the system content picker. The real Matisse starts its own picker activity and holds
     * these options in a shared selection spec rather than in Intent extras.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        Intent intent = buildIntent();
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
