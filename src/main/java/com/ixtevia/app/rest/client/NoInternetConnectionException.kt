package com.ixtevia.app.rest.client

import java.io.IOException

/**
 * Thrown by InternetAwareOkHttpClient when a call is made without a connection.
 */
class NoInternetConnectionException : IOException("No internet connection")
