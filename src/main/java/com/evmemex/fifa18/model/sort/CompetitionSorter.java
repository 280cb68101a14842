package com.evmemex.fifa18.model.sort;

import com.evmemex.fifa18.model.data.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CompetitionSorter {

    /**
     * Sorts the list in place by jersey number, lowest first. Collections.sort is stable, so equal
     * numbers keep their earlier order.
     */
    public static void sortByJerseyNumber(ArrayList<Player> list) {
        Collections.sort(list, new Comparator<Player>() {

            private int compareByJerseyNumber(Player p1, Player p2) {
                int n1 = p1.getJerseyNumber();
                int n2 = p2.getJerseyNumber();
                if (n1 > n2) {
                    return 1;
                } else if (n1 < n2) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Player p1, Player p2) {
                return compareByJerseyNumber(p1, p2);
            }
        });
    }
}
