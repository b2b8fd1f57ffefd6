/*
 * Contract for a presenter's view: toggling a loading indicator and showing error text.
 */
package com.obnolor.kt.baselibrary.persenter.view

interface BaseView {
    fun showLoading();
    fun hideLoading();
    fun onError(text: String);
}
