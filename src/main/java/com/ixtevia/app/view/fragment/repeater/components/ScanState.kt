package com.ixtevia.app.view.fragment.repeater.components

/** The BLE scan of the repeater search: running or finished. */
enum class ScanState { StartScan, StopScan }
