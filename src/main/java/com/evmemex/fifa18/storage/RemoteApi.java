/*
 * Builds REST paths for leagues, fixtures, teams, players, standings and head-to-head data, and
 * hands each one to a single get helper. That helper adds the base URL, makes a blocking GET
 * request with timeouts, and returns the body only for HTTP 200. Every failure, whether a bad
 * status, an I/O error or a timeout, comes back as null instead of an exception.
 */
package com.evmemex.fifa18.storage;

import android.content.Context;

import com.evmemex.fifa18.util.Logger;
import com.evmemex.soccer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the football data server. Each fetch returns the response body, or null on any
 * failure, which SyncManager takes as "use the cache". The server's base URL is the string
 * football_api_url; the system property football.api.url points a run at another one.
 */
public class RemoteApi {

    /**
     * Paths carry no leading slash, so the base URL must end in one.
     */
    public static String fetchLeagues(Context context, int year) {
        return get(context, "competitions?season=" + year);
    }

    public static String fetchFixtures(Context context, int competitionId, int matchDay) {
        // Competition 445 at matchday 4 becomes "competitions/445/fixtures?matchday=4".
        return get(context, "competitions/" + competitionId + "/fixtures?matchday=" + matchDay);
    }

    public static String fetchTeamFixtures(Context context, int teamId) {
        return get(context, "teams/" + teamId + "/fixtures");
    }

    public static String fetchTeam(Context context, int teamId) {
        return get(context, "teams/" + teamId);
    }

    public static String fetchPlayers(Context context, int teamId) {
        return get(context, "teams/" + teamId + "/players");
    }

    public static String fetchStandings(Context context, int competitionId) {
        return get(context, "competitions/" + competitionId + "/leagueTable");
    }

    public static String fetchHeadToHead(Context context, int matchId) {
        return get(context, "fixtures/" + matchId);
    }

    private static String get(Context context, String path) {
        // The property is checked on each call, so setting it during a run redirects the next
        // request.
        String baseUrl = System.getProperty("football.api.url", context.getString(R.string.football_api_url));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            // Both limits are 10 s; when one runs out, a SocketTimeoutException, which is an
            // IOException, leads to null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request, and any status other than 200 returns null
            // without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.logError(RemoteApi.class, e.toString());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a status other than 200.
                connection.disconnect();
            }
        }
    }
}
