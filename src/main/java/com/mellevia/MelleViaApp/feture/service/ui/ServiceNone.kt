/*
 * Declares an empty class with no members, state or behavior.
 */
package com.mellevia.MelleViaApp.feture.service.ui

class ServiceNone {
}
