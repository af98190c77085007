/*
 * Pairs a discount activity's display name with its id, both nullable.
 */
package com.mellevia.MelleViaApp.bean

class ConfimOrderActDesc constructor(var appDiscountActName: String?, var appDiscountActId: String?)
