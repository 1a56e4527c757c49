/*
 * Exposes playlist groups, with operations to reload them and to page in more.
 */
package com.velrira.freemusic.main.model;

import com.velrira.freemusic.main.model.bean.PlayListGroup;

import java.util.List;

public interface GroupPresenter {
    List<PlayListGroup> getGroups();

    void loadMore();

    void refresh();
}
