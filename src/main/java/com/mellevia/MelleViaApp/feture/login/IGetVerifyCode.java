/*
 * Result callback that gets a token and user id on success, or a message and error code on
 * failure.
 */
package com.mellevia.MelleViaApp.feture.login;

public interface IGetVerifyCode {
    void onSuccess(String token, int userId);

    void onFailed(String errorMsg, int errorCode);
}
