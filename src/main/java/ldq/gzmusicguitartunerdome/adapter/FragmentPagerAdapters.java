/*
 * Serves the home page tabs from a list: position n returns the n-th fragment, and the count is
 * the list size.
 */
package ldq.gzmusicguitartunerdome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各个标签页的适配器
 */
public class FragmentPagerAdapters extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public FragmentPagerAdapters(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        // The list is held by reference, so its order sets the tab order.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
