/*
 * Declares an empty class with no properties or methods of its own.
 */
package com.mellevia.MelleViaApp.bean

class HomeHeadData
