/*
 * Wraps a single required title string and has no other state.
 */
package com.mellevia.MelleViaApp.bean

class IndexTitleData(
    var title:String
)
