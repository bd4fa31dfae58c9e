// Stand-in for com.isaev.myble.BleDevice (BLE library, not served): a found or connected repeater.
// So far only its type is used (states/pages/RepeaterPageState); members join with their callers.
package com.isaev.myble

class BleDevice
