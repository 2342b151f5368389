// Stand-in for ZoomPreviewPicture 2.x (com.previewlibrary.view.BasePhotoFragment): one page of the
// preview: the picture, loaded through ZoomMediaLoader's loader (as a GIF when its address ends in
// .gif), a progress spinner until it is loaded, a play button for videos, and with single fling a
// tap that closes the preview.
package com.previewlibrary.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class BasePhotoFragment extends Fragment {
    public static final String KEY_PATH = "key_item";
    public static final String KEY_SING_FILING = "isSingleFling";
    public static final String KEY_DRAG = "isDrag";

    private IThumbViewInfo beanViewInfo;
    protected ImageView imageView;
    protected ProgressBar loading;

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass,
                                                IThumbViewInfo item, boolean isSingleFling, boolean isDrag) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass != null ? fragmentClass.newInstance() : new BasePhotoFragment();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create preview page " + fragmentClass, e);
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATH, item);
        args.putBoolean(KEY_SING_FILING, isSingleFling);
        args.putBoolean(KEY_DRAG, isDrag);
        fragment.setArguments(args);
        return fragment;
    }

    public IThumbViewInfo getBeanViewInfo() {
        return beanViewInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);
        // This is a plain ImageView fitted to the page, so a picture cannot be pinch-zoomed,
        // unlike the library's pages, which can.
        imageView = new ImageView(requireContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(requireContext());
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) return;
        beanViewInfo = args.getParcelable(KEY_PATH);
        // The isDrag argument that getInstance stores is never read, so dragging a picture never
        // closes the preview, unlike the library with drag turned on.
        if (args.getBoolean(KEY_SING_FILING)) {
            imageView.setOnClickListener(v -> requireActivity().onBackPressed());
        }
        if (beanViewInfo == null) return;
        final String videoUrl = beanViewInfo.getVideoUrl();
        if (videoUrl != null && !videoUrl.isEmpty()) {
            TextView play = new TextView(requireContext());
            play.setText("\u25B6");
            play.setTextColor(Color.WHITE);
            play.setTextSize(48);
            play.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                startActivity(intent);
            });
            ((FrameLayout) view).addView(play, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        String url = beanViewInfo.getUrl();
        MySimpleTarget target = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                if (errorDrawable != null) imageView.setImageDrawable(errorDrawable);
            }
        };
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader == null || url == null) {
            target.onLoadFailed(null);
        } else if (url.toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
            loader.displayGifImage(this, url, imageView, target);
        } else {
            loader.displayImage(this, url, imageView, target);
        }
    }

    @Override
    public void onStop() {
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) loader.onStop(this);
        super.onStop();
    }
}
