/*
 * Login strategy whose doLogin takes an account argument and a password.
 */
package com.mellevia.MelleViaApp.feture.login;

public class LoginPassWordStrategy extends BaseLoginStrategy {


    @Override
    public void doLogin(String arg,String password) {

    }
}
