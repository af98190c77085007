/*
 * Holds one nullable value of type T in a private field that has no accessors.
 */
package com.mellevia.MelleViaApp.core.net

class TransferData<T> {

    private var mData:T? = null
}
