/*
 * Carries an integer state, zero when none is given, as an event object.
 */
package com.mellevia.MelleViaApp.bean

class AnswerEvent(var state: Int = 0)
