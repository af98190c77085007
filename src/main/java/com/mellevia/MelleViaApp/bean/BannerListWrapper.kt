/*
 * Wraps a list of RespBanner items under the field name banner.
 */
package com.mellevia.MelleViaApp.bean

class BannerListWrapper(var banner: List<RespBanner>)
