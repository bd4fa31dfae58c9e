/*
 * Bus event carrying the list of permissions that were not available.
 */
package com.ixtevia.app.handlers

import com.ixtevia.app.core.EventBus

data class PermissionNotAvailableEvent(val permissions: List<String>) : EventBus.Event()
