/*
 * Bundles a report's contact details, message, address, building type and one named file, plus an
 * optional list of further files.
 */
package com.ixtevia.app.rest

data class SendReportRequest(val name: String, val phone: String, val message: String,
                             val address: String, val buildingType: String, val file: String,
                             val fileName: String, val email: String,
                             val files: List<File> = emptyList()
                             ) {

    /**
     * One entry of files, pairing a filename with its file string.
     */
    data class File(val filename: String, val file: String)
}
