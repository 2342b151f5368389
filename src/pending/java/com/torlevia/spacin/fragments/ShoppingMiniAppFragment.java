/*
 * Bottom-sheet dialog fragment for entering a mini-app link by name, account id and mini-app id.
 * onCreateDialog runs first: it reads the spaceId extra, looks up the space to set canLeaveNote,
 * derives dialogState, builds mainView and sets the sheet's peek height. onActivityCreated then
 * subscribes to space loading and to clicks and text changes on views inside mainView, each
 * subscription bound to the fragment lifecycle. Each observer is given this fragment. The static
 * accessors let code holding a fragment reach its private fields and its dismissal.
 */
package com.torlevia.spacin.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torlevia.spacin.R;
import com.torlevia.spacin.services.SpaceData;
import com.torlevia.spacin.util.ImageLoader;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ShoppingMiniAppFragment extends RxBottomSheetDialogFragment {

    public View mainView;

    /**
     * Only setCanAddLink assigns this, so unless it is called before onCreateDialog it stays false
     * and dialogState becomes 1.
     */
    private boolean canAddLink;
    private boolean canLeaveNote;

    private int dialogState;

    /**
     * Only read by clearViewCache, which skips clearing while this is null.
     */
    private HashMap cachedViews;
    private final SpaceRepository spaceRepository = new SpaceRepository();

    /**
     * Empty-string defaults keep the getters from returning null until a setter stores null.
     */
    private String accountId = "";
    private String miniAppId = "";
    private String spaceName = "";
    private String miniAppName = "";

    private final void bindSpaceData() {
        // Load results are delivered on the Android main thread, and the lifecycle binding
        // disposes the subscription when the fragment's lifecycle ends.
        this.spaceRepository.load().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new SpaceLoadObserver(this));
    }

    @SuppressLint({"CheckResult"})
    private final void bindViews() {
        View contactTypeView = this.mainView.findViewById(R.id.add_link_contact_type);
        // throttleFirst passes the first tap and drops later ones for one second; taps at 0.0s,
        // 0.4s and 1.2s handle the first and third.
        com.jakewharton.rxbinding2.view.RxView.clicks(contactTypeView).compose(this.bindToLifecycle()).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new ContactTypeClickObserver(this));

        View miniAppNameView = this.mainView.findViewById(R.id.add_link_mini_app_name);
        // RxBinding's textChanges emits the current text on subscribe and then every change.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges((TextView) miniAppNameView).compose(this.bindToLifecycle()).subscribe(new MiniAppNameObserver(this));

        View accountIdView = this.mainView.findViewById(R.id.add_link_mini_app_account_id);
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges((TextView) accountIdView).compose(this.bindToLifecycle()).subscribe(new AccountIdObserver(this));

        View miniAppIdView = this.mainView.findViewById(R.id.add_link_mini_app_id);
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges((TextView) miniAppIdView).compose(this.bindToLifecycle()).subscribe(new MiniAppIdObserver(this));

        View moreView = this.mainView.findViewById(R.id.add_link_more);
        com.jakewharton.rxbinding2.view.RxView.clicks(moreView).compose(this.bindToLifecycle()).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new MoreClickObserver(this));

        View addLinkButton = this.mainView.findViewById(R.id.new_inner_add_link_button);
        com.jakewharton.rxbinding2.view.RxView.clicks(addLinkButton).compose(this.bindToLifecycle()).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new InnerAddLinkClickObserver(this));
    }

    private final View createMainView() {
        // Anko builds the view hierarchy through MainViewFactory; getView returns its root.
        return org.jetbrains.anko.support.v4.SupportKt.UI(this, new MainViewFactory(this)).getView();
    }

    private final void dismissSheet() {
        // Dismissing while allowing state loss avoids an IllegalStateException if the host state
        // is already saved.
        this.dismissAllowingStateLoss();
    }

    public final int getDialogState() {
        return this.dialogState;
    }

    public final void setDialogState(int dialogState) {
        this.dialogState = dialogState;
    }

    public final View getMainView() {
        return this.mainView;
    }

    public final String getMiniAppName() {
        return this.miniAppName;
    }

    public final void setMiniAppName(String miniAppName) {
        this.miniAppName = miniAppName;
    }

    public final boolean isCanAddLink() {
        return this.canAddLink;
    }

    public final void setCanAddLink(boolean canAddLink) {
        this.canAddLink = canAddLink;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateDialog, so mainView is already set when bindViews
        // looks up its children.
        this.bindSpaceData();
        this.bindViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialogStyle);
        Activity activity = this.requireActivity();
        // A missing extra yields spaceId 0.
        long spaceId = activity.getIntent().getLongExtra("spaceId", 0L);
        SpaceData spaceData = this.spaceRepository.getSpace(spaceId);
        // Boolean.TRUE.equals treats a null flag as false; with the flag true and canAddLink still
        // false, dialogState is 1.
        canLeaveNote = spaceData != null && Boolean.TRUE.equals(spaceData.getCanLeaveNote());
        // 1 when either leaving notes or adding links is not allowed, else 0
        this.dialogState = !this.canLeaveNote || !this.canAddLink ? 1 : 0;
        this.mainView = this.createMainView();
        // The content must be set before looking up design_bottom_sheet, the container the dialog
        // wraps around it.
        dialog.setContentView(this.mainView);
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(!(bottomSheet instanceof View) ? null : bottomSheet);
        Context context = this.requireContext();
        Context scaleContext = this.requireContext();
        // The value ImageLoader.scaleHeight returns for 667 is treated as dp and converted to
        // pixels by Anko's dip.
        behavior.setPeekHeight(org.jetbrains.anko.DimensionsKt.dip(context, ImageLoader.scaleHeight(scaleContext, 667)));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views are dropped once the view is destroyed, so they are not reused across view
        // recreation.
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }
    }

    /**
     * The static accessors expose private state to code that is handed a fragment instance.
     */
    public static final String getSpaceName(ShoppingMiniAppFragment fragment) {
        return fragment.spaceName;
    }

    public static final void setSpaceName(ShoppingMiniAppFragment fragment, String spaceName) {
        fragment.spaceName = spaceName;
    }

    public static final String getMiniAppId(ShoppingMiniAppFragment fragment) {
        return fragment.miniAppId;
    }

    public static final void setMiniAppId(ShoppingMiniAppFragment fragment, String miniAppId) {
        fragment.miniAppId = miniAppId;
    }

    public static final String getAccountId(ShoppingMiniAppFragment fragment) {
        return fragment.accountId;
    }

    public static final void setAccountId(ShoppingMiniAppFragment fragment, String accountId) {
        fragment.accountId = accountId;
    }

    public static final SpaceRepository getSpaceRepository(ShoppingMiniAppFragment fragment) {
        return fragment.spaceRepository;
    }

    /**
     * Lets code outside the class trigger the private state-loss-tolerant dismissal.
     */
    public static final void dismissSheet(ShoppingMiniAppFragment fragment) {
        fragment.dismissSheet();
    }
}
