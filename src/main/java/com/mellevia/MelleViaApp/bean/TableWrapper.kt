/*
 * Wraps a list of RespCourseDetails.RespCourseTable entries in one mutable holder.
 */
package com.mellevia.MelleViaApp.bean

class TableWrapper(var tables: List<RespCourseDetails.RespCourseTable>)
