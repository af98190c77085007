package com.mellevia.MelleViaApp.feture.service.ui

/**
 * Four card-type codes, 0 to 3, live in the companion; instances of the class hold no state.
 */
class ServiceCardData {
    companion object {
        const val SCHEDULE_TYPE: Int = 0
        const val REPORT_TYPE: Int = 1
        const val SCHOOL_SEARCH_TYPE: Int = 2
        const val QA_TYPE: Int = 3
    }
}
