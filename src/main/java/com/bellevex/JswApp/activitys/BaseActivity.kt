/*
 * Serves as the base for the app's screens. onCreate inflates the layout id a subclass returns,
 * colours the status bar, registers with EventBus and reads the user id, then runs initView,
 * initListener and initData in that order before it builds the token dialog. A TokenInvlidEvent
 * clears the stored user data, broadcasts a failed LoginEvent and shows that dialog, whose confirm
 * button opens LoginActivity. The status bar colour and icon tone are set on the window, with an
 * extra reflective step when RomUtil reports isMiui.
 */
package com.bellevex.JswApp.activitys

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.activity.LoginPasswordActivity
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.core.event.TokenInvlidEvent
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.RomUtil
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.views.immersionBar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : FragmentActivity(), View.OnClickListener {
    /**
     * Created at the end of onCreate, so it is still null while the init methods run. onTokenValid
     * shows it only if it exists and is not already showing.
     */
    var tokenDialog: Dialog? = null
    protected var gson: Gson? = null
    private var isStatusBarBgLight = true
    private var imm: InputMethodManager? = null

    protected var mImmersionBar: ImmersionBar? = null

    /**
     * Read from UserUtils in onCreate and read again on every LoginEvent with state 0 or 1. An
     * empty value makes onTokenValid treat the user as logged out.
     */
    lateinit var mUserID: String
        protected set

    protected abstract fun setContentView(savedInstanceState: Bundle?): Int
    protected abstract fun initData()
    protected abstract fun initListener()
    protected abstract fun initView()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the abstract overload with the saved state and passes the layout resource id it
        // returns to the platform setContentView.
        setContentView(setContentView(savedInstanceState))
        // isStatusBarBgLight() is true by default, which gives a white bar with dark icons.
        // Subclasses that override it to return false get the green colour with light icons.
        if (isStatusBarBgLight()) {
            setStatusBarColorRes(R.color.color_ffffff, true)
        } else {
            setStatusBarColorRes(R.color.color_11a665, false)
        }
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mUserID = UserUtils.getStuId(this)
        gson = Gson()
        // These subclass hooks run in this fixed order, after mUserID is set but before
        // tokenDialog exists.
        initView()
        initListener()
        initData()

        val display = windowManager.defaultDisplay
        tokenDialog = DialogUtils.confirmDialogToken(this, "提示", "登录失效",
                "取消", "确定", display.width - DensityUtils.dp2px(60f),
                object : DialogUtils.OnDialogClickListener {
                    override fun onClick(view: View?, dialog: AlertDialog?) {
                        when (view?.id) {
                            // Only the view with id sure is handled; clicks on any other id do
                            // nothing in this listener.
                            R.id.sure -> {
                                startActivity(Intent(this@BaseActivity, LoginActivity::class.java))
                                dialog?.dismiss()
                            }
                        }
                    }
                }, false, false)
    }

    override fun onDestroy() {
        tokenDialog?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish(), so the keyboard is hidden for whichever view still has focus
        // as the activity closes.
        hideSoftKeyBoard()
    }

    fun hideSoftKeyBoard() {
        val view = currentFocus
        // The InputMethodManager is looked up once and cached in imm for later calls.
        if (imm == null) {
            imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        }
        if (view != null) {
            imm?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun toast(text: String) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 是否使用沉浸状态栏
     */
    protected open fun isImmersionBarEnabled(): Boolean {
        return true
    }

    protected fun setTitle(title: String) {
        if (!TextUtils.isEmpty(title)) {
            val titleView = findViewById<TextView>(R.id.tv_title)
            titleView.text = title
        }
    }

    /**
     * Shows the back icon using res (icon_back by default) and makes a tap on it finish the
     * activity. With visible false, the icon is set to GONE and takes no layout space.
     */
    protected fun isVisibleBack(visible: Boolean, res: Int = R.drawable.icon_back) {
        if (visible) {
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_back).setImageResource(res)
            findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        } else {
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(loginEvent: LoginEvent) {
        // State 0 reads the user id again and resets the shared isTokenValid flag to false. State
        // 1 only reads the id again, and any other state is ignored.
        when (loginEvent.loginState) {
            0 -> {
                mUserID = UserUtils.getStuId(this)
                isTokenValid = false
            }
            1 -> mUserID = UserUtils.getStuId(this)
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenValid(loginEvent: TokenInvlidEvent) {
        // Both login screens are excluded, so an invalid-token event never opens the dialog over
        // them.
        if (this is LoginActivity || this is LoginPasswordActivity) {
            //不处理登录等界面的token
            return
        }

        // Handled once, by the screen in front; isTokenValid is reset by the next successful login.
        if (isTokenValid || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        val userId = mUserID
        // An empty id means no user is logged in, so nothing is cleared and no dialog is shown.
        if (TextUtils.isEmpty(userId)) {
            //未登录
            return
        }
        isTokenValid = true

        // Removes UserBean and UserMessageBean from the MelleViaApp preferences, then posts
        // LoginEvent.STATE_FAIL, which every registered BaseActivity receives in onLoginState.
        SPUtils.deletePrefereceKey(this, "MelleViaApp", "UserBean")
        SPUtils.deletePrefereceKey(this, "MelleViaApp", "UserMessageBean")
        notifyTokenValid(LoginEvent.STATE_FAIL)

        if (tokenDialog != null) {
            if (!tokenDialog!!.isShowing) {
                val display = windowManager.defaultDisplay
                // The dialog width is the screen width minus 60dp. For example, a 1080px screen at
                // density 3 gives 1080 - 180 = 900px.
                val width = display.width - DensityUtils.dp2px(60f)
                tokenDialog?.show()
                // The width and horizontal centring are applied to the window attributes after
                // show().
                val params = tokenDialog?.window?.attributes
                params?.width = width
                params?.gravity = Gravity.CENTER_HORIZONTAL
                tokenDialog?.window?.attributes = params
                Log.e("lalalalala", "lalalallal " + javaClass.name)
            }
        }
    }

    private fun notifyTokenValid(state: Int) {
        EventBus.getDefault().post(LoginEvent(state))
    }

    protected open fun isStatusBarBgLight(): Boolean {
        return isStatusBarBgLight
    }

    protected fun setStatusBarColorRes(colorResId: Int, isBgLight: Boolean) {
        setStatusBarColor(resources.getColor(colorResId), isBgLight)
    }

    /**
     * Below API 23 (M) nothing changes, and that includes the stored isStatusBarBgLight value.
     */
    protected fun setStatusBarColor(color: Int, isBgLight: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isStatusBarBgLight = isBgLight
            val window = window
            if (window != null) {
                window.statusBarColor = color
                val decor = window.decorView
                var ui = decor.systemUiVisibility
                // A light background sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to get dark icons.
                // Otherwise only that bit is cleared through and with inv(), so the other
                // visibility flags stay as they are.
                decor.systemUiVisibility = if (isBgLight) ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                setStatusBarFontColor(isBgLight)
            }
        }
    }

    private fun setStatusBarFontColor(isFontDark: Boolean) {
        if (RomUtil.instance.isMiui()) {
            // A dark font maps to mode 3 and a light font to mode 2 of setMiuiStatusBarFontColor.
            // When isMiui is false, nothing extra happens.
            setMiuiStatusBarFontColor(if (isFontDark) 0x3 else 0x2)
        }
    }

    /**
     * 设置MIUI状态栏字体图标颜色
     *
     * @param darkmodeInt 状态栏模式
     * @return boolean 成功执行返回true
     */
    private fun setMiuiStatusBarFontColor(darkmodeInt: Int): Boolean {
        // Looks up the two flag constants and setExtraFlags by reflection, then calls
        // setExtraFlags(value, mask) for the chosen mode. It returns true only when that call
        // succeeds, and false for an unknown mode, for any exception, or when isMiui is false.
        val window = window
        if (RomUtil.instance.isMiui()) {
            val clazz = window.javaClass
            try {
                var darkModeFlag = 0
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT")
                val transparent = field.getInt(layoutParams)
                val darkModeField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = darkModeField.getInt(layoutParams)
                val extraFlagMethod = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                when (darkmodeInt) {
                    0 -> extraFlagMethod.invoke(window, transparent, transparent)//状态栏透明
                    1 -> extraFlagMethod.invoke(window, darkModeFlag or transparent, darkModeFlag or transparent)//状态栏透明且黑色字体
                    2 -> extraFlagMethod.invoke(window, 0, darkModeFlag)//清除黑色字体
                    3 -> extraFlagMethod.invoke(window, darkModeFlag, darkModeFlag)//黑色字体
                    else -> return false
                }


            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by all activities through the companion object, so a value set by one screen
         * affects how every other screen handles tokens.
         */
        var isTokenValid = false
    }
}
