/*
 * Abstract fragment base that inflates a subclass-supplied layout once and hands the same view
 * back on later onCreateView calls. After each view creation it runs initView then initListener,
 * and in onActivityCreated it runs initData unless lazy loading was switched on. It registers with
 * the default EventBus in onCreateView, unregisters in onDestroyView, and reloads the stored user
 * ID on login events.
 */
package com.bellevex.JswApp.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.utils.UserUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), View.OnClickListener {

    protected var gson: Gson? = null
    lateinit var mUserID : String
        protected set

    private var mContentView: View? = null

    private var isLazyLoad: Boolean? = false

    protected abstract fun getContentView(): Int

    protected abstract fun initView()

    protected abstract fun initListener()

    protected abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs an attached activity, since the !! throws otherwise.
        mUserID = UserUtils.getStuId(activity!!)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (null != mContentView) {
            // Reuse the cached view, detaching it from its previous parent
            (mContentView!!.parent as? ViewGroup)?.removeView(mContentView)
            return mContentView
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getContentView(), container, false)
        gson = Gson()

        return mContentView
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

       // setLazyLoad must run before this point to skip initData here.
       if(!isLazyLoad!!){
           initData()
        }
    }

    fun setLazyLoad(lazyLoad: Boolean) {
        this.isLazyLoad = lazyLoad
    }

    fun <T : View> findViewById(id: Int): T {
        // Usable only once onCreateView has set mContentView; the cast to T is unchecked.
        return mContentView!!.findViewById<View>(id) as T
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(loginEvent: LoginEvent) {
        // States 0 and 1 both reload the ID; any other state leaves it unchanged.
        when (loginEvent.loginState) {
            0 -> mUserID = UserUtils.getStuId(activity!!)
            1 -> mUserID = UserUtils.getStuId(activity!!)
        }

    }
}
