/*
 * Stand-in for the accessors the Kotlin Android Extensions plugin generates from layout
 * member_module_user_chat_setting (the plugin is not used here): one property per id UserChatSetting uses.
 */
package kotlinx.android.synthetic.main.member_module_user_chat_setting

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.widget.RelativeLayout
import com.kyleduo.switchbutton.SwitchButton
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.module.member.R

/**
 * Each access calls findViewById again; the plugin's Activity accessors keep found views in a
 * per-activity cache instead.
 */
val Activity.top_user_setting_chat: TopBar get() = findViewById(R.id.top_user_setting_chat)
val Activity.iv_member_user_portrait: RoundedImageView get() = findViewById(R.id.iv_member_user_portrait)
val Activity.tv_member_name: AppCompatTextView get() = findViewById(R.id.tv_member_name)
val Activity.ll_member_wrap: LinearLayoutCompat get() = findViewById(R.id.ll_member_wrap)
val Activity.iv_member_sex_icon: AppCompatImageView get() = findViewById(R.id.iv_member_sex_icon)
val Activity.tv_member_age: AppCompatTextView get() = findViewById(R.id.tv_member_age)
val Activity.switch_button: SwitchButton get() = findViewById(R.id.switch_button)
val Activity.tv_switch_button: AppCompatTextView get() = findViewById(R.id.tv_switch_button)
val Activity.rl_record_wrap: RelativeLayout get() = findViewById(R.id.rl_record_wrap)
val Activity.rl_report_wrap: RelativeLayout get() = findViewById(R.id.rl_report_wrap)
