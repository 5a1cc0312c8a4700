/*
 * Wraps BookIssueData's own compare method in a Comparator so issue lists can be sorted; the order
 * is whatever that method defines.
 */
package com.dorbefen.hktdcfair.utils;

import com.lanritro.content.BookIssueData;

import java.util.Comparator;

public class DORBEFENFairComparators {

    public static class BookIssueComparator implements Comparator<BookIssueData> {

        @Override
        public int compare(BookIssueData bookIssueData, BookIssueData other) {
            return bookIssueData.compare(other);
        }
    }
}
