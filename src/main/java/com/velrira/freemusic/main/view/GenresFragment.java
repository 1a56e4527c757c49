/*
 * Shows genre groups in an expandable list whose data and loading come from a presenter that
 * PresenterFactory builds from this fragment's adapter and this fragment as its view.
 * onActivityCreated looks up the state layouts, sets up the list and its load-more footer, hooks
 * the reload button to refresh and the scroll listener to loadMore, then starts in the progress
 * state. Each of the four show methods sets all five views at once, so no state leaves another
 * state's layout showing.
 */
package com.velrira.freemusic.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.PresenterFactory;
import com.velrira.freemusic.main.presenter.GenresPresenter;
import com.velrira.freemusic.main.view.adapter.GenresAdapter;

public class GenresFragment extends Fragment implements GenresView {

    private ExpandableListView groupList;
    private GenresPresenter presenter;
    private RelativeLayout progressLayout;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout loadMoreLayout;
    private GenresAdapter adapter;

    public static GenresFragment newInstance() {
        return new GenresFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_genres_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressLayout = getView().findViewById(R.id.progress_layout);
        errorLayout = getView().findViewById(R.id.network_error_layout);
        final LinearLayout reload = getView().findViewById(R.id.reload_layout);
        emptyLayout = getView().findViewById(R.id.empty_layout);
        groupList = getView()
                .findViewById(R.id.expandable_list_view);

        // A null indicator removes the default expand arrow drawn beside each group.
        groupList.setGroupIndicator(null);

        adapter = new GenresAdapter();
        groupList.setAdapter(adapter);
        adapter.setListView(groupList);

        // Inflated with the list as parent but not attached, so the footer gets layout params that
        // fit the list; addFooterView attaches it below.
        View promptLoadMore = LayoutInflater
                .from(getContext()).inflate(R.layout.prompt_load_more, groupList, false);
        loadMoreLayout = promptLoadMore.findViewById(R.id.load_more_layout);

        presenter = PresenterFactory.createGenresPresenter(adapter, this);

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });

        groupList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Checks run only once scrolling stops, so loadMore fires once when the list
                // settles rather than on every scroll frame.
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }

                if (view.getAdapter() == null) {
                    return;
                }

                // getCount includes the footer, so this holds when the footer row is visible; for
                // example, 10 collapsed groups plus the footer give a count of 11 and need last
                // position 10.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // getChildAt takes an index among the visible children, hence subtracting the
                    // first visible position.
                    View lastElement = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());

                    // Requires the footer's bottom to lie within the list, so it must be fully on
                    // screen and not just peeking in.
                    if (lastElement != null && lastElement.getBottom() <= view.getMeasuredHeight()) {
                        presenter.loadMore();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        groupList.addFooterView(promptLoadMore);
        // The list stays hidden until one of the show methods below is called.
        showProgress();
    }

    @Override
    public void showContent() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the footer's space in the list while hiding its content; showProgress
        // uses GONE instead.
        loadMoreLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        groupList.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        groupList.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMore() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opening goes through the host activity, so this fragment must be hosted by MainActivity for
     * the cast to succeed.
     */
    @Override
    public void openPlaylist(Context context, Playlist playlist) {
        ((MainActivity) getActivity()).openPlaylistDetails(playlist);
    }

    @Override
    public boolean isViewDetached() {
        return isDetached();
    }
}
