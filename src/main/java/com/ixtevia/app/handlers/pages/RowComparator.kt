/*
 * Descending comparator for GetCellsResponse rows, keyed on updated, with a numeric path, a text
 * path and nulls last.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.rest.GetCellsResponse

/**
 * Ranks the most recently updated row first, so that of the rows of one cell the newest is kept.
 * `updated` is compared as a number when both rows give one (seconds), else as text (ISO dates);
 * rows without it come last.
 */
internal class RowComparator : Comparator<GetCellsResponse.Row> {
    override fun compare(o1: GetCellsResponse.Row, o2: GetCellsResponse.Row): Int {
        // A missing updated value on the left sorts after any row that has one; two missing values
        // compare as equal.
        val u1 = o1.updated ?: return if (o2.updated == null) 0 else 1
        val u2 = o2.updated ?: return -1
        val n1 = u1.toLongOrNull()
        val n2 = u2.toLongOrNull()
        // When only one value parses as a number, both are compared as text in descending order;
        // when both parse, "100" ranks ahead of "99".
        return if (n1 != null && n2 != null) n2.compareTo(n1) else u2.compareTo(u1)
    }
}
