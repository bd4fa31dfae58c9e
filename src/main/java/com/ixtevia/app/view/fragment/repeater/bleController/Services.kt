/*
 * Holds one fixed GATT service description as a MainService value built from UUID strings. It has
 * single-entry lists for the writable and notification characteristics, plus one descriptor UUID.
 */
package com.ixtevia.app.view.fragment.repeater.bleController

/**
 * The GATT services of the repeater: one transparent serial service, written to through its
 * writable characteristic and answering through its notification characteristic.
 */
object Services {
    val service_49535343 = MainService(
        serviceUUID = "49535343-fe7d-4ae5-8fa9-9fafd205e455",
        characteristic = TypeChar(
            writableChar = listOf("49535343-8841-43f4-a8d4-ecbe34729bb3"),
            notificationChar = listOf("49535343-1e4d-4bd9-ba61-23c647249616")
        ),
        descriptorFirst = "00002902-0000-1000-8000-00805f9b34fb"
    )
}
