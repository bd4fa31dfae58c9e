/*
 * Shares one StandInServer across every test in the JVM, so all suites talk to the same running
 * server and see its recorded state.
 */
package com.ixtevia.app.rest

import java.io.File
import java.nio.file.Files
import stubs.server.StandInServer

/**
 * The stand-in server on a free port, started once; the app's settings point at it. Touch it before
 * anything builds a REST client: the clients read their base address once.
 */
object StandIn {
    /** Where the server writes what it receives (set before it starts): a temporary folder unless given. */
    var storeDir: File? = null

    /**
     * Port 0 lets the system choose a free port. The lazy block runs once per JVM, so a storeDir
     * set after the first access has no effect.
     */
    val server: StandInServer by lazy {
        StandInServer(port = 0, storeDir = storeDir ?: Files.createTempDirectory("stand-in").toFile()).start()
            .also { it.appSettings.forEach(System::setProperty) }
    }
}
