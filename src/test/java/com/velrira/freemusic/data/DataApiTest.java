/*
 * Runs each data source that ApiCallFactory builds, for the main page, explore continuations,
 * playlist videos and search, against a local BackendServer and checks the parsed items, paging
 * and error handling. Each test starts its own server on a free port and points the
 * freemusic.backend system property at it. The load helper is the one path all calls take: it sets
 * an Answers counter as the call's listener, calls load() and pumps the main looper until one
 * success or error has come. Paging calls reuse a single ApiCall for each next page; explore pages
 * use a new call built from the previous page's continuation.
 */
package com.velrira.freemusic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrira.freemusic.data.api.base.ApiCall;
import com.velrira.freemusic.data.api.base.ApiCallFactory;
import com.velrira.freemusic.data.api.base.ApiCallback;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.data.api.impl.VideoSearchLoader;
import com.velrira.freemusic.data.youtube.bean.YoutubeExplore;
import com.velrira.freemusic.data.youtube.bean.YoutubeMainData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * Each data source from ApiCallFactory, through the real loaders and the network
 * library, against the backend stand-in on localhost (catalogue stubs/backend/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
public class DataApiTest {
    /**
     * A new server for each test, so no state carries over between tests.
     */
    private BackendServer backend;

    @Before
    public void startBackend() {
        // Port 0 lets the system pick a free port; url() gives the address for the property.
        backend = BackendServer.start(0);
        System.setProperty("freemusic.backend", backend.url());
    }

    @After
    public void stopBackend() {
        // Cleared so that no later code finds an address whose server has been stopped.
        System.clearProperty("freemusic.backend");
        backend.stop();
    }

    @Test
    public void mainPageLoadsSectionsWithTheirPlaylists() {
        ApiCall main = ApiCallFactory.createMainData();
        // One load brings exactly one onStart and one onSuccess.
        Answers answers = load(main);
        assertEquals(1, answers.starts);
        assertEquals(1, answers.successes);
        assertFalse(main.isLoading());
        assertFalse(main.hasMore()); // the main page is the only page

        List<YoutubeMainData> sections = main.getItems();
        assertEquals(3, sections.size());
        assertEquals("Top Hot", sections.get(0).getTitle());
        Playlist first = sections.get(0).getPlaylists().get(0);
        assertEquals("PLhot01", first.getId());
        assertEquals("Top Hot 2024", first.getTitle());
        assertEquals(12, first.getItemCount());
        // The preview links point at the same server that served the page.
        assertTrue(first.getPreview().startsWith(backend.url()));
        assertEquals(Arrays.asList("PLpop01", "PLpop02", "PLpop03"), playlistIds(sections.get(1).getPlaylists()));
        // The third section shows its first page and says where the rest is.
        assertEquals(3, sections.get(2).getPlaylists().size());
        // The continuation together with the endpoint is what createExploreSource needs to fetch
        // the section's next page.
        assertEquals("3", sections.get(2).getContinuation());
        assertTrue(sections.get(2).getEndpoint().contains("?"));
    }

    @Test
    public void exploreContinuationGivesTheSectionsNextPlaylists() {
        ApiCall main = ApiCallFactory.createMainData();
        load(main);
        // getItems is cast per source, here to the main page's section type.
        YoutubeMainData third = (YoutubeMainData) main.getItems().get(2);

        // As PlaylistGroupPresenter.loadMore asks for it.
        ApiCall explore = ApiCallFactory.createExploreSource(third.getContinuation(), third.getEndpoint());
        assertEquals(1, load(explore).successes);
        YoutubeExplore page = (YoutubeExplore) explore.getItems().get(0);
        assertEquals(Arrays.asList("PLmood04", "PLmood05", "PLmood06"), playlistIds(page.getPlaylists()));
        // There are more pages while the page carries a continuation.
        assertTrue(explore.hasMore());

        // The section's endpoint is reused with each page's own continuation; three pages of three
        // give PLmood04 to PLmood09, and the last one has no continuation.
        ApiCall last = ApiCallFactory.createExploreSource(page.getContinuation(), third.getEndpoint());
        load(last);
        YoutubeExplore lastPage = (YoutubeExplore) last.getItems().get(0);
        assertEquals(Arrays.asList("PLmood07", "PLmood08", "PLmood09"), playlistIds(lastPage.getPlaylists()));
        assertNull(lastPage.getContinuation());
        assertFalse(last.hasMore());
    }

    @Test
    public void playlistVideosPageUntilTheLast() {
        ApiCall videos = ApiCallFactory.createPlaylistVideos("PLhot01");
        load(videos);
        // The copy keeps the first page as it was, whatever later loads do to the call's items.
        List<Video> firstPage = new ArrayList<Video>(videos.getItems());
        assertEquals(5, firstPage.size());
        assertTrue(videos.hasMore());
        Video video = firstPage.get(0);
        assertEquals("vid01", video.getId());
        assertEquals("Love Song Ballad", video.getTitle());
        assertEquals("90.0%", video.getRating());
        assertEquals("PT3M45S", video.getDuration());
        for (Video v : firstPage) {
            // Each video carries the id of the playlist it was loaded for, also on the last page.
            assertEquals("PLhot01", v.getPlayListId());
        }

        // The same call loaded again appends the next page: 5, then 10, then 12 once a last page
        // of 2 arrives and hasMore turns false.
        load(videos);
        assertEquals(10, videos.getItems().size());
        assertEquals("vid06", ((Video) videos.getItems().get(5)).getId());
        assertTrue(videos.hasMore());

        load(videos);
        assertEquals(12, videos.getItems().size());
        assertEquals("PLhot01", ((Video) videos.getItems().get(11)).getPlayListId());
        assertFalse(videos.hasMore());
    }

    @Test
    public void searchFindsMatchesAndANewSearchReplacesThem() {
        // Made with an empty query; search() sets the query that the next load() sends.
        VideoSearchLoader search = ApiCallFactory.createSearchSource("");
        search.search("love song");
        load(search);
        // Both words reached the backend: "Love Me Tender" or "Love in Paris" would show otherwise.
        assertEquals(Arrays.asList("Love Song Ballad", "Slow Love Song", "Love Song for You"), titles(search.getItems()));

        search.search("night");
        load(search);
        // A new search replaces the earlier matches instead of adding to them.
        assertEquals(Arrays.asList("Night Drive"), titles(search.getItems()));

        search.search("polka");
        // No match still counts as a success, with no items and no further pages.
        assertEquals(1, load(search).successes);
        assertTrue(search.getItems().isEmpty());
        assertFalse(search.hasMore());
    }

    @Test
    public void failedCallsReachOnErrorAndEndLoading() {
        // A playlist the backend does not know: 404.
        ApiCall unknown = ApiCallFactory.createPlaylistVideos("PLnone");
        Answers answers = load(unknown);
        // A 404 reaches onError and never onSuccess, and loading ends.
        assertEquals(1, answers.errors);
        assertEquals(0, answers.successes);
        assertFalse(unknown.isLoading());

        // A backend that is gone.
        BackendServer gone = BackendServer.start(0);
        System.setProperty("freemusic.backend", gone.url());
        gone.stop();
        ApiCall main = ApiCallFactory.createMainData();
        answers = load(main);
        assertEquals(1, answers.errors);
        assertFalse(main.isLoading());
        // A failed main page leaves the call with no items.
        assertTrue(main.getItems().isEmpty());
    }

    /** Counts the ApiCallback notifications. */
    private static class Answers implements ApiCallback {
        int starts;
        int successes;
        int errors;

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onError() {
            errors++;
        }
    }

    /** One load(), running the main looper until its answer arrives (at most 10 s). */
    private static Answers load(ApiCall call) {
        Answers answers = new Answers();
        call.setListener(answers);
        call.load();
        long end = System.currentTimeMillis() + 10000;
        // The answer comes from a network thread by way of the main looper, so each pass runs the
        // looper and sleeps 5 ms; the loop ends at the first answer or the deadline.
        while (answers.successes + answers.errors == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails when the deadline passed with no answer, or when more than one answer came.
        assertEquals("one answer", 1, answers.successes + answers.errors);
        return answers;
    }

    /**
     * Keeps the list order, so the asserts also check the order of the playlists.
     */
    private static List<String> playlistIds(List<Playlist> playlists) {
        List<String> list = new ArrayList<String>();
        for (Playlist playlist : playlists) {
            list.add(playlist.getId());
        }
        return list;
    }

    private static List<String> titles(List<Video> videos) {
        List<String> list = new ArrayList<String>();
        for (Video video : videos) {
            list.add(video.getTitle());
        }
        return list;
    }
}
