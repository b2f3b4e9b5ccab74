/*
 * Pages framework fragments in a ViewPager the way the support FragmentStatePagerAdapter does.
 * mFragments holds the live fragment of each position and mSavedState the state of each removed
 * one; both are padded with nulls so they can be indexed by position. Calls arrive as startUpdate,
 * then instantiateItem, destroyItem and setPrimaryItem, and finally finishUpdate, which commits
 * the single transaction those calls share. Because every page is added under getTag(position), a
 * fragment the FragmentManager already holds under that tag is reused rather than created again.
 */
package dravidor.client.android.saas.library.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over framework fragments (android.app.Fragment) in the manner of the support
 * FragmentStatePagerAdapter: pages that leave the pager's window are removed and their state
 * kept, and each fragment is added under getTag(position) so it can be found by tag.
 */
public abstract class FragmentStatePagerAdapterWithTag extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * The one transaction shared by the calls of an update; it is started lazily and committed in
     * finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;

    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Fragment mCurrentPrimaryItem = null;

    public FragmentStatePagerAdapterWithTag(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Tag the page's fragment is added with.
     */
    public String getTag(int position) {
        // Depends only on the position: page 2 gets "android:switcher:2".
        return "android:switcher:" + position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment this adapter already tracks is returned without touching the manager.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        Fragment existing = mFragmentManager.findFragmentByTag(getTag(position));
        // Used when the manager holds a fragment under this tag but the adapter has no state saved
        // for it, for example after the manager has restored its fragments while mFragments is
        // still empty. The fragment is adopted as is, with no new add.
        if (existing != null && (mSavedState.size() <= position || mSavedState.get(position) == null)) {
            // Pads with nulls so set(position) is valid: for position 3 with size 1, two nulls are
            // added, giving size 4.
            while (mFragments.size() <= position) {
                mFragments.add(null);
            }
            existing.setMenuVisibility(false);
            existing.setUserVisibleHint(false);
            mFragments.set(position, existing);
            return existing;
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState fss = mSavedState.get(position);
            // Restored state can only be given before the fragment is added.
            if (fss != null && !fragment.isAdded()) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        // The add joins the pending transaction; the fragment's view exists only after
        // finishUpdate runs it.
        mCurTransaction.add(container.getId(), fragment, getTag(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // State is saved only for fragments that were added; the slot is kept, even when null, so
        // the next instantiateItem at this position reads it.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (mFragments.size() > position) {
            mFragments.set(position, null);
        }
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Moves the menu and the user-visible hint from the old primary page to the new one, so
        // only one page is marked visible at a time.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss lets a commit happen after the activity state is saved;
            // executePendingTransactions then runs it at once, so fragment views and tags exist
            // before the pager asks for them.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the pager's child view to a fragment through the fragment's own root view.
        return ((Fragment) object).getView() == view;
    }
}
