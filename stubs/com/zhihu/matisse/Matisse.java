// Stand-in for Matisse (com.zhihu.matisse.Matisse, the app's fork surface): the entry point of a
// media pick. The pick itself is handed to the system picker (see SelectionCreator.forResult); the
// result comes back through the caller's onActivityResult and is read with obtainResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Result extra under which a list of picked Uris may come back (besides data / clip data). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /** Result extra under which a list of picked file paths may come back. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The picked Uris of a result Intent, in the order they were picked. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) return result;
        ArrayList<Uri> listed = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (listed != null) {
            result.addAll(listed);
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) result.add(uri);
            }
        }
        if (result.isEmpty() && data.getData() != null) result.add(data.getData());
        return result;
    }

    /** The picked file paths of a result Intent: the path of each picked Uri. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> result = new ArrayList<>();
        if (data == null) return result;
        ArrayList<String> listed = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (listed != null) {
            result.addAll(listed);
            return result;
        }
        for (Uri uri : obtainResult(data)) {
            if (uri.getPath() != null) result.add(uri.getPath());
        }
        return result;
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
