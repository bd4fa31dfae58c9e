/*
 * Reads each outside address by its property name on every access, falling back to the address
 * written in the code.
 */
package com.ixtevia.app.rest

/**
 * The outside addresses the app talks to, one setting each. A Java system property of the same
 * name replaces the address the code names (runs and tests point them at the stand-in server).
 */
object ServerSettings {
    val apiUrl get() = setting("ixtevia.api.url", "https://api-dev.example")
    val cellsUrl get() = setting("ixtevia.cells.url", "https://cells.example/")
    val partnerUrl get() = setting("ixtevia.partner.url", "https://www.partner-portal.example/api/")
    val repeaterUrl get() = setting("ixtevia.repeater.url", "https://repeater-cloud.example/")
    val speedTestDownloadUrl get() = setting("ixtevia.speedtest.download", "https://ipv4.appliwave.testdebit.info/1G.iso")
    val speedTestUploadUrl get() = setting("ixtevia.speedtest.upload", "https://ipv4.appliwave.testdebit.info/")
    val pingHost get() = setting("ixtevia.ping.host", "8.8.8.8")

    /**
     * Nothing is cached, so each read sees the current property. A caller that stores the result,
     * such as a lazily built Retrofit client, keeps whichever value it saw first.
     */
    private fun setting(name: String, default: String): String = System.getProperty(name) ?: default
}
