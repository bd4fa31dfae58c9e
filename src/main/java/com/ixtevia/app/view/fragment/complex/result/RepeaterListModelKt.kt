/*
 * Converts a database entity into a list model field by field, under the Java class name given
 * here.
 */
@file:JvmName("RepeaterListModelKt")

package com.ixtevia.app.view.fragment.complex.result

import com.ixtevia.app.database.entity.RepeaterListEntity

/**
 * Arguments are positional, so their order must match the RepeaterListModel constructor;
 * isHiPower, isOptimal and isMaxGain keep their false defaults.
 */
fun RepeaterListEntity.toModel(isRecommended: Boolean = false): RepeaterListModel = RepeaterListModel(
    id,
    title,
    image,
    price,
    link1,
    link2,
    link3,
    f800,
    f900,
    f1800,
    f2100,
    f2300,
    f2600,
    countryHouse1,
    countryHouse2,
    apartment,
    office,
    building,
    automobile,
    yacht,
    elevator,
    trailerurban,
    trailerrural,
    underground,
    outdoor,
    gain,
    ratioLow,
    ratioMedium,
    ratioHigh,
    isRecommended
)
