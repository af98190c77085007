/*
 * Login contract: doLogin takes username and password; neither method returns a value.
 */
package com.mellevia.MelleViaApp.feture.login

interface ILoginStrategy {

    fun doLogin(username: String, password: String)

    fun getUserMessage()
}
