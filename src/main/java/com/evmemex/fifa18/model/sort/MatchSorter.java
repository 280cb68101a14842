package com.evmemex.fifa18.model.sort;

import com.evmemex.fifa18.model.data.Standing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts standings lists in place, each method by one key with the highest value first: points,
 * games played or goals. Collections.sort is stable, so equal keys keep their existing order;
 * running the sorts one after another makes the last call the main key and the earlier calls its
 * tie-breaks.
 */
public class MatchSorter {

    public static void sortByPoints(ArrayList<Standing> list) {
        Collections.sort(list, new Comparator<Standing>() {

            private int compareByPoints(Standing s1, Standing s2) {
                int points1 = s1.getPoints();
                int points2 = s2.getPoints();
                // Returning -1 when the first value is larger puts higher points earlier; 7, 10
                // and 7 become 10, 7, 7, with the two 7s in their prior order.
                if (points1 > points2) {
                    return -1;
                } else if (points1 < points2) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Standing s1, Standing s2) {
                return compareByPoints(s1, s2);
            }
        });
    }

    public static void sortByPlayedGames(ArrayList<Standing> list) {
        Collections.sort(list, new Comparator<Standing>() {

            private int compareByPlayedGames(Standing s1, Standing s2) {
                int playedGames1 = s1.getPlayedGames();
                int playedGames2 = s2.getPlayedGames();
                // Same descending rule for games played: a side with 20 games sorts before one
                // with 18.
                if (playedGames1 > playedGames2) {
                    return -1;
                } else if (playedGames1 < playedGames2) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Standing s1, Standing s2) {
                return compareByPlayedGames(s1, s2);
            }
        });
    }

    /**
     * Sorts the list in place by goals, most first. Running this before sortByPoints gives a
     * points table with goals as the tie-break.
     */
    public static void sortByGoals(ArrayList<Standing> list) {
        Collections.sort(list, new Comparator<Standing>() {

            private int compareByGoals(Standing s1, Standing s2) {
                int goals1 = s1.getGoals();
                int goals2 = s2.getGoals();
                if (goals1 > goals2) {
                    // Descending by goals, so 45 sorts before 38 and equal totals keep their
                    // order.
                    return -1;
                } else if (goals1 < goals2) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Standing s1, Standing s2) {
                return compareByGoals(s1, s2);
            }
        });
    }
}
