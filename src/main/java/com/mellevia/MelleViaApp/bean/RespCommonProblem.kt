/*
 * Holds one common problem's id, title and solution text, all strings.
 */
package com.mellevia.MelleViaApp.bean

data class RespCommonProblem(
        var app_comm_problem_id : String,
        var app_comm_problem_title : String,
        var app_comm_problem_solve : String)
