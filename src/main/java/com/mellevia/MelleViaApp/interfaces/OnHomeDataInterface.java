/*
 * Callback for home data: onHomeData gets the RespIndex, and onError gets the failed Retrofit call
 * and its Throwable.
 */
package com.mellevia.MelleViaApp.interfaces;

import com.mellevia.MelleViaApp.bean.Mobile;
import com.mellevia.MelleViaApp.bean.RespIndex;

import retrofit2.Call;

/**
 * 首页数据回调
 */
public interface OnHomeDataInterface {
    void onHomeData(RespIndex respIndex);

    void onError(Call<Mobile<RespIndex>> call, Throwable t);
}
