/*
 * Wraps a CountDownTimer around a get-code TextView. start disables the view and begins counting,
 * each tick writes the seconds left, and onFinish restores the text and enables the view again.
 * cancel only stops the countdown and clears the flag, leaving the view's text and enabled state
 * as they were. isStart reports whether a countdown is running.
 */
package com.mellevia.MelleViaApp.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时: the button shows the seconds left and stays disabled until the time is up.
 */
public class CodeTimer {

    private final TextView mView;
    private final CountDownTimer mTimer;
    private boolean isStart;

    public CodeTimer(long millisInFuture, long countDownInterval, TextView view) {
        mView = view;
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59400 ms left gives (59400 + 999) / 1000 = 60, and
                // 400 ms gives 1.
                mView.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                isStart = false;
                mView.setText("重新获取");
                mView.setEnabled(true);
            }
        };
    }

    public void start() {
        // The view is disabled before the timer starts, so a second tap cannot restart it
        // mid-count.
        isStart = true;
        mView.setEnabled(false);
        mTimer.start();
    }

    public void cancel() {
        mTimer.cancel();
        isStart = false;
    }

    public boolean isStart() {
        return isStart;
    }
}
