/*
 * Holds a single error flag for a report-sending reply.
 */
package com.ixtevia.app.rest

data class SendReportResponse(val error: Boolean)
