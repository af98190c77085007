package com.mellevia.MelleViaApp.bean

/**
 * 分割线
 */
class CommonDivider1
