package com.mellevia.MelleViaApp.bean

/**
 * 分割线，粗的
 */
class CommonDivider10
