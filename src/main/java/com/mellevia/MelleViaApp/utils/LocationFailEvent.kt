/*
 * Carries the failure text that MapUtils posts on the default EventBus when a location fix fails.
 */
package com.mellevia.MelleViaApp.utils

data class LocationFailEvent(var msg : String)
