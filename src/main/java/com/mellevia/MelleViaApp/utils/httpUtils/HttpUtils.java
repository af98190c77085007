/*
 * Builds Retrofit ApiManager clients for the app's back-end services. Each of the seven factory
 * methods creates a new OkHttpClient with a 5-second connect timeout and the logging, header and
 * token-validation interceptors. It picks a base URL from the dev flag in BuildConfig, stores the
 * created proxy in the shared static field and returns it. The methods differ only in their dev
 * base URL, and all of them take the release URL from getReleaseUrl. createRequestBody turns any
 * object into a JSON request body for calls that take a RequestBody.
 */
package com.mellevia.MelleViaApp.utils.httpUtils;

import com.google.gson.Gson;
import com.mellevia.MelleViaApp.BuildConfig;
import com.mellevia.MelleViaApp.core.iterceptor.TokenValidInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * Holds whichever ApiManager was built last; every factory method overwrites it, so its value
     * depends on which method ran most recently.
     */
    private static ApiManager apiManager;

    public static ApiManager getApiManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added. LogInterceptor therefore sees
        // the request before HeaderInterceptor adds its headers, and it sees the response after
        // the token check has handled it.
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl ;
        // Dev devices talk to a fixed test host, while other builds use the configurable release
        // address.
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://203.0.113.10";
        } else {
            baseUrl = getReleaseUrl();
        }
        // The Gson converter maps JSON responses onto the return types declared in ApiManager.
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }

    /**
     * Same construction as getApiManager, differing only in the port of the dev-device base URL.
     */
    public static ApiManager getApiManager2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl;
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://203.0.113.10:9093";
        }else{
            baseUrl=getReleaseUrl();
        }
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }

    /**
     * Same setup. Its dev URL matches getApiManager3, 4 and 5, so on dev devices these four return
     * clients with the same configuration.
     */
    public static ApiManager getGrade() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl;
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://bus.service.example";
        }else{
            baseUrl=getReleaseUrl();
        }
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }

    /**
     * Same setup, with its own dev port.
     */
    public static ApiManager getSchool() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl;
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://203.0.113.10:9103";
        }else{
            baseUrl=getReleaseUrl();
        }
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }

    public static ApiManager getApiManager3() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl ;
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://bus.service.example";
        }else{
            baseUrl=getReleaseUrl();
        }
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }


    public static ApiManager getApiManager4() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl ;
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://bus.service.example";
        }else{
            baseUrl=getReleaseUrl();
        }
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }

    public static ApiManager getApiManager5() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
        ;

        builder.addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TokenValidInterceptor());

        String baseUrl;
        if (BuildConfig.IS_DEV_DEVICE) {
            baseUrl = "http://bus.service.example";
        }else{
            baseUrl=getReleaseUrl();
        }
        apiManager = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiManager.class);
        return apiManager;
    }

    /**
     * 用来将对象转为Json形式的RequestBody
     */
    public static RequestBody createRequestBody(Object o) {
        // A fresh Gson instance uses the default settings: null fields are left out, and a null
        // argument becomes the text null.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(o);
        // The media type gives no charset, so OkHttp encodes the string as UTF-8.
        return RequestBody.create(MediaType.parse("application/json"), jsonStr);
    }

    /**
     * The JVM system property overrides the default release address when it is set; otherwise the
     * default is returned.
     */
    private static String getReleaseUrl() {
        return System.getProperty("mellevia.server", "http://release.service.example");
    }

}
