/*
 * Checks that FifaDao writes leagues, teams and head-to-head records and reads them back field by
 * field. It also checks that saving a record with the same id again replaces it rather than adding
 * a row. The helpers build each model from a JSON literal through its fromJson parser, so a
 * failure can come from parsing as well as from storage.
 */
package com.evmemex.fifa18.storage;

import static org.junit.Assert.assertEquals;

import com.evmemex.fifa18.AppTestBase;
import com.evmemex.fifa18.model.data.HeadToHead;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Team;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FifaDaoTest extends AppTestBase {

    /**
     * Only caption and current matchday vary; the id stays 445, so the second save targets the
     * same league.
     */
    private static ArrayList<League> leagues(String caption, int matchday) throws Exception {
        return League.fromJsonArray(new JSONArray("[{\"id\":445,\"caption\":\"" + caption + "\",\"year\":\"2017\","
                + "\"currentMatchday\":" + matchday + ",\"numberOfMatchdays\":38,\"lastUpdated\":\"2017-08-01T12:00:00Z\"}]"));
    }

    private static Team team(String value) throws Exception {
        return Team.fromJson(new JSONObject("{\"id\":1,\"name\":\"Northtown FC\",\"shortName\":\"Northtown\","
                + "\"squadMarketValue\":\"" + value + "\",\"crestUrl\":\"http://127.0.0.1/crests/1.png\"}"));
    }

    private static HeadToHead headToHead(int count) throws Exception {
        return HeadToHead.fromJson(445041, new JSONObject("{\"count\":" + count + ",\"timeFrameStart\":\"2015-08-01\","
                + "\"timeFrameEnd\":\"2017-03-04\",\"homeTeamWins\":1,\"awayTeamWins\":0,\"draws\":2}"));
    }

    @Test
    public void savedRowsReadBackWithTheirValuesAndSavingAgainUpdatesThem() throws Exception {
        // init must run before any save or read.
        FifaDao.init(RuntimeEnvironment.getApplication());
        FifaDao.saveLeagues(leagues("Premier League 2017/18", 4));
        FifaDao.saveTeam(team("120,000,000 €"));
        FifaDao.saveHeadToHead(headToHead(3));
        League l = FifaDao.getLeague(445);
        // lastUpdated is read back as epoch milliseconds: the noon UTC instant in the JSON gives
        // 1501588800 seconds, times 1000.
        assertEquals("445 Premier League 2017/18 2017 4 38 1501588800000", l.getId() + " " + l.getCaption() + " "
                + l.getYear() + " " + l.getCurrentMatchday() + " " + l.getNumberOfMatchdays() + " " + l.getLastUpdated());
        Team t = FifaDao.getTeam(1);
        assertEquals("1 Northtown FC Northtown 120,000,000 € http://127.0.0.1/crests/1.png", t.getId() + " "
                + t.getName() + " " + t.getShortName() + " " + t.getSquadMarketValue() + " " + t.getCrestUrl());
        HeadToHead h = FifaDao.getHeadToHead(445041);
        assertEquals("445041 3 1 0 2", h.getFixtureId() + " " + h.getCount() + " " + h.getHomeTeamWins() + " "
                + h.getAwayTeamWins() + " " + h.getDraws());
        // The date-only time frame strings come back as local midnight in milliseconds.
        // GregorianCalendar months are zero-based, so 7 and 2 match the months 08 and 03 in the
        // JSON.
        assertEquals(new GregorianCalendar(2015, 7, 1).getTimeInMillis(), h.getTimeFrameStart());
        assertEquals(new GregorianCalendar(2017, 2, 4).getTimeInMillis(), h.getTimeFrameEnd());

        FifaDao.saveLeagues(leagues("Premier League 2017-18", 5));
        FifaDao.saveTeam(team("99,000,000 €"));
        FifaDao.saveHeadToHead(headToHead(4));
        // After saving again there is still one league, now with the new caption and matchday, and
        // the team value and head-to-head count are the new ones.
        assertEquals(1, FifaDao.getLeagues().size());
        assertEquals("Premier League 2017-18 5", FifaDao.getLeague(445).getCaption() + " " + FifaDao.getLeague(445).getCurrentMatchday());
        assertEquals("99,000,000 €", FifaDao.getTeam(1).getSquadMarketValue());
        assertEquals(4, FifaDao.getHeadToHead(445041).getCount());
    }
}
