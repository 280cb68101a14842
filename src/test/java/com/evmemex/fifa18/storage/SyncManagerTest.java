/*
 * Checks SyncManager's loads: fresh data is delivered and saved, and the cache is used inside its
 * window and when the server fails. It also checks the failure codes, the ordering of standings,
 * and the two deliveries of a head-to-head load. rec builds a callback proxy that appends each
 * call's first argument to got, and one waits for exactly one entry and removes it. answer starts
 * a small local HTTP server and points the app at it through the football.api.url system property,
 * and stopTiny shuts that server down after each test.
 */
package com.evmemex.fifa18.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.evmemex.fifa18.AppTestBase;
import com.evmemex.fifa18.model.data.HeadToHead;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.storage.SyncManager.LeaguesCallback;
import com.evmemex.fifa18.storage.SyncManager.StandingsCallback;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SyncManagerTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every callback of a test; each load's delivery has to be taken with one before the
     * next load, or the size check fails.
     */
    private final List<Object> got = new ArrayList<>();
    private HttpServer tiny;
    private SyncManager sync;

    @Before
    public void init() {
        // Initialised with the application before each test, and the instance is fetched only
        // after that.
        SyncManager.init(app);
        sync = SyncManager.getInstance();
    }

    @After
    public void stopTiny() {
        if (tiny != null) tiny.stop(0);
    }

    /** A callback of this type recording what it gets: the data, or the failure code. */
    @SuppressWarnings("unchecked")
    private <T> T rec(Class<T> type) {
        // Whatever method is called, its first argument is recorded, whether data or an Integer
        // failure code; the tests tell them apart by casting.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> got.add(a[0]));
    }

    /** Waits for the one delivery of a load and takes it. */
    @SuppressWarnings("unchecked")
    private <T> T one() {
        waitUntil(() -> !got.isEmpty());
        // A second delivery for the same load fails here.
        assertEquals(1, got.size());
        return (T) got.remove(0);
    }

    /** Points the app at a server answering every request with this body. */
    private void answer(String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back into the base URL.
        tiny = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with the same body, and the content length is set to the byte
        // count.
        tiny.createContext("/", ex -> { ex.sendResponseHeaders(200, bytes.length); ex.getResponseBody().write(bytes); ex.close(); });
        tiny.start();
        System.setProperty("football.api.url", "http://127.0.0.1:" + tiny.getAddress().getPort() + "/v1/");
    }

    /** League ids with seasons, home teams of matches, or teams with points, in list order. */
    private static String ids(List<?> items) {
        String s = "";
        // Each item is followed by a space. Leagues give id/year, matches give the home team, and
        // anything else is cast to Standing and gives teamId:points, for example "3:12 ".
        for (Object o : items) s += (o instanceof League ? ((League) o).getId() + "/" + ((League) o).getYear()
                : o instanceof Match ? ((Match) o).getHomeTeamName() : ((Standing) o).getTeamId() + ":" + ((Standing) o).getPoints()) + " ";
        return s;
    }

    @Test
    public void freshDataIsDeliveredAndSaved() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The seasons follow the current calendar year: 445 and 455 are this year, 426 and 436 the
        // year before, in the order delivered and stored.
        String seasons = "445/" + year + " 455/" + year + " 426/" + (year - 1) + " 436/" + (year - 1) + " ";
        sync.loadLeagues(app, rec(LeaguesCallback.class));
        assertEquals(seasons, ids(one()));
        assertEquals(seasons, ids(FifaDao.getLeagues()));

        String homeTeams = "Northtown FC Eastbridge United Westhaven City ";
        sync.loadFixtures(app, 445, 5, rec(SyncManager.FixturesCallback.class));
        assertEquals(homeTeams, ids(one()));
        assertEquals(homeTeams, ids(FifaDao.getFixturesByMatchday(445, 5)));

        sync.loadPlayers(app, 2, rec(SyncManager.PlayersCallback.class));
        // The explicit type argument is needed because it cannot be inferred when size() is called
        // on the result.
        assertEquals(3, this.<List<?>>one().size());
        assertEquals(3, FifaDao.getPlayers(2).size());
    }

    @Test
    public void cacheIsDeliveredWithinTheWindowAndWhenTheServerIsDown() throws Exception {
        sync.loadLeagues(app, rec(LeaguesCallback.class));
        assertEquals(4, this.<List<?>>one().size());
        server.stop();
        answer("not json"); // asking now would give 1
        sync.loadLeagues(app, rec(LeaguesCallback.class));
        // Inside the cache window the second load is answered from the cache, so the unparsable
        // body is never used and four leagues arrive.
        assertEquals(4, this.<List<?>>one().size());

        tiny.stop(0);
        // With the preferences cleared and the local server stopped, the load still delivers the
        // four cached leagues.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        sync.loadLeagues(app, rec(LeaguesCallback.class));
        assertEquals(4, this.<List<?>>one().size());
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        sync.loadFixtures(app, 445, 99, rec(SyncManager.FixturesCallback.class));
        // Matchday 99 gives an empty answer, code 4; the cast to int picks the int overload of
        // assertEquals, since got holds Objects.
        assertEquals("empty answer", 4, (int) one());
        answer("not json");
        sync.loadLeagues(app, rec(LeaguesCallback.class));
        assertEquals("unparsable answer", 1, (int) one());
        tiny.stop(0);
        sync.loadLeagues(app, rec(LeaguesCallback.class));
        assertEquals("server down, nothing cached", 2, (int) one());
    }

    @Test
    public void tableIsSortedByPointsWithTheServersValues() throws Exception {
        sync.loadStandings(app, 445, rec(StandingsCallback.class));
        List<Standing> table = one();
        // Sorted by points in descending order: teams 3, 6, 5, 1, 2 and 4 with 12, 9, 6, 3, 0 and
        // 0; the tie at 0 keeps team 2 before team 4.
        assertEquals("3:12 6:9 5:6 1:3 2:0 4:0 ", ids(table));
        Standing t = table.get(0);
        // The first row's fields are rank 1, played 4, goals 10, against 3 and difference 7, and
        // its crest URI is built on the server's base URL.
        assertEquals("1 Eastbridge United 4 10 3 7 " + server.baseUrl() + "crests/3.png", t.getRank() + " " + t.getTeamName() + " "
                + t.getPlayedGames() + " " + t.getGoals() + " " + t.getGoalsAgainst() + " " + t.getGoalDifference() + " " + t.getCrestUri());

        // The server lists the points 3, 9, 6, and they arrive as 9, 6, 3, so the order comes from
        // sorting in the app, not from the server.
        answer("{\"standings\":[{\"teamId\":1,\"points\":3},{\"teamId\":2,\"points\":9},{\"teamId\":3,\"points\":6}]}");
        sync.loadStandings(app, 455, rec(StandingsCallback.class));
        assertEquals("2:9 3:6 1:3 ", ids(one()));
    }

    @Test
    public void headToHeadDeliversTheCachedCountsThenTheFreshOnes() throws Exception {
        // A record with count 9 is saved first. The load then delivers that cached record,
        // followed by the fresh one with count 2, which also replaces the stored record.
        FifaDao.saveHeadToHead(HeadToHead.fromJson(445041, new JSONObject("{\"count\":9}")));
        sync.loadHeadToHead(app, 445041, rec(SyncManager.HeadToHeadCallback.class));
        waitUntil(() -> got.size() == 2);
        assertEquals(9, ((HeadToHead) got.get(0)).getCount());
        HeadToHead h = (HeadToHead) got.get(1);
        assertEquals("2 0 0 2", h.getCount() + " " + h.getHomeTeamWins() + " " + h.getAwayTeamWins() + " " + h.getDraws());
        assertEquals(2, FifaDao.getHeadToHead(445041).getCount());
    }
}
