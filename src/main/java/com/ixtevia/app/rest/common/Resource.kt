/*
 * Represents a result state as Success, Error or Loading with optional data; only Error carries a
 * message.
 */
package com.ixtevia.app.rest.common

sealed class Resource<T>(
    val data: T? = null,
    val message: String? = null
) {
    class Success<T>(data: T) : Resource<T>(data)

    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)

    class Loading<T>(data: T? = null) : Resource<T>(data)
}
