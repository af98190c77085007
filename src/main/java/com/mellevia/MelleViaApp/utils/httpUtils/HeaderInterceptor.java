/*
 * Adds device, login and MAC headers to each outgoing OkHttp request. For every call it fills a
 * fresh DeviceType with the OS name, brand plus model, OS version, a fixed API version and the
 * app's version name. It then serializes that object to JSON with Gson and sends a copy of the
 * request that carries the JSON and the two lookups as headers.
 */
package com.mellevia.MelleViaApp.utils.httpUtils;

import vellador.zhixing.com.vellador.utils.DeviceUtils;

import com.google.gson.Gson;
import com.mellevia.MelleViaApp.JRApplication;
import com.mellevia.MelleViaApp.utils.DeviceMacUtils;
import com.mellevia.MelleViaApp.utils.SystemUtil;
import com.mellevia.MelleViaApp.utils.UserUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        DeviceType deviceType = new DeviceType();
        deviceType.device_os = "android";
        // Brand and model are joined with no separator between them.
        deviceType.device_type = SystemUtil.getDeviceBrand() + SystemUtil.getSystemModel();
        deviceType.device_os_version = SystemUtil.getSystemVersion();
        deviceType.device_api_version = "1.0.0";
        deviceType.device_app_version = DeviceUtils.getVersionName(JRApplication.Companion.getInstance());

        // Gson uses the DeviceType field names as the JSON keys, so renaming a field changes the
        // header's content.
        String devInfo = new Gson().toJson(deviceType);


        // header() replaces any value of the same name already on the request, and the method and
        // body are carried over unchanged.
        Response response = chain.proceed(request.newBuilder()
                .header("devInfo", devInfo)  //添加header值
                .header("token",   UserUtils.Companion.getToken(JRApplication.Companion.getInstance()))
                .header("mac", DeviceMacUtils.getMacAddress(JRApplication.Companion.getInstance()))
                .method(request.method(), request.body())
                .build());
        return response;
    }

    class DeviceType {
        public String device_os;
        public String device_type;
        public String device_os_version;
        public String device_api_version;
        public String device_app_version;
    }
}
