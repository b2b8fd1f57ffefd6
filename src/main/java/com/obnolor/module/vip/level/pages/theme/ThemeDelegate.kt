/*
 * Shows a screen of theme categories and the items in each, with a header that previews the
 * selected item for the user. onCreate adds the entry-animation overlay to the header, wires the
 * top bar and avatar images, and then fetches the category titles. The first title, or any tapped
 * title, triggers initDataList. initDataList fills either a linear effects list or a grid,
 * depending on the category type. Tapping an item stores it in currentBean and updates the submit
 * button, and the submit click routes according to that item's remove and type values. mAvatar and
 * mUserName come from the launching intent.
 */
package com.obnolor.module.vip.level.pages.theme

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.delegates.BaseActivity
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.adpter.ThemeEffectsAdapter
import com.obnolor.module.vip.level.adpter.ThemeItemAdapter
import com.obnolor.module.vip.level.adpter.ThemeListAdapter
import com.obnolor.module.vip.level.base.StateConst
import com.obnolor.module.vip.level.data.protocol.ThemeListBean
import com.obnolor.module.vip.level.data.protocol.ThemeMeListBean
import com.obnolor.module.vip.level.data.protocol.ThemeTitleBean
import com.obnolor.module.vip.level.service.ThemeService
import com.obnolor.module.vip.level.service.impl.ThemeServiceImpl
import com.squareup.moshi.Types
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.delegate_theme.*

@Route(path = "/vip/theme/delegate")
class ThemeDelegate : BaseActivity() {
    // Filled from the "mAvatar" extra. It is used for the header portrait, the blurred background
    // and the animation preview, and it is forwarded to the "me" and effects routes. As a
    // lateinit, reading it before injection throws.
    @Autowired
    lateinit var mAvatar: String
    @Autowired
    lateinit var mUserName: String
    // One service instance per activity; it supplies both the title request and the list request.
    private val themeService: ThemeService = ThemeServiceImpl()

    // Assigned only when the title request succeeds, so any earlier read throws; the check flags
    // mark the single selected title.
    lateinit var list: List<ThemeTitleBean>
    // Replaced by each accepted list response; isSelect marks the single tapped item.
    lateinit var themeList: List<ThemeListBean>
    // Parsed from the "right" part of the list response; its image is shown in the header frame
    // for most types.
    lateinit var themeMeList: ThemeMeListBean
    lateinit var adapter: ThemeItemAdapter
    lateinit var mListAdapter:ThemeListAdapter
    lateinit var mEffectsAdapter: ThemeEffectsAdapter

    // The item tapped last, or null before any tap; switching categories does not reset it.
    private var currentBean: ThemeListBean?=null
    // Incremented for each list request; only the response to the latest request is applied.
    private var listRequestId = 0

    // initRelativeLayout must run before any list response arrives, because the effects branch
    // calls startAnimation, which reads joinBk.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_theme)
        initRelativeLayout()
        initView()
        initDataTitle()

    }

    override fun onStart() {
        super.onStart()
    }
    private fun initView(){
        // Left click closes the screen; right click opens the "me" route with the avatar and name.
        top_bar_theme.setOnTopbarClickListenter(object : TopBar.topbarClickLinstener{
            override fun leftClick() {
                finish()
            }
            override fun rightClick() {
                ARouter
                    .getInstance()
                    .build("/vip/theme/delegate/me")
                    .withString("mAvatar",mAvatar)
                    .withString("mUserName",mUserName)
                    .navigation()
            }
        })
        top_bar_theme.setRight("我的装扮")
        // Loads the avatar twice: once cropped into the portrait, and once blurred as the header
        // background.
        GlideApp
            .with(AppConf.getApplication())
            .load(mAvatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(iv_found_details_user_portrait)
        GlideApp
            .with(this)
            .load(mAvatar)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 6)))
            .into(iv_delegate_image)
        // Proceeds only when the selected item's remove is "0". Type "0" opens the web route if a
        // user is logged in, otherwise nothing happens; any other type opens the level route.
        tv_theme_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When currentBean is null, the safe call yields null, the comparison is false,
                // and the toast is shown.
                if (currentBean?.remove=="0"){

                    if (currentBean?.type=="0"){
                        if (AppConf.getUser()!=null){
                            val user = AppConf.getUser()
                            val no = user.no
                            // The URL appends memberId and id to the item's link; for example,
                            // link L, no 7 and id 3 give "L?memberId=7&id=3".
                            ARouter
                                .getInstance()
                                .build("/vip/theme/delegate/web")
                                .withString("url", currentBean?.link+"?memberId=" + no + "&id=" + currentBean?.id)
                                .navigation()
                        }
                    }else{
                        ARouter
                            .getInstance()
                            .build("/vip/level/delegate")
                            .navigation()
                    }
                }else{
                    ToastUtil.showToast("当前活动暂不可领取")
                }

            }
        })
    }
    private fun initDataTitle(){
        // The response string is parsed by Moshi as a list of titles; the !! throws if the JSON is
        // a literal null.
        execute(themeService.themeNavigate(),object :BaseStringObserver<String>(){
            override fun onSuccess(data: String?, msg: String?) {
                list = moshiJson().adapter<List<ThemeTitleBean>>(
                    Types.newParameterizedType(
                        MutableList::class.java,
                        ThemeTitleBean::class.java
                    )
                ).fromJson(data)!!
                // With an empty list, no list request is made, but the empty grid is still
                // attached.
                if (list.isNotEmpty()){
                    list[0].check = true
                    initDataList(list[0].type)
                }
                adapter = ThemeItemAdapter(R.layout.item_them_title, list)
                rl_theme_title.adapter = adapter
                rl_theme_title.layoutManager = GridLayoutManager(AppConf.getApplication(), 4)
                // Keeps a single checked title, then reloads the list and reshapes the header. The
                // submit button stays hidden until an item in the new list is tapped.
                adapter.setOnItemChildClickListener { adapter, _, position ->
                    list.forEach { it -> it.check = false }
                    list[position].check = true
                    adapter.replaceData(list)
                    initDataList(list[position].type)
                    ll_button_wrap.visibility = View.GONE
                    setShow(list[position].type)
                    (ll_head_wrap.findViewById<View>(R.id.ll_anim_border) as RelativeLayout).visibility = View.GONE
                }
            }
        })
    }
    // Expects a JSON object with a "left" array of items and a "right" object. The requestId guard
    // drops stale responses: tapping A and then B gives ids 1 and 2, so A's late reply (1 ≠ 2) is
    // ignored.
    fun initDataList(type:String){
        val requestId = ++listRequestId
        execute(themeService.giveThemeList(type),object :BaseObserver<String>(){
            override fun onSuccess(data: JSONObject, msg: String?) {
                if (requestId != listRequestId) return
                themeList = moshiJson().adapter<List<ThemeListBean>>(
                    Types.newParameterizedType(
                        MutableList::class.java,
                        ThemeListBean::class.java
                    )
                ).fromJson(data.get("left").toString())!!
                themeMeList = moshiJson().adapter(ThemeMeListBean::class.java).fromJson(data.getString("right"))!!
                if (themeMeList.image!=null){
                    // The frame image is shown only if it is non-empty and the type is neither
                    // effects nor home.
                    if (themeMeList.image!!.isNotEmpty() && type!=StateConst.StateConstType.THEME_TYPE_EFFECTS.code&& type!=StateConst.StateConstType.THEME_TYPE_HOME.code){
                        ll_wrap_image.visibility = View.VISIBLE
                        rl_wrap.visibility = View.VISIBLE
                        GlideApp.with(mContext).load(themeMeList.image).into(ll_wrap_image)
                    }
                }

                // The effects branch uses a vertical list, preselects and animates the first item,
                // shows the animation border, and replaces the blurred background with a fixed
                // banner.
                if (type==StateConst.StateConstType.THEME_TYPE_EFFECTS.code){
                    rl_theme_list.layoutManager = LinearLayoutManager(AppConf.getApplication())
                    if (themeList.isNotEmpty()){
                        themeList[0].isSelect = true
                        startAnimation(themeList[0])
                    }
                    mEffectsAdapter = ThemeEffectsAdapter(R.layout.delegate_theme_effects, themeList,mAvatar,mUserName)
                    (ll_head_wrap.findViewById<View>(R.id.ll_anim_border) as RelativeLayout).visibility = View.VISIBLE
                    // Keeps a single selected item, records it, refreshes the row states, updates
                    // the button and replays the preview animation.
                    mEffectsAdapter.setOnItemChildClickListener { _, _, position ->
                        themeList.forEach { it -> it.isSelect = false }
                        themeList[position].isSelect = true
                        currentBean = themeList[position]
                        mEffectsAdapter.replaceData(themeList)
                        setButtonStatus(themeList[position].remove)
                        startAnimation(themeList[position])
                    }
                    GlideApp.with(mContext).load(R.mipmap.theme_efftects_banner).into(iv_delegate_image)
                    rl_theme_list.adapter = mEffectsAdapter
                }else{
                    // Three columns; the adapter also receives the type.
                    rl_theme_list.layoutManager = GridLayoutManager(AppConf.getApplication(),3)
                    mListAdapter = ThemeListAdapter(R.layout.item_theme_list, themeList, type)
                    mListAdapter.setOnItemChildClickListener { adapter, view, position ->
                        if (type==StateConst.StateConstType.THEME_TYPE_HOME.code){
                            ARouter
                                .getInstance()
                                .build("/vip/theme/delegate/effects")
                                .withString("mAvatar",mAvatar)
                                .withString("type",type)
                                .withString("status","1")
                                .navigation(this@ThemeDelegate,1)
                        }else{
                            // Keeps a single selected item, shows its image in the header frame,
                            // records it and updates the button.
                            themeList.forEach { it -> it.isSelect = false }
                            themeList[position].isSelect = true
                            ll_wrap_image.visibility = View.VISIBLE
                            GlideApp.with(mContext).load(themeList[position].image).into(ll_wrap_image)
                            currentBean = themeList[position]
                            mListAdapter.replaceData(themeList)
                            setButtonStatus(themeList[position].remove)
                        }
                    }
                    // Restores the blurred avatar background, since an earlier effects response
                    // may have replaced it with the banner.
                    GlideApp
                        .with(mContext)
                        .load(mAvatar)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 6)))
                        .into(iv_delegate_image)
                    rl_theme_list.adapter = mListAdapter
                }
            }
        })
    }
    // Called on a title switch. It hides the frame image and hides rl_wrap for effects. The seat
    // type gets a 40dp corner radius and a 125dp square, and other types get 12dp and 100dp, all
    // converted to pixels through DimenUtil.
    fun setShow(type: String?){
        ll_wrap_image.visibility = View.GONE
        rl_wrap.visibility = if (type==StateConst.StateConstType.THEME_TYPE_EFFECTS.code) View.GONE else View.VISIBLE
        iv_found_details_user_portrait.setCornerRadius(
            if (type==StateConst.StateConstType.THEME_TYPE_SEAT.code)
                DimenUtil.dip2px(AppConf.getApplication(), 40F).toFloat()
            else
                DimenUtil.dip2px(AppConf.getApplication(), 12F).toFloat()
        )
        val dpWidth =
            if (type==StateConst.StateConstType.THEME_TYPE_SEAT.code)
                DimenUtil.dip2px(AppConf.getApplication(), 125F)
            else
                DimenUtil.dip2px(AppConf.getApplication(), 100F)
        var params = rl_wrap.layoutParams
        params.width = dpWidth
        params.height = dpWidth
        rl_wrap.layoutParams = params
    }
    // Kotlin's nullable equals returns false for a null remove, so null, like any value other than
    // "0", gives the dimmed (0.5 alpha) unavailable label.
    fun setButtonStatus(remove: String?){
        ll_button_wrap.visibility = View.VISIBLE
        if (remove.equals("0")){
            tv_theme_submit.text = "立即获得"
            tv_theme_submit.alpha = 1F
        }else{
            tv_theme_submit.text = "暂未获得"
            tv_theme_submit.alpha = 0.5F
        }
    }

    private lateinit var joinLp: RelativeLayout.LayoutParams
    lateinit var joinBk: RelativeLayout
    // Overlay in the header used to preview the chat-room entry effect
    private fun initRelativeLayout() {
        joinLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // A raw pixel value, not converted from dp.
        joinLp.bottomMargin = 100
        // Inflated without a parent, so the layout params are set explicitly before the view is
        // added to the header.
        joinBk = View.inflate(this, R.layout.delegate_theme_animtion, null) as RelativeLayout
        joinBk.layoutParams = joinLp
        ll_head_wrap.addView(joinBk)

    }

    // Loads the animation fresh on each call and fills the overlay with the item's messageBox, the
    // user's avatar and name, and fixed text. Starting it on joinBk replaces any animation that is
    // still running, and the listener only logs end and repeat.
    fun startAnimation(themeListBean: ThemeListBean) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.push_right_theme)
        val image1 = joinBk.findViewById<AppCompatImageView>(R.id.iv_anim_message_box)
        val image2 = joinBk.findViewById<RoundedImageView>(R.id.ri_anim_image)
        val userName = joinBk.findViewById<AppCompatTextView>(R.id.tv_anim_user_name)
        val text = joinBk.findViewById<AppCompatTextView>(R.id.tv_anim_text)
        text.text = "进入了聊天室"
        GlideApp.with(mContext).load(themeListBean.messageBox).centerCrop().into(image1)
        GlideApp.with(mContext).load(mAvatar).centerCrop().into(image2)
        userName.text = mUserName
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                LogUtils.e("onAnimationEnd")
            }

            override fun onAnimationRepeat(animation: Animation?) {
                LogUtils.e("onAnimationRepeat")
            }

        })
        joinBk.startAnimation(animation)
    }


}
