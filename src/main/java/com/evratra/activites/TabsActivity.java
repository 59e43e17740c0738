/*
 * Sets up a screen whose action bar shows only a custom layout, with a ViewPager below it. The
 * pager is fed by a FragmentPagerAdapter that builds one of three list fragments per page. The
 * TabLayout is then bound to the pager, so it takes its tab count and labels from the adapter's
 * getCount and getPageTitle.
 */
package com.evratra.activites;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.evratra.R;

/**
 * Hosts the list fragments in tabs: categories, new messages and favourite messages.
 */
public class TabsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        // DISPLAY_SHOW_CUSTOM is passed on its own, so the other display flags are cleared. The
        // title is hidden and only the view set on the next line appears.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array sets the page count at three, and it also gives the tab labels
         * by position.
         */
        private final String[] titles = {"الأقسام", "الجديدة", "المفضلة"};

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new CategoriesActivity();
                case 1:
                    return new NewMessagesActivity();
                // Any position other than 0 and 1 lands here. With getCount at 3, only position 2
                // does.
                default:
                    return new FavMessagesActivity();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions below getCount, so the index stays within 0..2.
            return titles[position];
        }
    }
}
