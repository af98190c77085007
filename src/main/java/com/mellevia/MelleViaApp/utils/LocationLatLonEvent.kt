/*
 * Carries one successful fix, in degrees, which MapUtils posts on the default EventBus.
 */
package com.mellevia.MelleViaApp.utils

data class LocationLatLonEvent(var latitude: Double,var longitude: Double)
