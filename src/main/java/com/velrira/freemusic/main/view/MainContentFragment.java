/*
 * Hosts the main tabs: a ViewPager whose pages come from MainPagerAdapter, a tab indicator bound
 * to that pager and titled by a TitleProvider from PresenterFactory, and buttons that open search
 * and settings. Everything is wired in onActivityCreated, once the fragment's view exists.
 */
package com.velrira.freemusic.main.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.main.PresenterFactory;
import com.velrira.freemusic.main.model.TitleProvider;
import com.velrira.freemusic.main.view.adapter.MainPagerAdapter;
import com.velrira.freemusic.main.widget.MainIndicator;
import com.velrira.freemusic.setting.SettingActivity;

public class MainContentFragment extends Fragment {

    private MainIndicator indicator;
    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    private TitleProvider tabTitleProvider;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_content_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager nests the page fragments under this fragment, so they follow
        // its lifecycle.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());


        pager = getView().findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);

        tabTitleProvider = PresenterFactory.createTabTitleProvider(pagerAdapter);

        indicator = getView().findViewById(R.id.indicator);
        indicator.setViewPager(pager, 0);
        indicator.setTabItemTitles(tabTitleProvider.getTitles());

        // Search opens through the host activity, so this fragment must sit in MainActivity for
        // the cast to work.
        getView().findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openSearch();
            }
        });

        getView().findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainContentFragment.this is needed because a plain this inside the listener
                // refers to the listener, not the fragment.
                SettingActivity.start(MainContentFragment.this.getContext());
            }
        });
    }


    public static MainContentFragment newInstance() {
        return new MainContentFragment();
    }
}
