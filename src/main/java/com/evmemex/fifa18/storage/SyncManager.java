/*
 * Loads leagues, fixtures, teams, players, standings and head-to-head data on a background
 * executor, choosing for each call between a network fetch through RemoteApi and the FifaDao
 * cache. Each freshness check compares a last-update time, kept in PreferenceStore under a
 * per-query key, against a fixed window. In most loads a successful fetch writes that time and
 * saves the parsed data to FifaDao before the result is posted back. Results and failure codes
 * reach callbacks on the thread whose Handler was made in init, so init must run on the main
 * thread before getInstance returns anything usable. toggleNotification uses the same executor and
 * handler to flip a match's notification flag and refresh one adapter row.
 */
package com.evmemex.fifa18.storage;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evmemex.fifa18.util.Logger;
import com.evmemex.fifa18.model.adapters.FixturesAdapter;
import com.evmemex.fifa18.model.data.HeadToHead;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Player;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.data.Team;
import com.evmemex.fifa18.model.listener.IndexedSelectionListener;
import com.evmemex.fifa18.model.receivers.NotificationBroadcastReceiver;
import com.evmemex.fifa18.model.sort.CompetitionSorter;
import com.evmemex.fifa18.model.sort.DateSorter;
import com.evmemex.fifa18.model.sort.MatchSorter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared loader. Each load runs on the executor, reads or refreshes the cache, and posts
 * exactly one outcome to the callback through mainHandler, except loadHeadToHead, which can post
 * two. Failure codes sent to onFailure: 1 when the JSON cannot be parsed, 2 when nothing
 * usable is cached (or a team or head-to-head cannot be built), and 4 when the server returns an
 * empty list.
 */
public class SyncManager {
    /**
     * Set once by init; getInstance returns null until then.
     */
    private static SyncManager instance;

    /**
     * Upper bound on pool threads, equal to the CPU count when the class loads. With the unbounded
     * queue used in init, the pool does not grow past its single core thread, so submitted tasks
     * run one at a time in submission order.
     */
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors();


    /**
     * Runs every load and toggle body off the calling thread.
     */
    private ThreadPoolExecutor executor;
    /**
     * Posts every callback invocation and adapter update to the Looper of the thread that called
     * init.
     */
    private Handler mainHandler;
    /**
     * Receives each toggled match together with its new notified state.
     */
    private NotificationBroadcastReceiver notificationReceiver;

    protected SyncManager() {

    }

    /**
     * Synchronized on the class like init, so a caller sees the instance once init has returned;
     * before that it returns null.
     */
    public static synchronized SyncManager getInstance() {
        return instance;
    }

    /**
     * Key for the standings timestamp; competition 445, for example, gives
     * "last_update_scores|445". isStandingsStale reads it and loadStandings writes it, so both
     * must build it the same way.
     */
    private String lastScoresKey(int competitionId) {
        return "last_update_scores" + "|" + competitionId;
    }

    /**
     * FifaDao.init runs on every call, but the singleton is built only the first time, so later
     * calls keep the first handler, executor and receiver.
     */
    public static synchronized void init(Context context) {
        FifaDao.init(context);
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                    // new Handler() binds to the current thread's Looper. Calling init on a thread
                    // without a Looper throws, and calling it on a worker thread that has one
                    // would deliver every callback there instead of on the UI thread.
                    instance.mainHandler = new Handler();
                    // Core size 1, maximum MAX_POOL_SIZE, and a 5-second keep-alive for threads
                    // above the core.
                    instance.executor = new ThreadPoolExecutor(1, MAX_POOL_SIZE,
                            5000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                    instance.notificationReceiver = new NotificationBroadcastReceiver();
                }
            }
        }
    }


    private boolean isStandingsStale(Context context, int competitionId) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        long update = prefs.getLong(lastScoresKey(competitionId), 0);
        // Stale when the last update plus 1 hour (3600000 ms) is earlier than now. Updated at t, a
        // query at t + 59 min counts as fresh and one at t + 61 min as stale; a stored 0 is always
        // stale, so the first call fetches.
        return update + 3600000L < System.currentTimeMillis();
    }

    /**
     * One timestamp per competition and matchday; competition 445, matchday 3 gives
     * "last_update_fixtures|445|3".
     */
    private String lastFixturesKey(int competitionId, int matchDay) {
        return "last_update_fixtures" + "|" + competitionId + "|" + matchDay;
    }

    /**
     * Keyed by competition and team, although the fetch it guards takes only the team.
     */
    private String lastTeamFixturesKey(int competitionId, int teamId) {
        return "last_update_teams_fixtures" + "|" + competitionId + "|" + teamId;
    }

    /**
     * Per-team key with no competition part, so a team is refreshed on the same schedule wherever
     * it is shown.
     */
    private String lastTeamKey(int teamId) {
        return "last_update_team" + "|" + teamId;
    }

    private String lastPlayersKey(int teamId) {
        return "last_update_players" + "|" + teamId;
    }


    private boolean isLeaguesStale(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        long update = prefs.getLong("last_update_leagues", 0);
        // Leagues use a 6-hour window (21600000 ms).
        return update + 21600000L < System.currentTimeMillis();
    }

    private boolean isTeamStale(Context context, int teamId) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        long update = prefs.getLong(lastTeamKey(teamId), 0);
        // Team details use a 12-hour window (43200000 ms).
        return update + 43200000L < System.currentTimeMillis();
    }

    private boolean isTeamFixturesStale(Context context, int competitionId, int teamId) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        long update = prefs.getLong(lastTeamFixturesKey(competitionId, teamId), 0);
        // Team fixtures use a 1-hour window per competition and team pair.
        return update + 3600000L < System.currentTimeMillis();
    }

    private boolean isFixturesStale(Context context, int competitionId, int matchDay) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        long update = prefs.getLong(lastFixturesKey(competitionId, matchDay), 0);
        // Fixtures use a 1-hour window per matchday, so each matchday ages on its own.
        return update + 3600000L < System.currentTimeMillis();
    }

    private boolean isPlayersStale(Context context, int teamId) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        long update = prefs.getLong(lastPlayersKey(teamId), 0);
        // Players use a 6-hour window per team.
        return update + 21600000L < System.currentTimeMillis();
    }

    /**
     * The callback interfaces differ only in the value type passed to onSelected; onFailure always
     * receives one of the integer codes.
     */
    public interface LeaguesCallback extends IndexedSelectionListener<ArrayList<League>> {
    }

    /**
     * The delivered list holds the current-year leagues followed by the previous-year ones. The
     * network path is used only when both years come back.
     */
    public void loadLeagues(final Context context, final LeaguesCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String prevResponse = null;

                String currResponse = null;
                if (isLeaguesStale(context)) {
                    // Leagues of the current and the previous year are both required
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    currResponse = RemoteApi.fetchLeagues(context, year);
                    if (currResponse != null) {
                        // The previous year is requested only after the current year succeeds, so
                        // one failed request skips the second. For year Y the requests are Y and
                        // then Y - 1.
                        prevResponse = RemoteApi.fetchLeagues(context, year - 1);
                    }
                }

                // Reached both when the cache is still fresh and when either fetch failed. In both
                // cases the cached list is served, or code 2 is reported if FifaDao has none.
                if (currResponse == null || prevResponse == null) {
                    final ArrayList<League> list = FifaDao.getLeagues();
                    if (list != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSelected(list);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(2);
                            }
                        });
                    }
                } else {
                    try {
                        JSONArray currentLeagues = new JSONArray(currResponse);
                        JSONArray prevLeagues = new JSONArray(prevResponse);
                        final ArrayList<League> leagues = League.fromJsonArray(currentLeagues);
                        // The two lists are joined in that order. The result is empty only if both
                        // years parse to nothing, which reports code 4 without touching the
                        // timestamp or the cache.
                        leagues.addAll(League.fromJsonArray(prevLeagues));
                        if (leagues.isEmpty()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4);
                                }
                            });
                        } else {
                            // The timestamp is committed only for a non-empty result, so after an
                            // empty or unparsable reply the next call still counts as stale and
                            // fetches again.
                            PreferenceStore.getInstance(context).putLong("last_update_leagues", System.currentTimeMillis()).commit();
                            FifaDao.saveLeagues(leagues);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSelected(leagues);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                }
            }
        });
    }

    public interface FixturesCallback extends IndexedSelectionListener<ArrayList<Match>> {
    }

    /**
     * Both the cache path and the network path sort matches by date before delivery.
     */
    public void loadFixtures(final Context context, final int competitionId, final int matchDay, final FixturesCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The network is contacted only when the matchday is stale. A failed fetch also
                // yields null and drops to the cache branch.
                String response = isFixturesStale(context, competitionId, matchDay) ? RemoteApi.fetchFixtures(context, competitionId, matchDay) : null;
                if (response == null) {
                    final ArrayList<Match> list = FifaDao.getFixturesByMatchday(competitionId, matchDay);
                    if (list != null) {
                        DateSorter.sortByDate(list);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSelected(list);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(2);
                            }
                        });
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getJSONArray throws JSONException when the "fixtures" key is missing,
                        // which ends in code 1.
                        JSONArray fixturesArray = json.getJSONArray("fixtures");
                        final ArrayList<Match> matches = Match.fromJsonArray(fixturesArray);
                        if (matches == null || matches.isEmpty()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4);
                                }
                            });
                        } else {
                            // The matchday's timestamp is written before saving, and only when the
                            // parse produced matches.
                            PreferenceStore.getInstance(context).putLong(lastFixturesKey(competitionId, matchDay), System.currentTimeMillis()).commit();
                            DateSorter.sortByDate(matches);
                            FifaDao.saveFixtures(matches);
                            // Delivers the stored rows for this matchday, read back after saving,
                            // rather than the parsed list, so callers see whatever FifaDao holds
                            // for it. A null read-back reports code 2.
                            final ArrayList<Match> dbArr = FifaDao.getFixturesByMatchday(competitionId, matchDay);
                            if (dbArr != null) {
                                DateSorter.sortByDate(dbArr);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSelected(dbArr);
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(2);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        Log.e("tag", " error :" + e.getLocalizedMessage());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The network path delivers the parsed list itself. The cache path delivers FifaDao's upcoming
     * fixtures for the team within the given competition.
     */
    public void loadTeamFixtures(final Context context, final int competitionId, final int teamId, final FixturesCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The fetch takes only teamId; competitionId affects just the freshness key and
                // the cache query.
                String response = isTeamFixturesStale(context, competitionId, teamId) ? RemoteApi.fetchTeamFixtures(context, teamId) : null;
                if (response != null) {
                    try {
                        final ArrayList<Match> list;
                        JSONObject json = new JSONObject(response);
                        JSONArray matchArray = json.getJSONArray("fixtures");
                        list = Match.fromJsonArray(matchArray);
                        // A null or empty parse reports code 4 and saves nothing.
                        if (list == null || list.isEmpty()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4);
                                }
                            });
                        } else {
                            DateSorter.sortByDate(list);
                            FifaDao.saveFixtures(list);
                            if (list != null) {
                                DateSorter.sortByDate(list);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSelected(list);
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(4);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                } else {
                    // Reached when the data is fresh or the fetch failed. Here a null cache result
                    // reports code 4, whereas the other loads report 2 in this case.
                    final ArrayList<Match> list = FifaDao.getUpcomingFixtures(competitionId, teamId);
                    if (list != null) {
                        DateSorter.sortByDate(list);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSelected(list);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(4);
                            }
                        });
                    }
                }
            }
        });
    }

    public interface TeamCallback extends IndexedSelectionListener<Team> {
    }

    /**
     * Fetches one team when its 12-hour window has passed, otherwise serves the cached copy.
     */
    public void loadTeam(final Context context, final int teamId, final TeamCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = isTeamStale(context, teamId) ? RemoteApi.fetchTeam(context, teamId) : null;
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Team.fromJson returning null reports code 2, and neither the timestamp
                        // nor the cache is updated.
                        final Team team = Team.fromJson(json);
                        if (team == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(2);
                                }
                            });
                        } else {
                            // The timestamp is committed before the team is saved, and only for a
                            // successfully built team.
                            PreferenceStore.getInstance(context).putLong(lastTeamKey(teamId), System.currentTimeMillis()).commit();
                            FifaDao.saveTeam(team);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSelected(team);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                } else {
                    // Reached when the team is fresh or the fetch failed; a team missing from the
                    // cache reports code 2.
                    final Team team = FifaDao.getTeam(teamId);
                    if (team != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSelected(team);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(2);
                            }
                        });
                    }
                }
            }
        });
    }

    public interface PlayersCallback extends IndexedSelectionListener<ArrayList<Player>> {
    }

    /**
     * Players are delivered sorted by jersey number on both the network and cache paths.
     */
    public void loadPlayers(final Context context, final int teamId, final PlayersCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = isPlayersStale(context, teamId) ? RemoteApi.fetchPlayers(context, teamId) : null;
                if (response != null) {
                    try {
                        final ArrayList<Player> list;
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("players");
                        // A missing "players" key makes getJSONArray throw, which ends in code 1.
                        list = Player.fromJsonArray(teamId, jsonArray);
                        if (list == null || list.isEmpty()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4);
                                }
                            });
                        } else {
                            // Sorted before saving as well as before delivery, so the list handed
                            // to the callback is already ordered.
                            CompetitionSorter.sortByJerseyNumber(list);
                            FifaDao.savePlayers(list);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSelected(list);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                } else {
                    // Reached when the players are fresh or the fetch failed; the cached list is
                    // sorted the same way as a fresh one.
                    final ArrayList<Player> list = FifaDao.getPlayers(teamId);
                    if (list != null) {
                        CompetitionSorter.sortByJerseyNumber(list);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSelected(list);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(2);
                            }
                        });
                    }
                }
            }
        });
    }

    public interface StandingsCallback extends IndexedSelectionListener<ArrayList<Standing>> {
    }

    /**
     * Standings are ordered with MatchSorter.sortByPoints on both paths before delivery.
     */
    public void loadStandings(final Context context, final int competitionId, final StandingsCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Freshness uses the scores key, the same key that is written on success, within a
                // 1-hour window.
                String result = isStandingsStale(context, competitionId) ? RemoteApi.fetchStandings(context, competitionId) : null;
                if (result == null) {
                    final ArrayList<Standing> list = FifaDao.getStandings(competitionId);
                    if (list != null) {
                        MatchSorter.sortByPoints(list);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSelected(list);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(2);
                            }
                        });
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing "standings" array throws and reports code 1.
                        JSONArray standingsArray = json.getJSONArray("standings");
                        final ArrayList<Standing> standings = Standing.fromJsonArray(competitionId, standingsArray);
                        if (standings == null || standings.isEmpty()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4);
                                }
                            });
                        } else {
                            // The scores key is committed only for a non-empty list, then the
                            // sorted standings are saved, so the cache holds them in delivery
                            // order.
                            PreferenceStore.getInstance(context).putLong(lastScoresKey(competitionId), System.currentTimeMillis()).commit();
                            MatchSorter.sortByPoints(standings);
                            FifaDao.saveScores(standings);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSelected(standings);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                }
            }
        });
    }

    public interface HeadToHeadCallback extends IndexedSelectionListener<HeadToHead> {
    }

    /**
     * There is no staleness check: every call hits the network. The callback can receive
     * onSelected twice (cached, then fresh), or onSelected followed by onFailure when the
     * refresh fails.
     */
    public void loadHeadToHead(final Context context, final int matchId, final HeadToHeadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                // Deliver the cached result first, then always refresh from the network
                final HeadToHead headToHead = FifaDao.getHeadToHead(matchId);
                // A cached record is posted before the network call, so the UI can show it while
                // the request runs.
                if (headToHead != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSelected(headToHead);
                        }
                    });
                }
                // Runs whether or not a cached record exists. With no cache and a failed fetch,
                // the caller receives only onFailure(2).
                response = RemoteApi.fetchHeadToHead(context, matchId);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The record sits under "head2head". If that key is missing the parse
                        // throws and reports code 1, after any cached result has already been
                        // delivered.
                        JSONObject json = jsonObject.getJSONObject("head2head");
                        final HeadToHead h2h = HeadToHead.fromJson(matchId, json);
                        if (h2h != null) {
                            // The fresh record is saved before posting, so the cached pass of the
                            // next call returns it.
                            FifaDao.saveHeadToHead(h2h);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSelected(h2h);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("tag", "error 1");
                                    callback.onFailure(2);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Logger.logError(SyncManager.class, e.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1);
                            }
                        });
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(2);
                        }
                    });
                }
            }
        });
    }

    /**
     * Flips the notified flag of the match at the given adapter position, stores it, hands it to
     * the receiver and redraws that row.
     */
    public void toggleNotification(final Context context, final int position, final FixturesAdapter adapter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The adapter item is read on the executor thread, so position must still refer to
                // the same match when the task runs.
                Match match = adapter.getItem(position);
                if (match != null) {
                    // A notification can only be set for matches starting more than an hour from now
                    if (match.getDate() > (System.currentTimeMillis() + 3600000L + 1000L)
                            || match.getNotified()) {
                        // Turning a notification on needs the match to start more than 1 h 1 s
                        // from now (3600000 + 1000 ms). Turning it off is always allowed because
                        // an already-notified match passes the second test. A match 30 min away
                        // that is not notified is left unchanged, and no row refresh is posted.
                        match.toggleNotified();
                        FifaDao.saveFixture(match);
                        // Passes the state after toggling, so true means the notification was just
                        // enabled.
                        notificationReceiver.scheduleNotification(context, match, match.getNotified());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the toggled row is redrawn, on the Looper bound to
                                // mainHandler.
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        });
    }
}
