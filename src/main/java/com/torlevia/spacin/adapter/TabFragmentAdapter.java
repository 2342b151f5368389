/*
 * Serves ViewPager pages from a fragment list, tagging each fragment in the FragmentManager by
 * container id and position so a later instantiateItem finds and reattaches it. instantiateItem
 * and destroyItem share one lazily opened transaction, which finishUpdate commits once. With
 * remove mode on, DetachableMarker fragments report POSITION_NONE, are removed rather than
 * detached, and are replaced by the list's instance when instantiated; instantiating one switches
 * the mode off. primaryFragment tracks the one page with menu and user-visible hint on.
 */
package com.torlevia.spacin.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link PagerAdapter} that
 * represents each page as a {@link Fragment} kept in the fragment manager:
 * pages leaving the window are detached, not removed, unless remove mode is on
 * and the fragment is a {@link DetachableMarker}.
 */
public class TabFragmentAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Opened by whichever of destroyItem or instantiateItem runs first, then shared until
     * finishUpdate commits and clears it.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Only setPrimaryItem changes this.
     */
    private Fragment primaryFragment = null;
    private boolean removeMode = false;
    /**
     * getItem returns these instances directly, so each is added to the manager as-is under its
     * position tag.
     */
    List<Fragment> fragments = new ArrayList<>();


    public TabFragmentAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Container id 7 and position 2 give "android:switcher:7:2"; the id is the position, so a tag
     * names a slot, not a particular fragment.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 如果开启了移除模式并且是{@link DetachableMarker}实例，则真正从FragmentManager中移除该Fragment
     * removeMode显示设置为true后，手动刷新tab会触发真正的remove逻辑
     */
    public boolean shouldRemove(Object item) {
        return removeMode && item instanceof DetachableMarker;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();

        // Removing drops the fragment from the manager so a later instantiateItem adds a new one;
        // detaching keeps it under its tag for reattach.
        if (shouldRemove(object))
            currentTransaction.remove((Fragment) object);
        else
            currentTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Committing while allowing state loss avoids an exception after the host saved its
            // state, at the cost of that state.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }


    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild the page on notifyDataSetChanged.
        return shouldRemove(object) ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();


        final long itemId = getItemId(position);
        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A tagged fragment that remove mode would discard is also replaced, so a refresh picks up
        // the list's current instance.
        if (fragment == null || shouldRemove(fragment)) {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));

        } else {
            currentTransaction.attach(fragment);
        }
        // Non-primary pages start with menu and hint off; setPrimaryItem turns them on for the
        // current page.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        // 重置remove模式
        if (shouldRemove(fragment))
            removeMode = false;

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object ob) {
        // A page is matched by the fragment's root view.
        return ((Fragment) ob).getView() == view;

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved and restoreState ignores its input; pages come back by tag from the
        // manager.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only on a change, switching the old primary off before the new one on.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }

    }



    /**
     * instantiateItem turns this back off once it instantiates a DetachableMarker fragment.
     */
    public void setRemoveMode(boolean mode) {
        removeMode = mode;
    }

    public void setFragments(List fragments) {
        if (this.fragments != null)
            this.fragments = fragments;

    }

    /**
     * Marker to implement to when the {@link TabFragmentAdapter}
     * should remove the given fragment in {@link TabFragmentAdapter#destroyItem(ViewGroup, int, Object)}
     */
    public interface DetachableMarker {
    }
}
