/*
 * Lists the user's owned theme items by category tab, previews the chosen item around the user's
 * avatar, and saves or removes it through ThemeService. onCreate attaches the preview overlay,
 * wires the top bar, avatar images and submit button, then loads the category titles. The first
 * title is checked and its items are fetched by initDataList, and each later tab click fetches
 * again. Effects items go into a linear list with a slide-in preview, and other types go into a
 * grid. Both lists share mList and currentBean, which the submit handler reads after a save.
 */
package com.obnolor.module.vip.level.pages.theme

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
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
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.adpter.ThemeHomeListAdapter
import com.obnolor.module.vip.level.adpter.ThemeItemAdapter
import com.obnolor.module.vip.level.adpter.ThmemeHomeJionEffectsAdapter
import com.obnolor.module.vip.level.base.StateConst
import com.obnolor.module.vip.level.data.protocol.ThemeMeHomeListbean
import com.obnolor.module.vip.level.data.protocol.ThemeTitleBean
import com.obnolor.module.vip.level.service.ThemeService
import com.obnolor.module.vip.level.service.impl.ThemeServiceImpl
import com.squareup.moshi.Types

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * ARouter opens this screen by this path; the mAvatar and mUserName fields are filled from intent
 * extras with the same names.
 */
@Route(path = "/vip/theme/delegate/me")
class ThemeMeDelegate : BaseActivity() {
    private val themeService: ThemeService = ThemeServiceImpl()
    lateinit var mListAdapter: ThemeHomeListAdapter
    lateinit var mHomeEffectsAdapter: ThmemeHomeJionEffectsAdapter
    /**
     * Item last tapped in either list, and the one the submit button acts on; it stays null until
     * an item is tapped.
     */
    private var currentBean: ThemeMeHomeListbean? = null
    /**
     * Items of the category now shown, replaced by each applied list response and shared by both
     * adapters.
     */
    lateinit var mList: MutableList<ThemeMeHomeListbean>
    /**
     * Category titles; after loading or a tab click exactly one has isCheck set, and the submit
     * handler uses it to choose which adapter to refresh.
     */
    lateinit var list: MutableList<ThemeTitleBean>
    lateinit var adapter: ThemeItemAdapter
    private lateinit var joinLp: RelativeLayout.LayoutParams
    /**
     * Preview overlay holding the message box, avatar and name views that startAnimation fills and
     * slides in; it must be inflated before any animation runs.
     */
    lateinit var joinBk: RelativeLayout
    // Incremented for each list request; only the response to the latest request is applied.
    private var listRequestId = 0

    @Autowired
    lateinit var mAvatar: String
    @Autowired
    lateinit var mUserName: String
    /**
     * The content view is set first because every later step looks up views in it, and
     * initRelativeLayout runs before data loads so joinBk exists when an effects list animates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_theme)
        initRelativeLayout()
        initView()
        initDataTitle()
    }

    private fun initView() {
        this.findViewById<TopBar>(R.id.top_bar_theme).setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
            override fun rightClick() {

            }

            override fun leftClick() {
                finish()
            }
        })
        this.findViewById<TopBar>(R.id.top_bar_theme).setRight("")
        this.findViewById<TopBar>(R.id.top_bar_theme).setTitle("我的装扮")
        // The avatar is drawn twice: sharp in the rounded portrait and blurred (radius 25,
        // sampling 6) as the header background, which the effects tab later swaps for a banner.
        GlideApp.with(this).load(mAvatar).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(this.findViewById<RoundedImageView>(R.id.iv_found_details_user_portrait))
        GlideApp.with(this).load(mAvatar).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 6))).into(this.findViewById<AppCompatImageView>(R.id.iv_delegate_image))
        this.findViewById<AppCompatTextView>(R.id.tv_theme_submit).setOnClickListener {
            // Proceeds only when the tapped item is marked as selected.
            if(currentBean?.isSelect!!){
                // Captured so the success callback updates the item that was actually saved, even
                // if currentBean changes while the request is in flight.
                val savedBean = currentBean
                savedBean?.id?.let { it1 ->
                    themeService.saveTheme(it1).execute(object : BaseStringObserver<String>() {
                        override fun onSuccess(data: String?, msg: String?) {
                            ToastUtil.showToast(msg)
                            // Acts as a toggle. If the saved item was not worn ("0"), every item
                            // is cleared and it alone becomes "1"; if it was worn, all are
                            // cleared, so it is taken off. Example: open states 0,1,0 with index 0
                            // saved give 1,0,0; with index 1 saved they give 0,0,0.
                            if(savedBean.open=="0"){
                                mList.forEach {
                                    it.open="0"
                                }
                                savedBean.open="1"

                            }else{
                                mList.forEach {
                                    it.open="0"
                                }
                            }
                            // Refreshes the adapter that belongs to the checked tab: the effects
                            // adapter for the effects type, the grid adapter otherwise.
                            list.firstOrNull { it.isCheck }?.let {
                                if(it.isCheck&&it.type==StateConst.StateConstType.THEME_TYPE_EFFECTS.code){
                                    mHomeEffectsAdapter.replaceData(mList)


                                }else{

                                    mListAdapter.replaceData(mList)
                                }
                            }
                            // Updates the button label from currentBean's new open state.
                            setButtonStatus(currentBean?.open)
                        }
                    })
                }
            }
        }
    }


    /**
     * 获取标题数据
     */
    private fun initDataTitle() {
        themeService.themeNavigate().execute(object : BaseStringObserver<String>() {
            override fun onSuccess(data: String?, msg: String?) {
                val type = Types.newParameterizedType(MutableList::class.java, ThemeTitleBean::class.java)
                // Parses the body as a list of ThemeTitleBean; a null result throws.
                list = moshiJson().adapter<MutableList<ThemeTitleBean>>(type).fromJson(data)!!
                // With no titles, nothing is checked and no item list is requested.
                if (list.isNotEmpty()) {
                    list[0].isCheck = true
                    initDataList(list[0].type)
                }
                adapter = ThemeItemAdapter(R.layout.item_them_title, list)
                findViewById<RecyclerView>(R.id.rl_theme_title).adapter = adapter
                // Four tabs per row.
                findViewById<RecyclerView>(R.id.rl_theme_title).layoutManager = GridLayoutManager(AppConf.getApplication(), 4)
                // On a tab click, every title is unchecked, the tapped one is checked and its
                // items are reloaded, and setShow resizes the avatar frame for that type.
                adapter.setOnItemChildClickListener { _, _, position ->
                    list.forEach {
                        it.isCheck = false
                    }
                    list[position].isCheck = true
                    initDataList(list[position].type)
                    // The button row is hidden because currentBean still points at an item from
                    // the previous tab.
                    this@ThemeMeDelegate.findViewById<LinearLayoutCompat>(R.id.ll_button_wrap).visibility= View.GONE
                    adapter.replaceData(list)
                    setShow(list[position].type)
                    /*样式动画*/
                    findViewById<RelativeLayout>(R.id.ll_head_wrap).apply {
                        findViewById<RelativeLayout>(R.id.ll_anim_border).visibility = View.GONE
                    }
                    /*样式动画*/
                }
            }
        })
    }

    /**
     *获取列表数据
     */
    fun initDataList(type: String) {
        // Each call bumps the counter and keeps its own value, so a slower response for an older
        // tab is dropped. Example: tabs A then B get ids 1 and 2; if A's reply arrives last, 1 !=
        // 2 and it is ignored.
        val requestId = ++listRequestId
        themeService.giveThemeHomeList(type).execute(object : BaseStringObserver<String>() {
            override fun onSuccess(data: String?, msg: String?) {
                if (requestId != listRequestId) return
                val listType = Types.newParameterizedType(MutableList::class.java, ThemeMeHomeListbean::class.java)
                mList = moshiJson().adapter<MutableList<ThemeMeHomeListbean>>(listType).fromJson(data)!!
                // Effects type: linear list, overlay border shown, banner background, and the
                // preview plays for worn items.
                if (type == StateConst.StateConstType.THEME_TYPE_EFFECTS.code) {
                    //加入房间效果
                    findViewById<RecyclerView>(R.id.rl_theme_list).layoutManager = LinearLayoutManager(AppConf.getApplication())
                    // Rows get the user's avatar and name so each effect can be shown with them.
                    mHomeEffectsAdapter = ThmemeHomeJionEffectsAdapter(R.layout.delegate_theme_effects, mList, mAvatar, mUserName)
                    findViewById<RecyclerView>(R.id.rl_theme_list).adapter = mHomeEffectsAdapter
                    mHomeEffectsAdapter.setEmptyView(R.layout.item_theme_emty, findViewById<RecyclerView>(R.id.rl_theme_list))
                    /*样式动画*/
                    findViewById<RelativeLayout>(R.id.ll_head_wrap).apply {
                        findViewById<RelativeLayout>(R.id.ll_anim_border).visibility = View.VISIBLE
                    }
                    /*样式动画*/
                    mHomeEffectsAdapter.setOnItemChildClickListener { _, _, position ->
                        mList.forEach {
                            it.isSelect = false
                        }
                        // Single selection: only the tapped item keeps isSelect.
                        mList[position].isSelect = true
                        mHomeEffectsAdapter.replaceData(mList)
                        currentBean = mList[position]
                        setButtonStatus(mList[position].open)
                        // The preview plays for the tapped item whether or not it is worn.
                        startAnimation(mList[position])
                    }
                    GlideApp.with(mContext).load(R.mipmap.theme_efftects_banner).into(this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.iv_delegate_image))
                    showAnimation()
                } else {
                    // All other types use a three-column grid, and the adapter is given the type.
                    mListAdapter = ThemeHomeListAdapter(R.layout.item_theme_list, mList,type)
                    findViewById<RecyclerView>(R.id.rl_theme_list).layoutManager = GridLayoutManager(AppConf.getApplication(), 3)
                    mListAdapter.setEmptyView(R.layout.item_theme_emty, findViewById<RecyclerView>(R.id.rl_theme_list))
                    findViewById<RecyclerView>(R.id.rl_theme_list).adapter = mListAdapter
                    mListAdapter.setOnItemChildClickListener { _, _, position ->
                        if (type == StateConst.StateConstType.THEME_TYPE_HOME.code) {
                            ARouter.getInstance()
                                    .build("/vip/theme/delegate/effects")
                                    .withString("mAvatar", mAvatar)
                                    .withString("type", type)
                                    .withString("status", "2")
                                    .navigation(this@ThemeMeDelegate, 1)
                        } else {
                            mList.forEach {
                                it.isSelect = false
                            }
                            mList[position].isSelect = true
                            mListAdapter.replaceData(mList)
                            currentBean = mList[position]
                            // The preview image over the avatar shows the tapped item.
                            this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.ll_wrap_image).visibility = View.VISIBLE
                            GlideApp.with(mContext).load(mList[position].image).into(this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.ll_wrap_image))
                            setButtonStatus(mList[position].open)
                        }
                    }
                    // Restores the blurred avatar background, replacing the banner an earlier
                    // effects tab may have loaded.
                    GlideApp.with(mContext).load(mAvatar).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 6))).into(this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.iv_delegate_image))
                    // Shows the worn item's image on the avatar when the list is first loaded.
                    setImage(mList,type)
                }
            }
        })
    }

    private fun initRelativeLayout(){
        joinLp =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Leaves 100 pixels at the bottom of ll_head_wrap uncovered by the overlay.
        joinLp.bottomMargin = 100//距离底部高度,可自己调节
        // Inflated with no parent, so its size comes only from joinLp.
        joinBk = View.inflate(this, R.layout.delegate_theme_animtion, null) as RelativeLayout
        joinBk.layoutParams = joinLp
        findViewById<RelativeLayout>(R.id.ll_head_wrap).apply {
            addView(joinBk)
        }
    }
    /**
     * Also shows the button row again after a tab switch hid it, and labels it from the given open
     * value.
     */
    fun setButtonStatus(open: String?) {
        this.findViewById<LinearLayoutCompat>(R.id.ll_button_wrap).visibility= View.VISIBLE
        if (open == "0") {
            this.findViewById<AppCompatTextView>(R.id.tv_theme_submit).text = "保存装扮"
        } else {
            this.findViewById<AppCompatTextView>(R.id.tv_theme_submit).text = "取消装扮"
        }
    }
    fun setShow(type: String?) {
        this.findViewById<AppCompatImageView>(R.id.ll_wrap_image).visibility = View.GONE
        // The effects tab hides the avatar frame because its preview is the overlay instead.
        this.findViewById<RelativeLayout>(R.id.rl_wrap).visibility = if (type == StateConst.StateConstType.THEME_TYPE_EFFECTS.code) View.GONE else View.VISIBLE
        // Seat type gets 40dp corners and a 125dp square frame; other types get 12dp corners and a
        // 100dp frame, converted to pixels by DimenUtil.dip2px.
        this.findViewById<RoundedImageView>(R.id.iv_found_details_user_portrait).cornerRadius = if (type == StateConst.StateConstType.THEME_TYPE_SEAT.code) DimenUtil.dip2px(AppConf.getApplication(), 40F).toFloat() else DimenUtil.dip2px(AppConf.getApplication(), 12F).toFloat()
        val  dp = if (type == StateConst.StateConstType.THEME_TYPE_SEAT.code) DimenUtil.dip2px(AppConf.getApplication(), 125F) else DimenUtil.dip2px(AppConf.getApplication(), 100F)
        val layoutParams = this.findViewById<RelativeLayout>(R.id.rl_wrap).layoutParams
        layoutParams.width = dp
        layoutParams.height = dp
        this.findViewById<RelativeLayout>(R.id.rl_wrap).layoutParams = layoutParams
    }

    /**
     * Starts the overlay animation for each worn ("1") item; nothing plays when none is worn.
     */
    fun showAnimation(){
        mList.forEach {
            if(it.open=="1"){
                startAnimation(it)
            }
        }
    }
    /**
     * Loads the item's message box plus the user's avatar and name into the overlay, then slides
     * the whole overlay in with push_right_in_theme; the listener only logs.
     */
    fun startAnimation(themeListBean: ThemeMeHomeListbean){
        val  shakeAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in_theme)
        val  message_box = joinBk.findViewById<AppCompatImageView>(R.id.iv_anim_message_box)
        val  messageBoxImg = joinBk.findViewById<RoundedImageView>(R.id.ri_anim_image)
        val  messageBoxName = joinBk.findViewById<AppCompatTextView>(R.id.tv_anim_user_name)

        GlideApp.with(mContext).load(themeListBean.messageBox).centerCrop().into(message_box)
        GlideApp.with(mContext).load(mAvatar).centerCrop().into(messageBoxImg)
        messageBoxName.text=mUserName
        shakeAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                LogUtils.e("onAnimationRepeat")
            }

            override fun onAnimationEnd(animation: Animation?) {
                LogUtils.e("onAnimationEnd")
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        joinBk.startAnimation(shakeAnim)
    }
    /**
     * Hides the preview first, then shows it with the image of each worn item; the home type never
     * shows it.
     */
    fun setImage(mList: MutableList<ThemeMeHomeListbean>, type: String?) {
        this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.ll_wrap_image).visibility =  View.GONE
        mList.forEach {
            if(it.open=="1"&&type!=StateConst.StateConstType.THEME_TYPE_HOME.code){
                this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.ll_wrap_image).visibility =  View.VISIBLE
                GlideApp.with(mContext).load(it.image).into(this@ThemeMeDelegate.findViewById<AppCompatImageView>(R.id.ll_wrap_image))
            }
        }

    }
}
