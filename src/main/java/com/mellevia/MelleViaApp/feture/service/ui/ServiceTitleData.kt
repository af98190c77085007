/*
 * Holds the text that bindTitle shows in a section title row.
 */
package com.mellevia.MelleViaApp.feture.service.ui

data class ServiceTitleData(var title: String)
