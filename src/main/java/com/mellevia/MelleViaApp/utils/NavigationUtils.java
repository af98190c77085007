/*
 * Lets the user pick one of three map apps and opens its route screen to a given point.
 * showChooseMap shows a ChooseNavigationDialog. Its click listener checks that the chosen app is
 * installed, then launches it through the app's own URI scheme, or shows a toast when the app is
 * missing. Each option closes the dialog. The installed check lists every installed package each
 * time it runs.
 */
package com.mellevia.MelleViaApp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.views.dialog.ChooseNavigationDialog;

import java.util.ArrayList;
import java.util.List;

public class NavigationUtils {

    /**
     * Holds only the most recent dialog; a click dismisses whatever this field holds at that
     * moment.
     */
    private static ChooseNavigationDialog chooseNavigation;


    public static void showChooseMap(final Activity context, View view, final LatLng latLng,final  String area) {

                chooseNavigation = new ChooseNavigationDialog(context).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()){
                            case R.id.tv_baidu:
                                if (isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名

                                    // This option's app takes BD-09 coordinates, so the GCJ-02
                                    // point is converted first. The other two options pass the
                                    // point unchanged.
                                    GPSConverterUtils.GPS bd09GPS  =  GPSConverterUtils.gcj02_To_Bd09(latLng.latitude,latLng.longitude);

                                    toBaidu(context,new LatLng( bd09GPS.getLat(),bd09GPS.getLon()),area);

                                } else {//未安装
                                   ToastUtils.INSTANCE.toastShowLong(context,"您没有安装百度地图");
                                }
                                chooseNavigation.dismiss();
                                break;
                            case R.id.tv_gaode:
                                if (isAvilible(context, "com.autonavi.minimap")) {//传入指定应用包名
                                    toGaodeNavi(context,latLng,area);
                                } else {//未安装
                                    ToastUtils.INSTANCE.toastShowLong(context,"您没有安装高德地图");
                                }
                                chooseNavigation.dismiss();
                                break;
                            case R.id.tv_tencent:
                                if (isAvilible(context, "com.tencent.map")) {//传入指定应用包名
                                    toTencent(context,latLng,area);
                                } else {//未安装
                                    ToastUtils.INSTANCE.toastShowLong(context,"您没有安装腾讯地图");
                                }
                                chooseNavigation.dismiss();
                                break;
                            case R.id.tv_cancel:
                                chooseNavigation.dismiss();
                                break;
                        }
                    }
                });
                chooseNavigation.show();

    }

    /**
     * 调起百度的地图
     */
    private static void toBaidu(Context context,LatLng latLng, String area) {
        Intent intent = new Intent();
        // area is percent-encoded so that characters such as "&" or "|" stay part of the name.
        intent.setData(Uri.parse("baidumap://map/direction?" +
                "destination=latlng:" + latLng.latitude + "," + latLng.longitude +
                "|name:"+Uri.encode(area)+
                "&mode=driving" +
                "&src="+ AppUtils.getPackageName()));
       context.startActivity(intent);
    }
    /**
     * 跳转到高德导航页面
     */
    private static void toGaodeNavi(Context context,LatLng latLng, String area) {
        // Start coordinates are left empty and only a fixed start name is sent; the destination
        // carries the point and the encoded area.
        context.startActivity(new Intent("android.intent.action.VIEW", android.net.Uri.parse(
                "androidamap://route?" +
                        "sourceApplication="+"appName" +
                        "&slat=" + "" +
                        "&slon=" + "" +
                        "&sname=" +"我的位置"+
                        "&dlat=" + latLng.latitude +
                        "&dlon=" + latLng.longitude +
                        "&dname=" + Uri.encode(area) +
                        "&dev=" + 0 + "" +
                        "&t=" + 2 + "")));
    }
    /**
     * 跳转到腾讯页面
     */
    private static void toTencent(Context context,LatLng latLng, String area) {
        // The from fields are empty, and tocoord puts latitude before longitude, separated by a
        // comma.
        Intent pIntent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(
                "qqmap://map/routeplan?" +
                        "type=drive" +
                        "&from=&fromcoord=" +
                        "&to=" + Uri.encode(area) +
                        "&tocoord=" + latLng.latitude+","+latLng.longitude +
                        "&policy=0" +
                        "&referer=" + "appName"));
        context.startActivity(pIntent);
    }
    /**
     * 判断用户是否安装了指定包名的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 地图包名的集合
     */
    public List<String> mapsList(){
        List<String> mapPackageNames = new ArrayList<>();
        mapPackageNames.add("com.baidu.BaiduMap");  //百度地图
        mapPackageNames.add("com.autonavi.minimap");//高德地图
        mapPackageNames.add("com.tencent.map");     //腾讯地图
        return mapPackageNames;
    }

    /**
     * 判断用户是否安装多种地图
     */

    public List<String> hasMap(Context context) {
        List<String> mapPackageNames = mapsList();  //存放地图包名
        //返回的集合，存放集合，以便在对话框中使用
        List<String> stringsList=new ArrayList<>();
        //获取手机中安装的地图的包名
        for(int i=0;i<mapPackageNames.size();i++){
            if(isAvilible(context,mapPackageNames.get(i))){
                stringsList.add(mapPackageNames.get(i));
            }
        }
        //返回结果
        return stringsList;
    }
}
