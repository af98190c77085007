/*
 * Supplies the images for text built with Html.fromHtml. getDrawable returns an empty placeholder
 * at once and starts an AsyncTask that downloads the image source, resolved against an optional
 * base URI. The task decodes the image, scales it against the container TextView, and on the UI
 * thread puts it inside the placeholder, sets its bounds, then invalidates the container and
 * re-sets its text so the layout uses the new size. The task holds the placeholder, getter,
 * container and resources only through weak references, so the work stops quietly if any of them
 * has been collected. Compression settings must be set before the text is parsed, because each
 * task copies them when it is created.
 */
package com.mellevia.MelleViaApp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mellevia.MelleViaApp.views.smartRefreshLayout.util.DensityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

public class HttpImageGetter implements Html.ImageGetter {
    
    /**
     * The TextView whose text is re-set after each image arrives, so it should be the view that
     * shows the text this getter fed.
     */
    TextView container;
    /**
     * Smallest displayed image height: 23dp, converted to pixels once when the class loads.
     * getScale(Bitmap) stretches shorter images up to this height.
     */
    private static int minHeight = DensityUtil.dp2px(23.0f);
    
    /**
     * When set, relative image sources are resolved against it with URI.resolve; when null, each
     * source must be an absolute URI.
     */
    URI baseUri;
    
    boolean matchParentWidth; // 为 true 时按容器的宽高缩放图片。
    
    
    /**
     * Off by default. When on, downloads go through fetchCompressedDrawable, which re-encodes the
     * bitmap and uses the height-limited getScale(Bitmap).
     */
    private boolean compressImage = false;
    /**
     * Passed to Bitmap.compress, and copied only into tasks created after it changes.
     */
    private int qualityImage = 50;

    /**
     * Leaves baseUri null, so every source must be absolute.
     */
    public HttpImageGetter(TextView textView) {
        this.container = textView;
        this.matchParentWidth = false;
    }

    /**
     * matchParentWidth keeps its default of false here. URI.create throws IllegalArgumentException
     * for a malformed base string.
     */
    public HttpImageGetter(TextView textView, String baseUri) {
        this.container = textView;
        if (baseUri != null) {
            this.baseUri = URI.create(baseUri);
        }
    }

    public HttpImageGetter(TextView textView, String baseUri,
                           boolean matchParentWidth) {
        this.container = textView;
        this.matchParentWidth = matchParentWidth;
        
        if (baseUri != null) {
            this.baseUri = URI.create(baseUri);
        }
    }
    
    /**
     * Uses quality 50, the same as the field's default.
     */
    public void enableCompressImage(boolean enabled) {
        enableCompressImage(enabled, 50);
    }
    
    public void enableCompressImage(boolean enabled, int quality) {
        compressImage = enabled;
        qualityImage = quality;
    }

    @Override
    public Drawable getDrawable(String source) {

        UrlDrawable urlDrawable = new UrlDrawable();

        ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask(urlDrawable, this, container, matchParentWidth,compressImage,qualityImage);
        
        
        // AsyncTask.execute has to be called on the main thread, so the Html parsing that calls
        // this method must run there too.
        getterTask.execute(source);
        
        
        return urlDrawable;
    }

    /**
     * Placeholder handed to the text layout. onPostExecute fills in its inner drawable and bounds,
     * and draw delegates to the inner drawable only once it exists.
     */
    public class UrlDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Static so it keeps no hidden link to the getter. The weak references let the TextView and
     * getter be collected while a download is still running.
     */
    private static class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        private final WeakReference<UrlDrawable> drawableReference;
        private final WeakReference<HttpImageGetter> imageGetterReference;
        private final WeakReference<View> containerReference;
        private final WeakReference<Resources> resources;
        private String source;
        /**
         * Factor that onPostExecute applies to the result's intrinsic size. The fetch methods set
         * it on the background thread before they return.
         */
        private float scale;
        private boolean matchParentWidth;
        
        
        private boolean compressImage = false;
        private int qualityImage = 50;

        public ImageGetterAsyncTask(UrlDrawable d, HttpImageGetter imageGetter, View container,
                                    boolean matchWidth,boolean compressImage,int qualityImage) {
            this.drawableReference = new WeakReference<>(d);
            this.imageGetterReference = new WeakReference<>(imageGetter);
            this.containerReference = new WeakReference<>(container);
            // Resources are read from the container here, on the calling thread, so decoding in
            // doInBackground needs no access to the view.
            this.resources = new WeakReference<>(container.getResources());
            this.matchParentWidth = matchWidth;
            
            this.compressImage = compressImage;
            this.qualityImage = qualityImage;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Kept so the log for a null result can name the source.
            source = params[0];
            if (resources.get() == null) {
                return null;
            }
            if(compressImage) {
                return fetchCompressedDrawable(resources.get(), source);
            }
            return fetchDrawable(resources.get(), source);
        }

        /**
         * 如果Drawable不为null，则设置到对应的 UrlDrawable 并刷新容器。
         */
        @Override
        protected void onPostExecute(Drawable result) {
            // A null result means the resources were gone or some step of the fetch threw; in that
            // case the placeholder stays empty.
            if (result == null) {
                Log.w("lalalal", "Drawable result is null! (source: "+ source +")");
                return;
            }

            // The placeholder can be collected once the text holding it is gone; the result is
            // then dropped.
            UrlDrawable urlDrawable = drawableReference.get();
            if (urlDrawable == null) {
                return;
            }

            // change the reference of the current drawable to the result
            // from the HTTP call
            urlDrawable.setBounds(0, 0, (int) (scale * result.getIntrinsicWidth()),
                    (int) (scale * result.getIntrinsicHeight()));
            // The placeholder now draws the result, and its bounds set the space the text layout
            // reserves for it.
            urlDrawable.drawable = result;

            HttpImageGetter imageGetter = imageGetterReference.get();
            if (imageGetter == null) {
                return;
            }

            // redraw the image by invalidating the container
            imageGetter.container.invalidate();

            // re-set the text to re-layout the images
            imageGetter.container.setText(imageGetter.container.getText());
        }

        /**
         * Get the Drawable from URL
         */
        public Drawable fetchDrawable(Resources res, String urlString) {
            // Any exception along the way yields null, which onPostExecute treats as a failed
            // load.
            try {
                InputStream is = fetch(urlString);
                Drawable drawable = new BitmapDrawable(res, is);
                is.close();
                scale = getScale(drawable);
                // Example: a 1080x600 container and a 540x400 image with matchParentWidth give
                // scaleX 2.0 and scaleY 1.5. The smaller factor, 1.5, wins, so the new bitmap is
                // 810x600.
                drawable=zoomDrawable(drawable, scale);
                // The bitmap is already scaled, so onPostExecute must not scale it again.
                scale = 1.0f;
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
        /**
         * Renders the drawable into a bitmap of its intrinsic size, then copies that bitmap
         * through a uniform scale matrix.
         */
        private Drawable zoomDrawable(Drawable drawable,float scale){
            Log.e("suofang ",""+scale);
            int w=drawable.getIntrinsicWidth();
            int h=drawable.getIntrinsicHeight();
            Bitmap oldbmp=drawableToBitmap(drawable);// drawable 转换成 bitmap
            Matrix matrix=new Matrix();   // 创建操作图片用的 Matrix 对象
            matrix.postScale(scale, scale);   // 缩放图片动作
            // The copy is about w*scale by h*scale pixels, with bilinear filtering because the
            // last argument is true.
            Bitmap bitmap = Bitmap.createBitmap(oldbmp,0,0,w,h,matrix,true);// 创建新的图片
            return (Drawable) new BitmapDrawable(null,bitmap);
        }

        private Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成 bitmap
        {
            int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
            int height = drawable.getIntrinsicHeight();
            // Translucent drawables need the alpha channel of ARGB_8888; opaque ones use the
            // smaller RGB_565.
            Bitmap.Config config =
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565;        // 取 drawable 的颜色格式
            Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
            Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
            // The drawable paints only inside its bounds, so they are set to the whole bitmap.
            // This also changes the bounds of the drawable that was passed in.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
        /**
         * Get the Drawable from URL from compressed method
         */
        public Drawable fetchCompressedDrawable(Resources res, String urlString) {
            try {
                InputStream is = fetch(urlString);
                Drawable drawable = new BitmapDrawable(res, is);
                
                Bitmap realBitmap = ((BitmapDrawable)drawable).getBitmap();
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                realBitmap.compress(Bitmap.CompressFormat.PNG, qualityImage, baos);
                
                // The original bitmap is recycled once its encoded bytes are in baos, so it must
                // not be touched after this line.
                realBitmap.recycle();
                is.close();
                
                InputStream bitmapIS = new ByteArrayInputStream(baos.toByteArray());
                Bitmap compressedBitmap = BitmapFactory.decodeStream(bitmapIS);
                
                baos.close();
                
                
                // The factor is taken from the pixel size of the re-decoded bitmap.
                scale = getScale(compressedBitmap);
                
                Log.e("llllll",scale+"");

                Drawable compressedDrawable = new BitmapDrawable(res, compressedBitmap);

                // The inner drawable paints within these scaled bounds, and onPostExecute gives
                // the placeholder the same scaled size so the layout reserves matching space.
                compressedDrawable.setBounds(0, 0,
                        (int) (compressedDrawable.getIntrinsicWidth()*scale),
                        (int) (compressedDrawable.getIntrinsicHeight()*scale));
                
                return compressedDrawable;
            } catch (Exception e) {
                return null;
            }
        }


        /**
         * 获取图片与窗口的缩放比例。
         */
        private float  getScale(Bitmap bitmap){
            // --获取图片的加载视图
            View container = containerReference.get();
            // Without a container, the image keeps its pixel size.
            if(container == null){
                return 1.0f;
            }
            // Before layout the width is 0; the width fit is then skipped.
            float maxWidth = (float) container.getWidth();
            Log.e("getScale getScale", "maxWidth " + maxWidth);
            float scalex = maxWidth > 0 ? maxWidth/bitmap.getWidth() : Float.MAX_VALUE;
            Log.e("getScale getScale", "scalex"+ scalex);
            float scaley = 1.0f;
            float height = bitmap.getHeight();
// Images taller than 200dp are shrunk to 200dp. Images shorter than minHeight are stretched up to
// it and returned at once, ignoring the width limit. Heights in between keep scaley at 1.0.
if(height > DensityUtil.dp2px(200)){
    scaley = DensityUtil.dp2px(200) / height;
}else if(height < minHeight){
    scaley = minHeight/height;
    return scaley;
}
            Log.e("getScale getScale", "scaleY"+ scaley);
            // The smaller factor wins. Example: a 720px-wide container, 200dp = 600px, and a
            // 1440x900 bitmap give scalex 0.5 and scaley 0.667, so 0.5 is returned.
            return scalex > scaley ? scaley : scalex;
        }
        
        /**
         * Fits the image inside the container's current width and height only when
         * matchParentWidth is set, taking the smaller ratio so neither side overflows.
         */
        private float getScale(Drawable drawable) {
            Log.e("getScale getScale", "getScale getScale----");
            // --获取图片的加载视图
            View container = containerReference.get();

                if (matchParentWidth && container != null) {

                    float maxWidth = (float) container.getWidth();
                    float maxHeight = container.getHeight();
                    float originalWidth = (float) drawable
                            .getIntrinsicWidth();
                    float originalHeight = (float) drawable
                            .getIntrinsicHeight();

                    float scaleY =  maxHeight / originalHeight;
                    float scaleX = maxWidth / originalWidth;
                    Log.e("getScale getScale", "getScale getScale----" + scaleX + "  " + scaleY);
                    return scaleX > scaleY ? scaleY : scaleX;
                }

            // container 为null，或非 matchParentWidth，都按Drawable的原大小显示。
            return 1.0f;
        }

        /**
         * Returns null when the getter has been collected. Otherwise it opens the resolved URL
         * with URL.getContent, and the content for an image URL is cast to an InputStream.
         * URI.create errors reach the callers' catch blocks.
         */
        private InputStream fetch(String urlString) throws IOException {

            HttpImageGetter imageGetter = imageGetterReference.get();
            if (imageGetter == null) {
                return null;
            }
            URL url = null;
            if (imageGetter.baseUri != null) {
                url = imageGetter.baseUri.resolve(urlString).toURL();
            } else {
                url = URI.create(urlString).toURL();
            }
            return (InputStream) url.getContent();

        }

    }
    
    
}
