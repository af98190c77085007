/*
 * Base for the login strategies: subclasses inherit getUserMessage from here and provide doLogin
 * themselves.
 */
package com.mellevia.MelleViaApp.feture.login;

public abstract class BaseLoginStrategy implements ILoginStrategy {

    @Override
    public void getUserMessage() {
        //拉取用户详细信息
    }

}
