package com.mellevia.MelleViaApp.core.event

/**
 * 微信消息
 *
 * code 微信返回的 code
 */
class WechatEvent (var code: String) {

}
