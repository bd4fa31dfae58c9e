package com.ixtevia.app.handlers.pages

/**
 * The set removes duplicates and sorted() orders them ascending, so the result is 800 through
 * 2600.
 */
internal fun getFrequencyFilter(): List<Int> {
    val pseudoFreq = hashSetOf(
        800,
        900,
        1800,
        2100,
        2300,
        2600,
    )
    return pseudoFreq.sorted().toList()
}
