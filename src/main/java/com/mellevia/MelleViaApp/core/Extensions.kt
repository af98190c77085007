/*
 * View extensions that set visibility. GONE frees the view's layout space, while INVISIBLE keeps
 * it.
 */
package com.mellevia.MelleViaApp.core

import android.view.View

fun View.beGone(){
    this.visibility = View.GONE
}

fun View.beVisible(){
    this.visibility = View.VISIBLE
}

fun View.beInVisible(){
    this.visibility = View.INVISIBLE
}
