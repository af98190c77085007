/*
 * Fetches the service list through SService and hands the result to callers in two forms.
 * getServiceList maps each course_date to its class_id. getScheduleList turns each parsable
 * course_date into a scheme-marked Calendar for a calendar view. Both methods build the same
 * request and pass the Call to execute with an anonymous ResponseCallBack. Success and failure are
 * reported only through the two lambdas. A missing list is routed to failCallBack with the
 * response code.
 */
package com.mellevia.MelleViaApp.feture.service

import android.util.Log
import com.haibin.calendarview.Calendar
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.core.net.AbstractDataProvider
import com.mellevia.MelleViaApp.core.net.ResponseCallBack
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassData
import okhttp3.RequestBody
import java.text.SimpleDateFormat
import java.util.HashMap

class ServiceProvider : AbstractDataProvider<ServiceApi>() {
    /**
     * service is set here, before any fetch method runs; both methods depend on it being non-null.
     */
    init {
        service = SService()
    }

    fun getServiceList(
        stu_id: String,
        curPage: String,
        class_open_date: String?,
        failCallBack: (Int) -> Unit,
        sucCallBack: (List<ServiceClassData>, HashMap<String, String>) -> Unit
    ) {
        // With no date filter, the page size is raised from the default 20 to 300 rows.
        val params: RequestBody = if (class_open_date.isNullOrEmpty())
            ServiceApi.createServiceListParams(stu_id, curPage, class_open_date, 300)
        else
            ServiceApi.createServiceListParams(stu_id, curPage, class_open_date)

        // If service is null, the safe calls yield null, execute is skipped and the elvis branch
        // throws.
        service?.getServiceList(
            params
        )?.let {
            execute(
                it,
                object : ResponseCallBack<Mobile<List<ServiceClassData>>> {
                    override fun onDataReceive(data: Mobile<List<ServiceClassData>>) {
                        // Null course_date or class_id values become empty strings. When several
                        // items share a course_date, the last item's class_id replaces the earlier
                        // ones.
                        val map = HashMap<String, String>()
                        data.let { i ->
                            i.data?.forEach { item: ServiceClassData ->
                                map.set(
                                    item.course_date.orEmpty(),
                                    item.class_id.orEmpty()
                                )
                            }
                        }
                        // A null list returns from onDataReceive after calling failCallBack with
                        // data.code, so sucCallBack only ever receives a non-null list.
                        sucCallBack(data.data ?: return failCallBack(data.code), map)
                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        // Only the status code reaches the caller; msg is not passed on.
                        failCallBack(statusCode)
                    }

                }
            )
        } ?: throw NullPointerException()
    }

    companion object {
        /**
         * A single shared year-month-day parser, used by getScheduleList to read course_date.
         */
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    }

    /**
     * Sends the same request as getServiceList, but the map values are library Calendar markers,
     * one per item with a parsable date, keyed by the marker's toString().
     */
    fun getScheduleList(
        stu_id: String,
        curPage: String,
        class_open_date: String?,
        failCallBack: (Int) -> Unit,
        sucCallBack: (List<ServiceClassData>, HashMap<String, Calendar>) -> Unit
    ) {
        val params: RequestBody = if (class_open_date.isNullOrEmpty())
            ServiceApi.createServiceListParams(stu_id, curPage, class_open_date, 300)
        else
            ServiceApi.createServiceListParams(stu_id, curPage, class_open_date)

        service?.getServiceList(
            params
        )?.let {
            execute(
                it,
                object : ResponseCallBack<Mobile<List<ServiceClassData>>> {
                    override fun onDataReceive(data: Mobile<List<ServiceClassData>>) {
                        val map = HashMap<String, Calendar>()
                        data.let { i ->
                            i.data?.forEach { item: ServiceClassData ->

                                val classId = item.class_id
                                val courseDate = item.course_date.orEmpty()
                                // An empty or badly formed course_date throws ParseException; that
                                // item is skipped and the loop continues with the remaining items.
                                val date = try {
                                    simpleDateFormat.parse(courseDate)
                                } catch (e: java.text.ParseException) {
                                    return@forEach
                                }
                                // A java.util.Calendar splits the parsed Date into its year, month
                                // and day fields.
                                val instance: java.util.Calendar = java.util.Calendar.getInstance()
                                instance.time = date

                                // MONTH is zero-based, hence the +1: a date parsed in March gives
                                // MONTH 2 and is passed as 3. The key and the stored value are two
                                // separate Calendars built from identical arguments.
                                map[getSchemeCalendar(
                                    instance.get(java.util.Calendar.YEAR),
                                    instance.get(java.util.Calendar.MONTH) + 1,
                                    instance.get(java.util.Calendar.DAY_OF_MONTH),
                                    -0xbf24db,
                                    ""
                                ).toString()] = getSchemeCalendar(
                                    instance.get(java.util.Calendar.YEAR),
                                    instance.get(java.util.Calendar.MONTH) + 1,
                                    instance.get(java.util.Calendar.DAY_OF_MONTH),
                                    -0xbf24db,
                                    ""
                                )
                            }
                        }
                        Log.e("onDataReceive", map.size.toString())
                        // As in getServiceList, a null list goes to failCallBack with data.code,
                        // and the map is then discarded.
                        sucCallBack(data.data ?: return failCallBack(data.code), map)
                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        failCallBack(statusCode)
                    }

                }
            )
        } ?: throw NullPointerException()
    }


    /**
     * Fills a library Calendar with the given date, scheme colour and text. It then appends one
     * empty Scheme and two schemes with a fixed colour and the labels "假" and "节", so every marker
     * carries these three extra schemes whatever the input.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        val calendar =
            Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        calendar.addScheme(Calendar.Scheme())
        calendar.addScheme(-0xff7800, "假")
        calendar.addScheme(-0xff7800, "节")
        return calendar
    }


    override fun onDestroy() {

    }

    override fun onResume() {
    }
}
