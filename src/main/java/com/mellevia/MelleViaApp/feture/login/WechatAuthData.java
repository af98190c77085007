/*
 * Carries the fields of WeChat's OAuth access-token reply under the reply's own key names; an
 * error reply fills errcode and errmsg instead.
 */
package com.mellevia.MelleViaApp.feture.login;

/**
 * 微信 sns/oauth2/access_token 接口的返回
 */
public class WechatAuthData {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public int errcode;
    public String errmsg;
}
