/*
 * Builds the main screen's whole view tree in code with Anko and returns its root to the hosting
 * activity. createView stacks five layers into one RelativeLayout, in draw order: a page
 * background with a header image; a content column with a top bar of tabs and action icons above a
 * ViewPager; two full-screen dialogs for an invite code and a version update, both hidden at
 * first; and a last empty layer with the id inner_red_packet_layout. Colours and icons come from
 * the optional UIConfigData, with built-in defaults whenever the config or one of its values is
 * missing. Many views get resource ids so other code can find, show and fill them after the tree
 * is built. The nested ViewPagerAdapter gets its two page fragments from the MainActivity passed
 * to the constructor.
 */
package com.torlevia.spacin.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.torlevia.spacin.FontHolder;
import com.torlevia.spacin.R;
import com.torlevia.spacin.components.ViewFactories;
import com.torlevia.spacin.services.UIConfigData;
import com.torlevia.spacin.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko._RelativeLayout;
import org.jetbrains.anko.cardview.v7._CardView;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.support.v4._ViewPager;

/**
 * Implements AnkoComponent so an AnkoContext can call createView. The class holds only what the
 * view tree and the pager adapter need, and all four fields are set once in the constructor and
 * never changed.
 */
public final class MainUI implements AnkoComponent<AppCompatActivity> {
    /**
     * Handed to the ViewPagerAdapter built in createView, so it must be the fragment manager that
     * should own the page fragments.
     */
    private final FragmentManager fragmentManager;
    /**
     * Source of the two page fragments. ViewPagerAdapter.getItem reads it through the static
     * getMainActivity accessor rather than by name.
     */
    private final MainActivity mainActivity;
    /**
     * Used as-is as the refresh dot's left margin. Every other size in createView goes through
     * dip, but this one does not, so it is raw pixels: passing 30 moves the dot 30 px, which is 10
     * dp at density 3.
     */
    private final int indicatorLeftMargin;
    /**
     * May be null. Every read in createView checks for null first and falls back to a fixed colour
     * or a bundled drawable, so a null config still builds a complete screen.
     */
    private final UIConfigData uiConfig;

    /**
     * Stores the four arguments without checks. Only uiConfig is allowed to be null. The fragment
     * manager is used when createView builds the adapter, and the activity is used only when the
     * pager asks for a page.
     */
    public MainUI(FragmentManager fm, MainActivity mainActivity, int indicatorLeftMargin, UIConfigData uiConfig) {
        this.fragmentManager = fm;
        this.mainActivity = mainActivity;
        this.indicatorLeftMargin = indicatorLeftMargin;
        this.uiConfig = uiConfig;
    }

    /**
     * Static accessor that ViewPagerAdapter uses to reach the enclosing instance's mainActivity.
     * It reads the field directly, so it returns whatever the constructor stored, including null.
     */
    public static final MainActivity getMainActivity(MainUI mainUI) {
        return mainUI.mainActivity;
    }

    /**
     * Builds the tree from the top down. Each child is created from its parent's context, added to
     * that parent, and only then given layout params of the parent's type: LinearLayout,
     * RelativeLayout, or FrameLayout for CardView children. The types must match because each
     * parent reads its own params class. Sizes go through dip, which multiplies by screen density
     * and truncates to an int; for example, 220 dip at density 2.0 is 440 px. The finished root is
     * registered with ui and returned.
     */
    @Override
    public View createView(AnkoContext<? extends AppCompatActivity> ui) {
        // The root is a RelativeLayout, so its direct children can overlap. Children added later
        // draw above earlier ones, so the order of the addView calls on rootLayout below decides
        // which layer covers which.
        _RelativeLayout rootLayout = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));

        // Page background: header image on top of a plain fill
        _LinearLayout backgroundLayout = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        org.jetbrains.anko.Ua.a(backgroundLayout, ImageLoader.parseColor("#EFF0F1"));
        // Header image at the top of the background column. Its source is chosen just below.
        ImageView headerBackground = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(backgroundLayout), 0));
        // Glide.with(View) ties the request to the lifecycle of whatever hosts this view, so the
        // load can stop when that host goes away.
        RequestManager requestManager = Glide.with(headerBackground);
        Object homeBackground;
        // Only a null config or a null URI selects the bundled gradient. Unlike the add and search
        // icon branches further down, an empty string is not checked here and is passed to Glide
        // unchanged.
        if (uiConfig == null || (homeBackground = uiConfig.getHomeBackgroundUri()) == null) {
            homeBackground = R.drawable.main_background_gradient;
        }
        // homeBackground is typed Object because Glide's load accepts both the URI value from the
        // config and the Integer drawable id used as the fallback.
        requestManager.load(homeBackground).into(headerBackground);
        // FIT_XY stretches the loaded image to the full 220 dp box and ignores its aspect ratio,
        // so a header image of any shape fills the area.
        headerBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        AnkoInternals.INSTANCE.addView(backgroundLayout, headerBackground);
        // Params start as WRAP_CONTENT (-2) for both sides and are then overwritten field by
        // field. Every params object in this method follows the same pattern.
        LinearLayout.LayoutParams headerBackgroundParams = new LinearLayout.LayoutParams(-2, -2);
        headerBackgroundParams.width = org.jetbrains.anko.Ra.a();
        headerBackgroundParams.height = DimensionsKt.dip(backgroundLayout.getContext(), 220);
        // The negative margin moves the image up 7 dp, so part of it lies above the column's top
        // edge. At density 3 that is 21 px.
        headerBackgroundParams.topMargin = DimensionsKt.dip(backgroundLayout.getContext(), -7);
        headerBackground.setLayoutParams(headerBackgroundParams);
        // Second child of the background column, placed under the header image, with the same
        // colour call as the column itself.
        _LinearLayout backgroundFill = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(backgroundLayout), 0));
        org.jetbrains.anko.Ua.a(backgroundFill, ImageLoader.parseColor("#EFF0F1"));
        AnkoInternals.INSTANCE.addView(backgroundLayout, backgroundFill);
        LinearLayout.LayoutParams backgroundFillParams = new LinearLayout.LayoutParams(-2, -2);
        backgroundFillParams.width = org.jetbrains.anko.Ra.a();
        backgroundFillParams.height = org.jetbrains.anko.Ra.a();
        backgroundFill.setLayoutParams(backgroundFillParams);
        // First layer added to the root. The content column and both dialogs are added later, so
        // they all draw over it.
        AnkoInternals.INSTANCE.addView(rootLayout, backgroundLayout);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        backgroundLayoutParams.width = org.jetbrains.anko.Ra.a();
        backgroundLayoutParams.height = org.jetbrains.anko.Ra.a();
        backgroundLayout.setLayoutParams(backgroundLayoutParams);

        // Content column. It is added to the root after the background, so it draws on top, and
        // the 35 dp top margin set at the end of this section lowers the tab bar onto the header
        // image area.
        _LinearLayout contentLayout = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        // Top bar with the tab row on the left and the action icons on the right. topBarParams
        // below makes it 60 dp high.
        _LinearLayout topBar = org.jetbrains.anko.xa.t.d().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(contentLayout), 0));
        // Tab row with a fixed 200 dp width. The three tabs sit side by side inside it, each 40 dp
        // high.
        _LinearLayout tabsLayout = org.jetbrains.anko.xa.t.d().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(topBar), 0));

        // Hots tab
        _RelativeLayout hotsTab = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(tabsLayout), 0));
        // The tab containers, their texts and their indicators all carry ids so other code can
        // look them up with findViewById.
        hotsTab.setId(R.id.spaces_list_hots_tab);
        TextView hotsTabText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(hotsTab), 0));
        hotsTabText.setId(R.id.spaces_list_hots_tab_text);
        // Each tab reads the font colour again. If the config or the value is null, the text falls
        // back to #333333.
        String fontColor = uiConfig != null ? uiConfig.getFontColor() : null;
        org.jetbrains.anko.Ua.b(hotsTabText, (fontColor != null) ? ImageLoader.parseColor(fontColor) : ImageLoader.parseColor("#333333"));
        ImageLoader.applyTextStyle(hotsTabText);
        // The hot tab is 26 sp while the other two are 17 sp, and only the hot tab's indicator
        // starts visible. This matches the pager's first page, because position 0 returns the hots
        // fragment.
        hotsTabText.setTextSize(26.0F);
        org.jetbrains.anko.Ua.a(hotsTabText, true);
        hotsTabText.setText(hotsTabText.getContext().getString(R.string.hot));
        AnkoInternals.INSTANCE.addView(hotsTab, hotsTabText);
        RelativeLayout.LayoutParams hotsTabTextParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 15 is RelativeLayout.CENTER_VERTICAL, which centres the text vertically in the 40
        // dp tab.
        hotsTabTextParams.addRule(15);
        hotsTabTextParams.bottomMargin = DimensionsKt.dip(hotsTab.getContext(), 3);
        hotsTabText.setLayoutParams(hotsTabTextParams);
        // Indicator bar under the text, 14 × 3 dp as set in hotsTabIndicatorParams below.
        _CardView hotsTabIndicator = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(hotsTab), 0));
        hotsTabIndicator.setId(R.id.spaces_list_hots_tab_item);
        // A 1.5 dp corner radius is half of the 3 dp height, which gives the bar fully rounded
        // ends.
        hotsTabIndicator.setRadius(DimensionsKt.dip(hotsTabIndicator.getContext(), 1.5F));
        // With zero elevation the bar has no shadow and stays flat against the bar's background.
        hotsTabIndicator.setElevation(0.0F);
        String dividerColor = uiConfig != null ? uiConfig.getDividerColor() : null;
        // The divider colour falls back to #66C2B9 when the config or its value is null. The same
        // fallback is used for every tab indicator.
        hotsTabIndicator.setCardBackgroundColor((dividerColor != null) ? ImageLoader.parseColor(dividerColor) : ImageLoader.parseColor("#66C2B9"));
        AnkoInternals.INSTANCE.addView(hotsTab, hotsTabIndicator);
        RelativeLayout.LayoutParams hotsTabIndicatorParams = new RelativeLayout.LayoutParams(-2, -2);
        hotsTabIndicatorParams.height = DimensionsKt.dip(hotsTab.getContext(), 3);
        hotsTabIndicatorParams.width = DimensionsKt.dip(hotsTab.getContext(), 14);
        // Rules 12 and 14 are ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, so the bar sits centred
        // along the tab's bottom edge.
        hotsTabIndicatorParams.addRule(12);
        hotsTabIndicatorParams.addRule(14);
        hotsTabIndicator.setLayoutParams(hotsTabIndicatorParams);
        // Tabs are added to the row in the order hot, spaces, collections, which is also their
        // left-to-right order on screen.
        AnkoInternals.INSTANCE.addView(tabsLayout, hotsTab);
        LinearLayout.LayoutParams hotsTabParams = new LinearLayout.LayoutParams(-2, -2);
        hotsTabParams.height = DimensionsKt.dip(tabsLayout.getContext(), 40);
        // A 24 dp right margin separates this tab from the next one.
        hotsTabParams.rightMargin = DimensionsKt.dip(tabsLayout.getContext(), 24);
        // Gravity 17 is Gravity.CENTER, so the tab is centred within the row.
        hotsTabParams.gravity = 17;
        hotsTab.setLayoutParams(hotsTabParams);

        // Spaces tab
        _RelativeLayout spacesTab = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(tabsLayout), 0));
        // Same structure as the hot tab, with different ids and a smaller text size, plus a
        // refresh dot layered over it.
        spacesTab.setId(R.id.spaces_list_spaces_tab);
        TextView spacesTabText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(spacesTab), 0));
        spacesTabText.setId(R.id.spaces_list_spaces_tab_text);
        spacesTabText.setTextSize(17.0F);
        String fontColor2 = uiConfig != null ? uiConfig.getFontColor() : null;
        // Same colour fallback as the hot tab: #333333 when the config or the font colour is null.
        org.jetbrains.anko.Ua.b(spacesTabText, (fontColor2 != null) ? ImageLoader.parseColor(fontColor2) : ImageLoader.parseColor("#333333"));
        ImageLoader.applyTextStyle(spacesTabText);
        spacesTabText.setText(spacesTabText.getContext().getString(R.string.space));
        org.jetbrains.anko.Ua.a(spacesTabText, true);
        AnkoInternals.INSTANCE.addView(spacesTab, spacesTabText);
        RelativeLayout.LayoutParams spacesTabTextParams = new RelativeLayout.LayoutParams(-2, -2);
        // CENTER_VERTICAL, the same placement as the hot tab text.
        spacesTabTextParams.addRule(15);
        spacesTabTextParams.bottomMargin = DimensionsKt.dip(spacesTab.getContext(), 3);
        spacesTabText.setLayoutParams(spacesTabTextParams);
        // Wrapper column that holds the refresh dot. It is added to spacesTab after the text, so
        // the dot draws above the text.
        _LinearLayout refreshDotLayout = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(spacesTab), 0));
        _CardView refreshDot = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(refreshDotLayout), 0));
        // The dot starts as View.GONE (8), so it takes no space until something shows it through
        // its id.
        refreshDot.setVisibility(8);
        refreshDot.setId(R.id.spaces_list_spaces_tab_refresh);
        // A 3 dp radius on a 6 × 6 dp card turns it into a circle.
        refreshDot.setRadius(DimensionsKt.dip(refreshDot.getContext(), 3.0F));
        refreshDot.setElevation(0.0F);
        // The dot's colour does not come from UIConfigData, so it stays the same for every config.
        refreshDot.setCardBackgroundColor(ImageLoader.parseColor("#FF0000"));
        AnkoInternals.INSTANCE.addView(refreshDotLayout, refreshDot);
        LinearLayout.LayoutParams refreshDotParams = new LinearLayout.LayoutParams(-2, -2);
        refreshDotParams.height = DimensionsKt.dip(refreshDotLayout.getContext(), 6);
        refreshDotParams.width = DimensionsKt.dip(refreshDotLayout.getContext(), 6);
        refreshDotParams.topMargin = DimensionsKt.dip(refreshDotLayout.getContext(), 10);
        // The only use of indicatorLeftMargin, applied as raw pixels without dip.
        refreshDotParams.leftMargin = indicatorLeftMargin;
        // Gravity 5 is Gravity.RIGHT, which places the dot toward the wrapper's right side.
        refreshDotParams.gravity = 5;
        refreshDot.setLayoutParams(refreshDotParams);
        AnkoInternals.INSTANCE.addView(spacesTab, refreshDotLayout);
        RelativeLayout.LayoutParams refreshDotLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        refreshDotLayoutParams.width = org.jetbrains.anko.Ra.b();
        refreshDotLayoutParams.height = org.jetbrains.anko.Ra.a();
        refreshDotLayout.setLayoutParams(refreshDotLayoutParams);
        _CardView spacesTabIndicator = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(spacesTab), 0));
        // The spaces indicator starts GONE, so at first only the hot tab shows an indicator.
        spacesTabIndicator.setVisibility(8);
        spacesTabIndicator.setId(R.id.spaces_list_spaces_tab_item);
        spacesTabIndicator.setRadius(DimensionsKt.dip(spacesTabIndicator.getContext(), 1.5F));
        spacesTabIndicator.setElevation(0.0F);
        String dividerColor2 = uiConfig != null ? uiConfig.getDividerColor() : null;
        // Same divider colour fallback, #66C2B9, as the hot tab indicator.
        spacesTabIndicator.setCardBackgroundColor((dividerColor2 != null) ? ImageLoader.parseColor(dividerColor2) : ImageLoader.parseColor("#66C2B9"));
        AnkoInternals.INSTANCE.addView(spacesTab, spacesTabIndicator);
        RelativeLayout.LayoutParams spacesTabIndicatorParams = new RelativeLayout.LayoutParams(-2, -2);
        spacesTabIndicatorParams.height = DimensionsKt.dip(spacesTab.getContext(), 3);
        spacesTabIndicatorParams.width = DimensionsKt.dip(spacesTab.getContext(), 14);
        // Only ALIGN_PARENT_BOTTOM is set here. Unlike the hot tab, this bar is placed
        // horizontally by the fixed 19 dp left margin on the next line, not by centring.
        spacesTabIndicatorParams.addRule(12);
        spacesTabIndicatorParams.leftMargin = DimensionsKt.dip(spacesTab.getContext(), 19);
        spacesTabIndicator.setLayoutParams(spacesTabIndicatorParams);
        AnkoInternals.INSTANCE.addView(tabsLayout, spacesTab);
        LinearLayout.LayoutParams spacesTabParams = new LinearLayout.LayoutParams(-2, -2);
        spacesTabParams.height = DimensionsKt.dip(tabsLayout.getContext(), 40);
        spacesTabParams.gravity = 17;
        // The spaces tab keeps the 24 dp gap to its right neighbour. The last tab, collections,
        // sets no right margin.
        spacesTabParams.rightMargin = DimensionsKt.dip(tabsLayout.getContext(), 24);
        spacesTab.setLayoutParams(spacesTabParams);

        // Collections tab
        _RelativeLayout collectionsTab = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(tabsLayout), 0));
        collectionsTab.setId(R.id.spaces_list_collections_tab);
        // The whole collections tab starts GONE. getCount returns 2, so the pager only has pages
        // for the hot and spaces tabs.
        collectionsTab.setVisibility(8);
        TextView collectionsTabText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(collectionsTab), 0));
        collectionsTabText.setId(R.id.spaces_list_collections_tab_text);
        collectionsTabText.setTextSize(17.0F);
        String fontColor3 = uiConfig != null ? uiConfig.getFontColor() : null;
        // Same #333333 fallback for the font colour.
        org.jetbrains.anko.Ua.b(collectionsTabText, (fontColor3 != null) ? ImageLoader.parseColor(fontColor3) : ImageLoader.parseColor("#333333"));
        ImageLoader.applyTextStyle(collectionsTabText);
        collectionsTabText.setText(collectionsTabText.getContext().getString(R.string.collection));
        org.jetbrains.anko.Ua.a(collectionsTabText, true);
        AnkoInternals.INSTANCE.addView(collectionsTab, collectionsTabText);
        RelativeLayout.LayoutParams collectionsTabTextParams = new RelativeLayout.LayoutParams(-2, -2);
        collectionsTabTextParams.addRule(15);
        collectionsTabTextParams.bottomMargin = DimensionsKt.dip(collectionsTab.getContext(), 3);
        collectionsTabText.setLayoutParams(collectionsTabTextParams);
        _CardView collectionsTabIndicator = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(collectionsTab), 0));
        // Hidden like the spaces indicator. Unlike that one, it is centred with rule 14 below.
        collectionsTabIndicator.setVisibility(8);
        collectionsTabIndicator.setId(R.id.spaces_list_collections_tab_item);
        collectionsTabIndicator.setRadius(DimensionsKt.dip(collectionsTabIndicator.getContext(), 1.5F));
        collectionsTabIndicator.setElevation(0.0F);
        String dividerColor3 = uiConfig != null ? uiConfig.getDividerColor() : null;
        // Same #66C2B9 divider fallback.
        collectionsTabIndicator.setCardBackgroundColor((dividerColor3 != null) ? ImageLoader.parseColor(dividerColor3) : ImageLoader.parseColor("#66C2B9"));
        AnkoInternals.INSTANCE.addView(collectionsTab, collectionsTabIndicator);
        RelativeLayout.LayoutParams collectionsTabIndicatorParams = new RelativeLayout.LayoutParams(-2, -2);
        collectionsTabIndicatorParams.height = DimensionsKt.dip(collectionsTab.getContext(), 3);
        collectionsTabIndicatorParams.width = DimensionsKt.dip(collectionsTab.getContext(), 14);
        collectionsTabIndicatorParams.addRule(12);
        collectionsTabIndicatorParams.addRule(14);
        collectionsTabIndicator.setLayoutParams(collectionsTabIndicatorParams);
        AnkoInternals.INSTANCE.addView(tabsLayout, collectionsTab);
        LinearLayout.LayoutParams collectionsTabParams = new LinearLayout.LayoutParams(-2, -2);
        collectionsTabParams.height = DimensionsKt.dip(tabsLayout.getContext(), 40);
        collectionsTabParams.gravity = 17;
        // No right margin, because nothing follows this tab in the row.
        collectionsTab.setLayoutParams(collectionsTabParams);
        AnkoInternals.INSTANCE.addView(topBar, tabsLayout);
        LinearLayout.LayoutParams tabsLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        // The fixed 200 dp width leaves the rest of the bar to the actions container, which takes
        // the remainder through its weight of 1.
        tabsLayoutParams.width = DimensionsKt.dip(topBar.getContext(), 200);
        // The height call is one of the Ra helpers used throughout. Its effect is not restated
        // here.
        tabsLayoutParams.height = org.jetbrains.anko.Ra.a();
        tabsLayout.setLayoutParams(tabsLayoutParams);

        // Add, search and avatar actions on the right of the top bar
        _LinearLayout actionsContainer = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(topBar), 0));
        _LinearLayout actionsLayout = org.jetbrains.anko.xa.t.d().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(actionsContainer), 0));
        _LinearLayout addButton = org.jetbrains.anko.xa.t.d().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(actionsLayout), 0));
        // The add button is a box around an icon and carries an id.
        addButton.setId(R.id.main_add);
        ImageView addIcon = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(addButton), 0));
        Object addIconSource;
        // A configured add icon URI is used only when it is neither null nor empty; both cases
        // fall back to ic_add_main. For example, "" selects R.drawable.ic_add_main.
        // Intrinsics.areEqual is a null-safe equals, so the nested check does not fail on null.
        if ((uiConfig != null ? uiConfig.getAddIconUri() : null) != null) {
            if (!Intrinsics.areEqual(uiConfig != null ? uiConfig.getAddIconUri() : null, "")) {
                addIconSource = uiConfig != null ? uiConfig.getAddIconUri() : null;
            } else {
                addIconSource = R.drawable.ic_add_main;
            }
        } else {
            addIconSource = R.drawable.ic_add_main;
        }
        // Glide loads either the URI from the config or the Integer drawable id, which is why
        // addIconSource is an Object.
        Glide.with(addIcon).load(addIconSource).into(addIcon);
        AnkoInternals.INSTANCE.addView(addButton, addIcon);
        LinearLayout.LayoutParams addIconParams = new LinearLayout.LayoutParams(-2, -2);
        addIconParams.width = DimensionsKt.dip(addButton.getContext(), 20);
        addIconParams.height = DimensionsKt.dip(addButton.getContext(), 20);
        // For a 20 dp icon in a 36 dp box, the 8.5 dp left margin is close to the 8 dp that would
        // centre it horizontally, since (36 − 20) / 2 = 8.
        addIconParams.leftMargin = DimensionsKt.dip(addButton.getContext(), 8.5F);
        addIconParams.gravity = 17;
        addIcon.setLayoutParams(addIconParams);
        AnkoInternals.INSTANCE.addView(actionsLayout, addButton);
        LinearLayout.LayoutParams addButtonParams = new LinearLayout.LayoutParams(-2, -2);
        // Each action button is a 36 × 36 dp square, which gives a larger touch area than the 20
        // dp icon.
        addButtonParams.width = DimensionsKt.dip(actionsLayout.getContext(), 36);
        addButtonParams.height = DimensionsKt.dip(actionsLayout.getContext(), 36);
        addButtonParams.gravity = 17;
        addButton.setLayoutParams(addButtonParams);
        _LinearLayout searchButton = org.jetbrains.anko.xa.t.d().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(actionsLayout), 0));
        searchButton.setId(R.id.main_search);
        // Of the three actions in this bar, only search gets a click action here. The
        // SearchClickAction instance is given the button itself.
        ImageLoader.onClick(searchButton, null, new SearchClickAction(searchButton, null), 1, null);
        ImageView searchIcon = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(searchButton), 0));
        Object searchIconSource;
        // Same selection rule as the add icon: a null or empty URI falls back to ic_search_main.
        if ((uiConfig != null ? uiConfig.getSearchIconUri() : null) != null) {
            if (!Intrinsics.areEqual(uiConfig != null ? uiConfig.getSearchIconUri() : null, "")) {
                searchIconSource = uiConfig != null ? uiConfig.getSearchIconUri() : null;
            } else {
                searchIconSource = R.drawable.ic_search_main;
            }
        } else {
            searchIconSource = R.drawable.ic_search_main;
        }
        // Same Glide load as the add icon, with either a URI or an Integer drawable id.
        Glide.with(searchIcon).load(searchIconSource).into(searchIcon);
        AnkoInternals.INSTANCE.addView(searchButton, searchIcon);
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(-2, -2);
        searchIconParams.width = DimensionsKt.dip(searchButton.getContext(), 20);
        searchIconParams.height = DimensionsKt.dip(searchButton.getContext(), 20);
        searchIconParams.leftMargin = DimensionsKt.dip(searchButton.getContext(), 8.5F);
        searchIconParams.gravity = 17;
        searchIcon.setLayoutParams(searchIconParams);
        AnkoInternals.INSTANCE.addView(actionsLayout, searchButton);
        LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(-2, -2);
        searchButtonParams.width = DimensionsKt.dip(actionsLayout.getContext(), 36);
        searchButtonParams.height = DimensionsKt.dip(actionsLayout.getContext(), 36);
        searchButtonParams.gravity = 17;
        // An 8 dp gap separates the search button from the avatar.
        searchButtonParams.rightMargin = DimensionsKt.dip(actionsLayout.getContext(), 8);
        searchButton.setLayoutParams(searchButtonParams);
        // Circular avatar view created through ViewFactories.CIRCLE_IMAGE_VIEW. The result is cast
        // because the factory's return type is wider than CircleImageView.
        CircleImageView avatar = (CircleImageView) ViewFactories.CIRCLE_IMAGE_VIEW.invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(actionsLayout), 0));
        avatar.setId(R.id.main_personal_avatar);
        org.jetbrains.anko.Ua.a(avatar, R.drawable.default_avatar);
        // CENTER_CROP fills the 28 dp circle and trims whatever falls outside it, instead of
        // stretching the image.
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AnkoInternals.INSTANCE.addView(actionsLayout, avatar);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(-2, -2);
        avatarParams.width = DimensionsKt.dip(actionsLayout.getContext(), 28);
        avatarParams.height = DimensionsKt.dip(actionsLayout.getContext(), 28);
        avatarParams.gravity = 17;
        avatar.setLayoutParams(avatarParams);
        _CardView avatarRedPoint = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(actionsLayout), 0));
        // The red point starts GONE and is only reachable through its id.
        avatarRedPoint.setVisibility(8);
        avatarRedPoint.setId(R.id.main_personal_avatar_red_point);
        avatarRedPoint.setRadius(DimensionsKt.dip(avatarRedPoint.getContext(), 3));
        avatarRedPoint.setCardElevation(0.0F);
        // The card colour is a fixed ARGB int, not taken from the config.
        avatarRedPoint.setCardBackgroundColor(-65536);
        AnkoInternals.INSTANCE.addView(actionsLayout, avatarRedPoint);
        LinearLayout.LayoutParams avatarRedPointParams = new LinearLayout.LayoutParams(-2, -2);
        // A −6 dp left margin equals the dot's own 6 dp width. The dot is pulled back over the
        // avatar's right edge instead of taking space after it; at density 2, a 12 px dot is
        // shifted 12 px left.
        avatarRedPointParams.leftMargin = DimensionsKt.dip(actionsLayout.getContext(), -6);
        avatarRedPointParams.width = DimensionsKt.dip(actionsLayout.getContext(), 6);
        avatarRedPointParams.height = DimensionsKt.dip(actionsLayout.getContext(), 6);
        // A 17 dp top margin lowers the dot from the top of the actions row.
        avatarRedPointParams.topMargin = DimensionsKt.dip(actionsLayout.getContext(), 17);
        avatarRedPoint.setLayoutParams(avatarRedPointParams);
        AnkoInternals.INSTANCE.addView(actionsContainer, actionsLayout);
        LinearLayout.LayoutParams actionsLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        actionsLayoutParams.height = org.jetbrains.anko.Ra.a();
        // Gravity 5 is Gravity.RIGHT, which pushes the whole set of actions to the right end of
        // the bar.
        actionsLayoutParams.gravity = 5;
        actionsLayout.setLayoutParams(actionsLayoutParams);
        AnkoInternals.INSTANCE.addView(topBar, actionsContainer);
        LinearLayout.LayoutParams actionsContainerParams = new LinearLayout.LayoutParams(-2, -2);
        actionsContainerParams.height = org.jetbrains.anko.Ra.a();
        // A weight of 1 gives this container all the bar width the 200 dp tab row does not use.
        actionsContainerParams.weight = 1.0F;
        actionsContainerParams.width = org.jetbrains.anko.Ra.a();
        actionsContainer.setLayoutParams(actionsContainerParams);
        AnkoInternals.INSTANCE.addView(contentLayout, topBar);
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(-2, -2);
        // Fixed 60 dp bar height. The tab height (40 dp) and action sizes (36 and 28 dp) all fit
        // inside it.
        topBarParams.height = DimensionsKt.dip(contentLayout.getContext(), 60);
        topBarParams.width = org.jetbrains.anko.Ra.a();
        org.jetbrains.anko.Ra.a(topBarParams, DimensionsKt.dip(contentLayout.getContext(), 16));
        topBar.setLayoutParams(topBarParams);

        // Pages for the tabs
        _ViewPager viewPager = org.jetbrains.anko.support.v4.l_2.f.b().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(contentLayout), 0));
        viewPager.setId(R.id.spaces_list_view_pager);
        // The adapter is built on this class's fragmentManager. Its two pages match the hot and
        // spaces tabs in order.
        viewPager.setAdapter(new ViewPagerAdapter(fragmentManager));
        // There are only 2 pages, so a limit of 3 keeps both pages alive whichever one is showing.
        viewPager.setOffscreenPageLimit(3);
        AnkoInternals.INSTANCE.addView(contentLayout, viewPager);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(-2, -2);
        // A small 3 dp gap separates the pager from the bar.
        viewPagerParams.topMargin = DimensionsKt.dip(contentLayout.getContext(), 3);
        viewPagerParams.weight = 1.0F;
        viewPagerParams.width = org.jetbrains.anko.Ra.a();
        viewPager.setLayoutParams(viewPagerParams);
        AnkoInternals.INSTANCE.addView(rootLayout, contentLayout);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // The content column starts 35 dp below the root's top edge, over the header image drawn
        // by the background layer.
        contentLayoutParams.topMargin = DimensionsKt.dip(rootLayout.getContext(), 35);
        contentLayout.setLayoutParams(contentLayoutParams);

        // Invited code dialog, hidden until needed
        _RelativeLayout invitedCodeLayout = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        invitedCodeLayout.setId(R.id.spaces_list_invited_code_layout);
        // Starts GONE. Other code finds it by id to show it.
        invitedCodeLayout.setVisibility(8);
        org.jetbrains.anko.Ua.a(invitedCodeLayout, ImageLoader.parseColor("#80000000"));
        // Click action attached to the whole backdrop. What it does is defined in
        // InvitedCodeLayoutClickAction.
        org.jetbrains.anko.b.a.i_2.a(invitedCodeLayout, null, new InvitedCodeLayoutClickAction(null), 1, null);
        // Dialog column: the card first, then a close icon below it.
        _LinearLayout invitedCodeDialog = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeLayout), 0));
        _CardView invitedCodeCard = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeDialog), 0));
        // 10 dp rounded corners on the white card.
        invitedCodeCard.setRadius(DimensionsKt.dip(invitedCodeCard.getContext(), 10));
        invitedCodeCard.setCardBackgroundColor(ImageLoader.parseColor("#FFFFFFFF"));
        _LinearLayout invitedCodeContent = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeCard), 0));
        ImageView invitedCover = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeContent), 0));
        invitedCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the bundled default cover, passed as an Integer drawable id.
        ImageLoader.loadImage(invitedCover, Integer.valueOf(R.drawable.default_invited_cover));
        AnkoInternals.INSTANCE.addView(invitedCodeContent, invitedCover);
        LinearLayout.LayoutParams invitedCoverParams = new LinearLayout.LayoutParams(-2, -2);
        // The cover width comes from ImageLoader.scaledWidth applied to the base of 265.
        float coverWidth = ImageLoader.scaledWidth(ui.getOwner(), 265);
        invitedCoverParams.width = DimensionsKt.dip(invitedCodeContent.getContext(), coverWidth);
        // The height is half the scaled width, which gives a 2:1 box. If scaledWidth returned 265,
        // the cover would be 265 × 132.5 dp, and dip at density 2 would give 530 × 265 px.
        float coverHeight = ImageLoader.scaledWidth(ui.getOwner(), 265) / 2;
        invitedCoverParams.height = DimensionsKt.dip(invitedCodeContent.getContext(), coverHeight);
        invitedCover.setLayoutParams(invitedCoverParams);
        _CardView inviteIconCard = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeContent), 0));
        // The raised icon card casts a shadow, unlike the flat cards elsewhere in this method.
        inviteIconCard.setCardElevation(8.0F);
        // A 22 dp radius on the 44 dp card makes it a circle.
        inviteIconCard.setRadius(DimensionsKt.dip(inviteIconCard.getContext(), 22));
        ImageView inviteIcon = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(inviteIconCard), 0));
        inviteIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(inviteIcon, Integer.valueOf(R.drawable.ic_invite_code));
        AnkoInternals.INSTANCE.addView(inviteIconCard, inviteIcon);
        FrameLayout.LayoutParams inviteIconParams = new FrameLayout.LayoutParams(-2, -2);
        // The 22 dp icon with 11 dp top and left margins sits centred in the 44 dp card, since (44
        // − 22) / 2 = 11.
        inviteIconParams.width = DimensionsKt.dip(inviteIconCard.getContext(), 22);
        inviteIconParams.height = DimensionsKt.dip(inviteIconCard.getContext(), 22);
        inviteIconParams.topMargin = DimensionsKt.dip(inviteIconCard.getContext(), 11);
        inviteIconParams.leftMargin = DimensionsKt.dip(inviteIconCard.getContext(), 11);
        inviteIcon.setLayoutParams(inviteIconParams);
        AnkoInternals.INSTANCE.addView(invitedCodeContent, inviteIconCard);
        LinearLayout.LayoutParams inviteIconCardParams = new LinearLayout.LayoutParams(-2, -2);
        inviteIconCardParams.width = DimensionsKt.dip(invitedCodeContent.getContext(), 44);
        inviteIconCardParams.height = DimensionsKt.dip(invitedCodeContent.getContext(), 44);
        // −22 dp is half the card's height, so the circle is pulled up to straddle the cover's
        // bottom edge.
        inviteIconCardParams.topMargin = DimensionsKt.dip(invitedCodeContent.getContext(), -22);
        inviteIconCardParams.gravity = 17;
        inviteIconCard.setLayoutParams(inviteIconCardParams);
        TextView invitedCodeText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeContent), 0));
        // The tip text and the space name below carry ids so other code can update them. The space
        // name is given no text here.
        invitedCodeText.setId(R.id.spaces_list_invited_code_text);
        invitedCodeText.setTextSize(13.0F);
        org.jetbrains.anko.Ua.b(invitedCodeText, ImageLoader.parseColor("#777777"));
        // Strings in the dialogs come from ui.getOwner(), the activity, rather than from a view
        // context.
        invitedCodeText.setText(ui.getOwner().getString(R.string.join_space_check_invited_code_tips));
        AnkoInternals.INSTANCE.addView(invitedCodeContent, invitedCodeText);
        LinearLayout.LayoutParams invitedCodeTextParams = new LinearLayout.LayoutParams(-2, -2);
        invitedCodeTextParams.topMargin = DimensionsKt.dip(invitedCodeContent.getContext(), 8);
        invitedCodeTextParams.gravity = 17;
        invitedCodeText.setLayoutParams(invitedCodeTextParams);
        TextView invitedSpaceName = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeContent), 0));
        invitedSpaceName.setId(R.id.spaces_list_invited_code_space_name);
        invitedSpaceName.setTextSize(14.0F);
        org.jetbrains.anko.Ua.b(invitedSpaceName, ImageLoader.parseColor("#333333"));
        // The space name is limited to 2 lines and centred.
        invitedSpaceName.setMaxLines(2);
        invitedSpaceName.setGravity(17);
        AnkoInternals.INSTANCE.addView(invitedCodeContent, invitedSpaceName);
        LinearLayout.LayoutParams invitedSpaceNameParams = new LinearLayout.LayoutParams(-2, -2);
        // Helper call on the params with a 25 dp value. Only the top margin and gravity are set
        // directly afterwards.
        org.jetbrains.anko.Ra.a(invitedSpaceNameParams, DimensionsKt.dip(invitedCodeContent.getContext(), 25));
        invitedSpaceNameParams.topMargin = DimensionsKt.dip(invitedCodeContent.getContext(), 4);
        invitedSpaceNameParams.gravity = 17;
        invitedSpaceName.setLayoutParams(invitedSpaceNameParams);
        // Join button as a card, with an id so a click handler can be attached elsewhere.
        _CardView joinButton = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeContent), 0));
        joinButton.setId(R.id.spaces_list_invited_code_join);
        joinButton.setCardBackgroundColor(ImageLoader.parseColor("#92D4CD"));
        joinButton.setCardElevation(0.0F);
        // A 19 dp radius on the 38 dp high button gives fully rounded ends.
        joinButton.setRadius(DimensionsKt.dip(joinButton.getContext(), 19));
        _RelativeLayout joinButtonLayout = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(joinButton), 0));
        TextView joinButtonText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(joinButtonLayout), 0));
        org.jetbrains.anko.Ua.b(joinButtonText, ImageLoader.parseColor("#FFFFFF"));
        joinButtonText.setTextSize(14.0F);
        joinButtonText.setText(ui.getOwner().getString(R.string.join_space_view_tips));
        AnkoInternals.INSTANCE.addView(joinButtonLayout, joinButtonText);
        RelativeLayout.LayoutParams joinButtonTextParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 14 and 15 centre the label both ways inside the button.
        joinButtonTextParams.addRule(14);
        joinButtonTextParams.addRule(15);
        joinButtonText.setLayoutParams(joinButtonTextParams);
        AnkoInternals.INSTANCE.addView(joinButton, joinButtonLayout);
        FrameLayout.LayoutParams joinButtonLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        joinButtonLayoutParams.width = org.jetbrains.anko.Ra.a();
        joinButtonLayoutParams.height = org.jetbrains.anko.Ra.a();
        joinButtonLayout.setLayoutParams(joinButtonLayoutParams);
        AnkoInternals.INSTANCE.addView(invitedCodeContent, joinButton);
        LinearLayout.LayoutParams joinButtonParams = new LinearLayout.LayoutParams(-2, -2);
        joinButtonParams.height = DimensionsKt.dip(invitedCodeContent.getContext(), 38);
        joinButtonParams.width = DimensionsKt.dip(invitedCodeContent.getContext(), 215);
        joinButtonParams.gravity = 17;
        joinButtonParams.topMargin = DimensionsKt.dip(invitedCodeContent.getContext(), 26);
        joinButton.setLayoutParams(joinButtonParams);
        // The dialog is nested from the inside out: content into card, then card into the dialog
        // column.
        AnkoInternals.INSTANCE.addView(invitedCodeCard, invitedCodeContent);
        AnkoInternals.INSTANCE.addView(invitedCodeDialog, invitedCodeCard);
        LinearLayout.LayoutParams invitedCodeCardParams = new LinearLayout.LayoutParams(-2, -2);
        // The card uses the same 265 base width as the cover, so the cover spans the card's full
        // width.
        float cardWidth = ImageLoader.scaledWidth(ui.getOwner(), 265);
        invitedCodeCardParams.width = DimensionsKt.dip(invitedCodeDialog.getContext(), cardWidth);
        // The card height is scaled from a base of 315 with scaledHeight, while the widths use
        // scaledWidth.
        float cardHeight = ImageLoader.scaledHeight(ui.getOwner(), 315);
        invitedCodeCardParams.height = DimensionsKt.dip(invitedCodeDialog.getContext(), cardHeight);
        invitedCodeCard.setLayoutParams(invitedCodeCardParams);
        ImageView invitedCodeClose = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(invitedCodeDialog), 0));
        // The close icon sits outside the card, below it, and has its own id.
        invitedCodeClose.setId(R.id.spaces_list_invited_code_close);
        org.jetbrains.anko.Ua.a(invitedCodeClose, R.drawable.ic_close);
        AnkoInternals.INSTANCE.addView(invitedCodeDialog, invitedCodeClose);
        LinearLayout.LayoutParams invitedCodeCloseParams = new LinearLayout.LayoutParams(-2, -2);
        // The close icon is placed 34 dp below the card.
        invitedCodeCloseParams.topMargin = DimensionsKt.dip(invitedCodeDialog.getContext(), 34);
        invitedCodeCloseParams.width = DimensionsKt.dip(invitedCodeDialog.getContext(), 31);
        invitedCodeCloseParams.height = DimensionsKt.dip(invitedCodeDialog.getContext(), 31);
        invitedCodeCloseParams.gravity = 17;
        invitedCodeClose.setLayoutParams(invitedCodeCloseParams);
        AnkoInternals.INSTANCE.addView(invitedCodeLayout, invitedCodeDialog);
        RelativeLayout.LayoutParams invitedCodeDialogParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 14 and 15 centre the dialog in the full-screen overlay.
        invitedCodeDialogParams.addRule(14);
        invitedCodeDialogParams.addRule(15);
        invitedCodeDialog.setLayoutParams(invitedCodeDialogParams);
        // Added after the invite overlay's content and before the update overlay, so the update
        // overlay draws above it if both are shown.
        AnkoInternals.INSTANCE.addView(rootLayout, invitedCodeLayout);
        RelativeLayout.LayoutParams invitedCodeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        invitedCodeLayoutParams.width = org.jetbrains.anko.Ra.a();
        invitedCodeLayoutParams.height = org.jetbrains.anko.Ra.a();
        invitedCodeLayout.setLayoutParams(invitedCodeLayoutParams);

        // Version update dialog, hidden until needed
        _RelativeLayout updateLayout = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        updateLayout.setId(R.id.spaces_list_update_layout);
        // Starts GONE and is reachable by its id.
        updateLayout.setVisibility(8);
        org.jetbrains.anko.Ua.a(updateLayout, ImageLoader.parseColor("#80000000"));
        // Click action on the whole backdrop, defined in UpdateLayoutClickAction.
        org.jetbrains.anko.b.a.i_2.a(updateLayout, null, new UpdateLayoutClickAction(null), 1, null);
        // updateDialog stacks three children in add order: the content column, the background
        // image and the version header. Later children draw on top.
        _RelativeLayout updateDialog = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateLayout), 0));
        _LinearLayout updateDialogContent = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateDialog), 0));
        _CardView updateCard = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateDialogContent), 0));
        updateCard.setRadius(DimensionsKt.dip(updateCard.getContext(), 10));
        updateCard.setCardBackgroundColor(ImageLoader.parseColor("#FFFFFFFF"));
        // With zero elevation, the card does not rise above the background image added later, so
        // the add order decides which one is on top.
        updateCard.setElevation(0.0F);
        _LinearLayout updateCardContent = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateCard), 0));
        TextView versionContent = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateCardContent), 0));
        versionContent.setId(R.id.spaces_list_update_version_content);
        versionContent.setTextSize(14.0F);
        org.jetbrains.anko.Ua.b(versionContent, ImageLoader.parseColor("#333333"));
        // setLineSpacing adds 22 raw pixels per line, not dp, with a multiplier of 1.0. At density
        // 3 that is about 7.3 dp.
        versionContent.setLineSpacing(22.0F, 1.0F);
        AnkoInternals.INSTANCE.addView(updateCardContent, versionContent);
        LinearLayout.LayoutParams versionContentParams = new LinearLayout.LayoutParams(-2, -2);
        org.jetbrains.anko.Ra.a(versionContentParams, DimensionsKt.dip(updateCardContent.getContext(), 28));
        versionContentParams.topMargin = DimensionsKt.dip(updateCardContent.getContext(), 32);
        versionContentParams.gravity = 17;
        versionContent.setLayoutParams(versionContentParams);
        // Update button with an id, built the same way as the join button: a 38 dp pill with a
        // centred label.
        _CardView updateButton = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateCardContent), 0));
        updateButton.setId(R.id.spaces_list_update_right_now_button);
        updateButton.setCardBackgroundColor(ImageLoader.parseColor("#92D4CD"));
        updateButton.setCardElevation(0.0F);
        updateButton.setRadius(DimensionsKt.dip(updateButton.getContext(), 19));
        _RelativeLayout updateButtonLayout = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateButton), 0));
        TextView updateButtonText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateButtonLayout), 0));
        org.jetbrains.anko.Ua.b(updateButtonText, ImageLoader.parseColor("#FFFFFF"));
        updateButtonText.setTextSize(14.0F);
        updateButtonText.setText(ui.getOwner().getString(R.string.version_update));
        AnkoInternals.INSTANCE.addView(updateButtonLayout, updateButtonText);
        RelativeLayout.LayoutParams updateButtonTextParams = new RelativeLayout.LayoutParams(-2, -2);
        updateButtonTextParams.addRule(14);
        updateButtonTextParams.addRule(15);
        updateButtonText.setLayoutParams(updateButtonTextParams);
        AnkoInternals.INSTANCE.addView(updateButton, updateButtonLayout);
        FrameLayout.LayoutParams updateButtonLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        updateButtonLayoutParams.width = org.jetbrains.anko.Ra.a();
        updateButtonLayoutParams.height = org.jetbrains.anko.Ra.a();
        updateButtonLayout.setLayoutParams(updateButtonLayoutParams);
        AnkoInternals.INSTANCE.addView(updateCardContent, updateButton);
        LinearLayout.LayoutParams updateButtonParams = new LinearLayout.LayoutParams(-2, -2);
        updateButtonParams.height = DimensionsKt.dip(updateCardContent.getContext(), 38);
        updateButtonParams.width = DimensionsKt.dip(updateCardContent.getContext(), 215);
        updateButtonParams.gravity = 17;
        org.jetbrains.anko.Ra.c(updateButtonParams, DimensionsKt.dip(updateCardContent.getContext(), 16));
        updateButton.setLayoutParams(updateButtonParams);
        // A plain TextView with an id serves as the ignore-update control.
        TextView ignoreUpdateButton = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateCardContent), 0));
        ignoreUpdateButton.setId(R.id.spaces_list_ignore_update_button);
        ignoreUpdateButton.setText(ui.getOwner().getString(R.string.version_ignore_update));
        ignoreUpdateButton.setTextSize(12.0F);
        org.jetbrains.anko.Ua.b(ignoreUpdateButton, ImageLoader.parseColor("#CCCCCC"));
        AnkoInternals.INSTANCE.addView(updateCardContent, ignoreUpdateButton);
        LinearLayout.LayoutParams ignoreUpdateButtonParams = new LinearLayout.LayoutParams(-2, -2);
        // The −8 dp top margin pulls the ignore text up toward the update button.
        ignoreUpdateButtonParams.topMargin = DimensionsKt.dip(updateCardContent.getContext(), -8);
        ignoreUpdateButtonParams.bottomMargin = DimensionsKt.dip(updateCardContent.getContext(), 8);
        ignoreUpdateButtonParams.gravity = 17;
        ignoreUpdateButton.setLayoutParams(ignoreUpdateButtonParams);
        AnkoInternals.INSTANCE.addView(updateCard, updateCardContent);
        FrameLayout.LayoutParams updateCardContentParams = new FrameLayout.LayoutParams(-2, -2);
        updateCardContentParams.width = org.jetbrains.anko.Ra.a();
        updateCardContentParams.height = org.jetbrains.anko.Ra.b();
        updateCardContent.setLayoutParams(updateCardContentParams);
        AnkoInternals.INSTANCE.addView(updateDialogContent, updateCard);
        LinearLayout.LayoutParams updateCardParams = new LinearLayout.LayoutParams(-2, -2);
        // The card starts 140 dp down in its column. The 162 dp background image is drawn over the
        // column later, so the image covers the card's top 22 dp (162 − 140).
        updateCardParams.topMargin = DimensionsKt.dip(updateDialogContent.getContext(), 140);
        float updateCardWidth = ImageLoader.scaledWidth(ui.getOwner(), 265);
        // Same 265 base width as the invite dialog. The background image below uses it too, so the
        // image and the card line up.
        updateCardParams.width = DimensionsKt.dip(updateDialogContent.getContext(), updateCardWidth);
        updateCardParams.height = org.jetbrains.anko.Ra.b();
        updateCard.setLayoutParams(updateCardParams);
        ImageView notUpdateButton = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateDialogContent), 0));
        org.jetbrains.anko.Ua.a(notUpdateButton, R.drawable.ic_close);
        notUpdateButton.setId(R.id.spaces_list_not_update_button);
        AnkoInternals.INSTANCE.addView(updateDialogContent, notUpdateButton);
        LinearLayout.LayoutParams notUpdateButtonParams = new LinearLayout.LayoutParams(-2, -2);
        // The close icon is placed 32 dp below the update card.
        notUpdateButtonParams.topMargin = DimensionsKt.dip(updateDialogContent.getContext(), 32);
        notUpdateButtonParams.width = DimensionsKt.dip(updateDialogContent.getContext(), 31);
        notUpdateButtonParams.height = DimensionsKt.dip(updateDialogContent.getContext(), 31);
        notUpdateButtonParams.gravity = 17;
        notUpdateButton.setLayoutParams(notUpdateButtonParams);
        AnkoInternals.INSTANCE.addView(updateDialog, updateDialogContent);
        // Background image added after the content column, so it draws over the card's top edge.
        ImageView updateBackground = org.jetbrains.anko.da.Y_2.f().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateDialog), 0));
        org.jetbrains.anko.Ua.a(updateBackground, R.drawable.version_update_background);
        // FIT_XY stretches the drawable to exactly 162 dp high by the scaled width.
        updateBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        AnkoInternals.INSTANCE.addView(updateDialog, updateBackground);
        RelativeLayout.LayoutParams updateBackgroundParams = new RelativeLayout.LayoutParams(-2, -2);
        updateBackgroundParams.height = DimensionsKt.dip(updateDialog.getContext(), 162);
        float updateBackgroundWidth = ImageLoader.scaledWidth(ui.getOwner(), 265);
        updateBackgroundParams.width = DimensionsKt.dip(updateDialog.getContext(), updateBackgroundWidth);
        updateBackground.setLayoutParams(updateBackgroundParams);
        _LinearLayout versionHeader = org.jetbrains.anko.d_2.d.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(updateDialog), 0));
        // Header text shown over the background image.
        TextView newVersionText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(versionHeader), 0));
        newVersionText.setText(ui.getOwner().getString(R.string.version_new_version_detected));
        newVersionText.setTextSize(16.0F);
        org.jetbrains.anko.Ua.b(newVersionText, ImageLoader.parseColor("#FFFFFF"));
        AnkoInternals.INSTANCE.addView(versionHeader, newVersionText);
        LinearLayout.LayoutParams newVersionTextParams = new LinearLayout.LayoutParams(-2, -2);
        newVersionTextParams.gravity = 17;
        newVersionTextParams.bottomMargin = DimensionsKt.dip(versionHeader.getContext(), 1);
        newVersionText.setLayoutParams(newVersionTextParams);
        _CardView versionNumberCard = org.jetbrains.anko.cardview.v7.b_2.b.a().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(versionHeader), 0));
        versionNumberCard.setRadius(DimensionsKt.dip(versionNumberCard.getContext(), 3));
        versionNumberCard.setCardBackgroundColor(ImageLoader.parseColor("#FFFFFF"));
        versionNumberCard.setElevation(0.0F);
        TextView versionNumberText = org.jetbrains.anko.da.Y_2.j().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(versionNumberCard), 0));
        // The version number text has an id so its value can be set elsewhere.
        versionNumberText.setId(R.id.spaces_list_update_version_number);
        org.jetbrains.anko.Ua.b(versionNumberText, ImageLoader.parseColor("#66C2B9"));
        versionNumberText.setTextSize(11.0F);
        // Uses the shared typeface from FontHolder instead of the default font.
        versionNumberText.setTypeface(FontHolder.INSTANCE.getTypeface());
        AnkoInternals.INSTANCE.addView(versionNumberCard, versionNumberText);
        FrameLayout.LayoutParams versionNumberTextParams = new FrameLayout.LayoutParams(-2, -2);
        org.jetbrains.anko.Ra.c(versionNumberTextParams, DimensionsKt.dip(versionNumberCard.getContext(), 1));
        org.jetbrains.anko.Ra.a(versionNumberTextParams, DimensionsKt.dip(versionNumberCard.getContext(), 4));
        versionNumberText.setLayoutParams(versionNumberTextParams);
        AnkoInternals.INSTANCE.addView(versionHeader, versionNumberCard);
        LinearLayout.LayoutParams versionNumberCardParams = new LinearLayout.LayoutParams(-2, -2);
        // Height and width come from the same Ra helper, so the white badge is sized the same way
        // on both axes.
        versionNumberCardParams.height = org.jetbrains.anko.Ra.b();
        versionNumberCardParams.width = org.jetbrains.anko.Ra.b();
        versionNumberCardParams.gravity = 17;
        versionNumberCard.setLayoutParams(versionNumberCardParams);
        AnkoInternals.INSTANCE.addView(updateDialog, versionHeader);
        RelativeLayout.LayoutParams versionHeaderParams = new RelativeLayout.LayoutParams(-2, -2);
        // The header sits 105 dp from the dialog's top, inside the 162 dp image area, and rule 14
        // centres it horizontally.
        versionHeaderParams.topMargin = DimensionsKt.dip(updateDialog.getContext(), 105);
        versionHeaderParams.addRule(14);
        versionHeader.setLayoutParams(versionHeaderParams);
        AnkoInternals.INSTANCE.addView(updateLayout, updateDialog);
        RelativeLayout.LayoutParams updateDialogParams = new RelativeLayout.LayoutParams(-2, -2);
        updateDialogParams.addRule(14);
        updateDialogParams.addRule(15);
        updateDialog.setLayoutParams(updateDialogParams);
        // Added after the invite overlay, so the update dialog draws above it.
        AnkoInternals.INSTANCE.addView(rootLayout, updateLayout);
        RelativeLayout.LayoutParams updateLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        updateLayoutParams.width = org.jetbrains.anko.Ra.a();
        updateLayoutParams.height = org.jetbrains.anko.Ra.a();
        updateLayout.setLayoutParams(updateLayoutParams);

        // Container for the red packet views
        _RelativeLayout redPacketLayout = org.jetbrains.anko.xa.t.e().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        // Other code finds this layer by its id.
        redPacketLayout.setId(R.id.inner_red_packet_layout);
        org.jetbrains.anko.Ua.a(redPacketLayout, 0);
        AnkoInternals.INSTANCE.addView(rootLayout, redPacketLayout);
        RelativeLayout.LayoutParams redPacketLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        redPacketLayoutParams.height = org.jetbrains.anko.Ra.a();
        redPacketLayoutParams.width = org.jetbrains.anko.Ra.a();
        redPacketLayout.setLayoutParams(redPacketLayoutParams);
        // Registers the finished root with the AnkoContext, which holds the component's view. The
        // same root is then returned to the caller.
        AnkoInternals.INSTANCE.addView(ui, rootLayout);
        return rootLayout;
    }

    /**
     * Serves the pager's pages from fragments that MainActivity holds. FragmentPagerAdapter keeps
     * the fragments it creates in the fragment manager, so getItem runs only for a position that
     * has no fragment there yet.
     */
    public final class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: position 0 is the hots page and position 1 is the spaces page.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Any position other than 1 returns the hots fragment. Since getCount returns 2, only
            // 0 and 1 reach this method: 0 calls getHotsFragment and 1 calls getSpacesFragment.
            if (position != 1) {
                fragment = getMainActivity(MainUI.this).getHotsFragment();
            } else {
                fragment = getMainActivity(MainUI.this).getSpacesFragment();
            }
            // The fragment is returned with its visible hint set to false. The adapter sets the
            // hint to true for the page it makes primary.
            fragment.setUserVisibleHint(false);
            return fragment;
        }
    }
}
