/*
 * Wraps the YoutubeMainData list that MainPageLoader reads from a main-page response; items may
 * stay null.
 */
package com.velrira.freemusic.data.youtube.bean;

import java.util.List;

public class MainPageLists {
    private List<YoutubeMainData> items;

    public List<YoutubeMainData> getItems() {
        return items;
    }

    public void setItems(List<YoutubeMainData> items) {
        this.items = items;
    }
}
