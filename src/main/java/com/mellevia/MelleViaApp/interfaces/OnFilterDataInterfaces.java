/*
 * Callback for filter data: onFilterData gets the RespFilter with a type string, and onError gets
 * the failed Retrofit call and its cause.
 */
package com.mellevia.MelleViaApp.interfaces;

import com.mellevia.MelleViaApp.bean.Mobile;
import com.mellevia.MelleViaApp.bean.RespFilter;

import retrofit2.Call;

/**
 * 筛选数据回调
 */
public interface OnFilterDataInterfaces {
    void onFilterData(RespFilter respFilter, String type);

    void onError(Call<Mobile<RespFilter>> call, Throwable t);
}
