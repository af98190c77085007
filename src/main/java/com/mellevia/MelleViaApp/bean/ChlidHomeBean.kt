/*
 * Pairs an image string with an Int courseName, both set by the constructor.
 */
package com.mellevia.MelleViaApp.bean

class ChlidHomeBean constructor(var imgRes: String, var courseName: Int)
