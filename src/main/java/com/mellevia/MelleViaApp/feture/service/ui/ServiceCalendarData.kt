package com.mellevia.MelleViaApp.feture.service.ui

/**
 * A data class whose only state is a mutable timeStamp Long.
 */
data class ServiceCalendarData(var timeStamp:Long)
