/*
 * Singleton tag-click listener whose onItemClick ignores the position and tag.
 */
package com.mellevia.MelleViaApp.activity

import com.mellevia.MelleViaApp.adapter.SearchResultTagAdapter

object SearchResultTagClickListener : SearchResultTagAdapter.OnTagClickListener {
    override fun onItemClick(position: Int, tag: String) {

    }
}
