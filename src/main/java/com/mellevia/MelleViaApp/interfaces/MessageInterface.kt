/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.mellevia.MelleViaApp.interfaces

/**
 * 功能描述： 未读消息数回调
 */
interface MessageInterface {

    fun getUnReadMessageNumber()
}
