/*
 * Shows pages held as Fragments by adding, attaching and detaching them through a FragmentManager.
 * Each fragment is found by the tag "position" plus its index, such as "position3". attachPage
 * reattaches a tagged fragment if the manager still has it, and otherwise adds the page from the
 * list into the request's container. detachPage detaches without removing, so the fragment and its
 * state stay for the next attach. Transactions are executed right away so getPageView can return
 * the fragment's view straight after an attach, and clearPages removes every fragment the manager
 * holds.
 */
package com.pager.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pager.core.BasePagerAdapter;
import com.pager.core.PageRequest;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FragmentPageAdapter extends BasePagerAdapter<Fragment> {

    private FragmentManager fragmentManager;

    public FragmentPageAdapter(Fragment fragment, List<Fragment> list) {
        super(list);
        // Runs after the superclass constructor and replaces a null list with an empty one.
        if (list == null) {
            pages = new ArrayList<Fragment>();
        }

        // Uses the given fragment's child manager, so the pages live inside that fragment.
        fragmentManager = fragment.getChildFragmentManager();
    }

    public FragmentPageAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(list);
        if (list == null) {
            pages = new ArrayList<Fragment>();
        }

        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void clearPages() {

        List<Fragment> fragments = fragmentManager.getFragments();

        // getFragments may return null or an empty list when nothing has been added, which leaves
        // nothing to remove.
        if (fragments == null || fragments.size() == 0) return;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            // The list can hold null slots, which are skipped.
            if (fragments.get(i) != null) {
                fragmentTransaction.remove(fragments.get(i));
            }
        }
        // Uses commit rather than commitAllowingStateLoss, so this throws if called after the host
        // has saved its state.
        fragmentTransaction.commit();

        if (fragmentManager != null) {
            // Runs the removal now, so a later attachPage does not find the old tagged fragments.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void setPageSelected(int position, boolean selected) {
        // Acts only when the state differs from getUserVisibleHint(), so repeated calls with the
        // same value do nothing.
        if (getPage(position).getUserVisibleHint() != selected) {
            getPage(position).setUserVisibleHint(selected);
            // Menu visibility follows the selection, so the page's options menu items show only
            // while it is selected.
            getPage(position).setMenuVisibility(selected);
        }
    }

    @Override
    public View getPageView(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag("position" + position);

        if (fragment != null) {
            return fragment.getView();
        } else {
            return null;
        }
    }

    @Override
    protected void attachPage(PageRequest request) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag("position" + request.getPosition());

        if (fragment != null) {
            fragmentTransaction.attach(fragment);
        } else {
            // The fragment from the list for this position is added under the tag that later
            // lookups use.
            fragmentTransaction.add(request.getContainerId(), getPage(request.getPosition()), "position" + request.getPosition());
        }
        fragmentTransaction.commit();

        // Executing at once makes the fragment's view exist before attachPage returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void detachPage(PageRequest request) {

        Fragment fragment = fragmentManager.findFragmentByTag("position" + request.getPosition());

        if (fragment != null) {
            // Detach tears down the view but keeps the fragment; allowing state loss lets this run
            // even after state has been saved.
            fragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
        }

        if (fragmentManager != null) {
            fragmentManager.executePendingTransactions();
        }
    }

}
