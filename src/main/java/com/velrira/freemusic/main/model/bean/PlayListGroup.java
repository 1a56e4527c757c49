/*
 * A named group of playlists that holds the list it is given, not a copy. Two groups are equal
 * when their names match ignoring case, which lets contains and indexOf on a list of groups find a
 * group by title.
 */
package com.velrira.freemusic.main.model.bean;

import com.velrira.freemusic.data.api.bean.Playlist;

import java.util.List;

public class PlayListGroup {

    private String groupName;
    private List<Playlist> playLists;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Playlist> getPlayLists() {
        return playLists;
    }

    public void setPlayLists(List<Playlist> playLists) {
        this.playLists = playLists;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayListGroup group = (PlayListGroup) o;
        return (getGroupName().equalsIgnoreCase(group.getGroupName()));
    }
}
