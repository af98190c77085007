/*
 * Holds a single nullable enable flag, which defaults to false.
 */
package com.mellevia.MelleViaApp.bean

class RedEnvelopeBean {
    var enable: Boolean ?=false
}
