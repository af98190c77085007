/*
 * Wraps a list of RespCat items under the field name indx_cat.
 */
package com.mellevia.MelleViaApp.bean

class CatListWrapper(var indx_cat: List<RespCat>)
