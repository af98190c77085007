/*
 * Base fragment for MVP screens that holds a presenter of type T and splits setup into abstract
 * hooks. initView and initListener run once the view exists, and initData runs later, when the
 * activity is created.
 */
package com.mellevia.MelleViaApp.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.mellevia.MelleViaApp.presenter.base.BasePresenter
import com.mellevia.MelleViaApp.presenter.base.view.IBaseView

abstract class BaseMVPFragment<T :BasePresenter<out IBaseView>>: Fragment(),IBaseView {

    /**
     * Declared lateinit, so a subclass must assign it before any access or the read throws.
     */
    lateinit var mPresenter: T

    override fun onHiddenChanged(hidden: Boolean) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun onError(msg: String) {}
    abstract fun initData()
    abstract fun initView()
    abstract fun initListener()


}
