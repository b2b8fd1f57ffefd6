/*
 * Stand-in for the accessors the Kotlin Android Extensions plugin generates from layout
 * delegate_theme (the plugin is not used here): one property per id ThemeDelegate uses.
 */
package kotlinx.android.synthetic.main.delegate_theme

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.module.vip.level.R

/**
 * Each access calls findViewById again; the plugin's Activity accessors keep found views in a
 * per-activity cache instead.
 */
val Activity.top_bar_theme: TopBar get() = findViewById(R.id.top_bar_theme)
val Activity.ll_head_wrap: RelativeLayout get() = findViewById(R.id.ll_head_wrap)
val Activity.iv_delegate_image: AppCompatImageView get() = findViewById(R.id.iv_delegate_image)
val Activity.rl_wrap: RelativeLayout get() = findViewById(R.id.rl_wrap)
val Activity.iv_found_details_user_portrait: RoundedImageView get() = findViewById(R.id.iv_found_details_user_portrait)
val Activity.ll_wrap_image: AppCompatImageView get() = findViewById(R.id.ll_wrap_image)
val Activity.rl_theme_title: RecyclerView get() = findViewById(R.id.rl_theme_title)
val Activity.rl_theme_list: RecyclerView get() = findViewById(R.id.rl_theme_list)
val Activity.ll_button_wrap: LinearLayoutCompat get() = findViewById(R.id.ll_button_wrap)
val Activity.tv_theme_submit: AppCompatTextView get() = findViewById(R.id.tv_theme_submit)
