/*
 * Login strategy keyed on a phone number and a code, with separate calls to request a code and to
 * check one.
 */
package com.mellevia.MelleViaApp.feture.login;

public class LoginVerifyStrategy extends BaseLoginStrategy {


    @Override
    public void doLogin(String toPhone, String code) {

    }


    /**
     * 获取验证码
     */
    public void getVerifyCode(String phone) {

    }

    public void verifyCode(String toPhone, String code) {
    }
}
