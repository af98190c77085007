// Stand-in for the QQ SDK (not served by any registry): only the members this app calls.
// No share can reach QQ from here: without the QQ app installed a share reports onError (-6, as the SDK does),
// with it installed onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void share(IUiListener listener) {
        if (listener == null) return;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            listener.onCancel();
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "没有安装QQ", null));
        }
    }
}
