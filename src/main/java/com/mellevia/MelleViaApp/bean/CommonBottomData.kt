/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.mellevia.MelleViaApp.bean

class CommonBottomData
