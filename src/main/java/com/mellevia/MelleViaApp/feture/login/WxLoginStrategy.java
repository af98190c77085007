/*
 * Login strategy that holds a WeChat open SDK IWXAPI handle; doLogin takes two non-null strings, a
 * code and an extra value.
 */
package com.mellevia.MelleViaApp.feture.login;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.jetbrains.annotations.NotNull;

public class WxLoginStrategy extends BaseLoginStrategy {

    private IWXAPI mIwxApi;

    @Override
    public void doLogin(@NotNull String code, @NotNull String extra) {

    }

}
