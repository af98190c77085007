package com.mellevia.MelleViaApp.bean

/**
 * 升学与考试data
 */
class ExamAndSchoolData {
}
