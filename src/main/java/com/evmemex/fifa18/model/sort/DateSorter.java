/*
 * Sorts a match list in place by timestamp, earliest first. Collections.sort is stable, so matches
 * at the same time keep their order, and matches whose date never parsed hold 0 and sort to the
 * front.
 */
package com.evmemex.fifa18.model.sort;

import com.evmemex.fifa18.model.data.Match;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DateSorter {

    public static void sortByDate(ArrayList<Match> arrayList) {
        Collections.sort(arrayList, new Comparator<Match>() {

            private int compareByDate(Match m1, Match m2) {
                long d1 = m1.getDate();
                long d2 = m2.getDate();
                if (d1 > d2) {
                    return 1;
                } else if (d1 < d2) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Match m1, Match m2) {
                return compareByDate(m1, m2);
            }
        });
    }
}
