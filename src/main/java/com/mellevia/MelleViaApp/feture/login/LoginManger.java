/*
 * Holds the strategy given at construction and passes each doLogin call to it with the same
 * arguments, so that strategy must be non-null.
 */
package com.mellevia.MelleViaApp.feture.login;

import com.mellevia.MelleViaApp.bean.UserBean;

public class LoginManger<T extends ILoginStrategy> {
    private T loginStrategy;


    public LoginManger(T loginStrategy) {
        this.loginStrategy = loginStrategy;
    }

    public void doLogin(String arg,String password) {
        loginStrategy.doLogin(arg,password);
    }

    public void onLoginUserBeanReceive(UserBean userBean) {

    }


}
