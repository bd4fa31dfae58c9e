package com.ixtevia.app.ext

/**
 * Класс для того, чтобы различать `есть внутри null` от `отсутствует`
 */
data class Nullable<T>(val value: T? = null)
