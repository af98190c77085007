/*
 * Wraps one required RespHeadline instance in a mutable property.
 */
package com.mellevia.MelleViaApp.bean

class HeadLineData (var headline: RespHeadline)
