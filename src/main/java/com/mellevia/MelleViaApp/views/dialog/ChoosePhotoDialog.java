/*
 * Presents a full-screen dialog with take-photo, pick-photo and cancel buttons, and each button
 * forwards its click to its own optional callback interface. The callbacks are read from their
 * fields at click time, so the chained setters work whether they are called before or after the
 * dialog is shown. A button whose callback was never set does nothing. None of the button handlers
 * closes the dialog: only a tap on the root container or a cancel closes it, so a callback that
 * should close the dialog has to dismiss it itself.
 */
package com.mellevia.MelleViaApp.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

/**
 * 选择拍照方式的dialog：拍照、相册、取消
 */
public class ChoosePhotoDialog extends Dialog {

    private Context context;
    private OnTakePhotoClickListener takePhotoClickListener;
    private OnPickphotoClickListener pickphotoClickListener;
    private OnCancelClickListener cancelClickListener;

    private TextView btn_takephoto;
    private TextView btn_pickphoto;
    private TextView btn_cancle;
    private View view;

    /**
     * 弹出dialog
     *
     * @param context
     */
    public ChoosePhotoDialog(Context context) {
        // Uses the DialogBackgroundNull style. The view tree is not built until onCreate.
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
    }

    /**
     * Each setter replaces the previous callback and returns this for chaining. Passing null makes
     * the matching button a no-op.
     */
    public ChoosePhotoDialog setOnPickphotoClickListener(OnPickphotoClickListener pickphotoClickListener) {
        this.pickphotoClickListener = pickphotoClickListener;
        return this;
    }

    public ChoosePhotoDialog setOnTakePhotoClickListener(OnTakePhotoClickListener takePhotoClickListener) {
        this.takePhotoClickListener = takePhotoClickListener;
        return this;
    }

    public ChoosePhotoDialog setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.pop_takephoto, null);
        RelativeLayout ll_shapePopLayout = (RelativeLayout) view.findViewById(R.id.share_pop_layout);
        ll_shapePopLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // With both dimensions set to MATCH_PARENT the window covers the whole screen, so a tap on
        // the root container outside the buttons dismisses it through the listener above.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        btn_takephoto = (TextView) view.findViewById(R.id.btn_takephoto);
        btn_pickphoto = (TextView) view.findViewById(R.id.btn_pickphoto);
        btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);

        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The null check lets the dialog be shown without this callback being set.
                if (takePhotoClickListener != null) {
                    takePhotoClickListener.onClick();
                }
            }
        });
        btn_pickphoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pickphotoClickListener != null) {
                    pickphotoClickListener.onClick();
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick();
                }
            }
        });

    }

    /**
     * These are three separate no-argument interfaces, so each button's callback is set on its own
     * and receives no view or position.
     */
    public interface OnTakePhotoClickListener {
        void onClick();
    }

    public interface OnPickphotoClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }
}
