/*
 * Data class pairing message text with an Int res; equality compares both.
 */
package com.mellevia.MelleViaApp.bean

data class RespMenuBean(var messageContent : String, var res : Int)
