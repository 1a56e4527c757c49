/*
 * Supplies the tab titles for the main screen's indicator.
 */
package com.velrira.freemusic.main.model;

import java.util.List;

public interface TitleProvider {
    List<String> getTitles();
}
