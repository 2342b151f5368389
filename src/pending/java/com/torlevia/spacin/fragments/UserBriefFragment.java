/*
 * Shows a Material bottom sheet whose content UserBriefMainViewBuilder builds through Anko's UI
 * helper, set up the same way as the collection sheet. onCreateDialog creates the dialog, installs
 * the built view as its content, and sets the peek height from a design height of 667. Callers
 * store a pageSource string, which is empty by default.
 */
package com.torlevia.spacin.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;

import com.torlevia.spacin.R;
import com.torlevia.spacin.util.ScreenUtils;

import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.support.v4.SupportKt;

import java.util.HashMap;
import java.util.Objects;

public final class UserBriefFragment extends RxBottomSheetDialogFragment {
    private String pageSource = "";
    private HashMap viewCache;
    public View mainView;

    public final void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public void clearFindViewByIdCache() {
        // A null cache means no view was ever cached, and onDestroyView clears it so stale view
        // references are dropped along with the view.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public final String getPageSource() {
        return this.pageSource;
    }

    private final View createMainView() {
        return SupportKt.UI(this, new UserBriefMainViewBuilder(this)).getView();
    }

    private final void dismissSheet() {
        this.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearFindViewByIdCache();
    }

    // Lets the view builder close this sheet.
    public static final void dismissFragment(UserBriefFragment fragment) {
        fragment.dismissSheet();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull fails with NullPointerException if the fragment is not attached to a
        // context.
        Context context = Objects.requireNonNull(this.getContext());
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogStyle);
        this.mainView = Objects.requireNonNull(this.createMainView());
        dialog.setContentView(this.mainView);
        // This lookup must follow setContentView, which puts mainView inside this container.
        View dialogView = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialogView);
        // ScreenUtils.scaleHeight's result for 667 is read as dp, and dip turns it into pixels, so
        // 500 at density 3.0 gives 1500.
        behavior.setPeekHeight(DimensionsKt.dip(Objects.requireNonNull(this.getContext()),
                ScreenUtils.scaleHeight(Objects.requireNonNull(this.getContext()), 667)));
        return dialog;
    }
}
