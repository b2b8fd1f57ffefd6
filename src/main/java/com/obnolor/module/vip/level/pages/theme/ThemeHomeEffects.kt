/*
 * Shows a theme effects screen in one of two modes, chosen by the routed status extra. With status
 * "1", it loads obtainable themes, and the submit button opens a web page or the level page. Any
 * other status loads the themes the user already has, and the button saves or cancels the selected
 * one. Both modes fill the same horizontal list, track the tapped item as the current selection,
 * refresh the name and description labels, and play that item's SVGA animation through showGift.
 * The list fields are only assigned once the network call succeeds.
 */
package com.obnolor.module.vip.level.pages.theme

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.delegates.BaseActivity
import com.obnolor.corelibrary.entity.UserProfileBean
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.kt.baselibrary.utils.gift.GiftPlayerHelper
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.adpter.ThemeHomeEffectAdapter
import com.obnolor.module.vip.level.adpter.ThemeHomeMeAdapter
import com.obnolor.module.vip.level.data.protocol.ThemeListBean
import com.obnolor.module.vip.level.data.protocol.ThemeMeHomeListbean
import com.obnolor.module.vip.level.service.ThemeService
import com.obnolor.module.vip.level.service.impl.ThemeServiceImpl
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.squareup.moshi.Types
import jp.wasabeef.glide.transformations.BlurTransformation
import java.net.URL

@Route(path = "/vip/theme/delegate/effects")
class ThemeHomeEffects : BaseActivity() {
    private var svga: GiftPlayerHelper? = null
    /**
     * Filled from the intent extra of the same name by the injector class; being lateinit, reading
     * it before injection throws.
     */
    @Autowired
    lateinit var mAvatar: String
    @Autowired
    lateinit var type: String
    /**
     * Selects the mode: "1" means the obtainable list, and any other value means the user's own
     * list.
     */
    @Autowired
    lateinit var status: String
    /**
     * Assigned only in initData's success callback; the item click listener indexes into it by
     * adapter position.
     */
    lateinit var themeList: List<ThemeListBean>
    var currentBean: ThemeListBean? = null// 当前选中的主题
    lateinit var adapter: ThemeHomeEffectAdapter
    /**
     * Assigned only in initDataList's success callback, so it exists only in the non-"1" mode.
     */
    lateinit var mList: List<ThemeMeHomeListbean>
    var currentHomeBean: ThemeMeHomeListbean? = null// 当前选中的主题
    lateinit var mListAdapter: ThemeHomeMeAdapter


    val themeService: ThemeService = ThemeServiceImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_home_effects)
        initView()
        // Only one of the two lists is loaded per screen, so only that mode's lateinit fields get
        // initialised.
        when (status) {
            "1" -> {
                initData()
            }
            else -> {
                initDataList()

            }
        }
    }

    private fun initView() {
        findViewById<LinearLayoutCompat>(R.id.theme_closed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The avatar is drawn twice: sharp in the round view, and blurred (radius 25, sampling 6)
        // as the header background.
        GlideApp.with(mContext).load(mAvatar).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(findViewById<RoundedImageView>(R.id.iv_home_user_avatar))
        GlideApp.with(this).load(mAvatar).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 6))).into(findViewById<AppCompatImageView>(R.id.iv_user_avatar))

        findViewById<AppCompatTextView>(R.id.tv_theme_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (status) {
                    "1" -> {
                        // In obtainable mode, the action runs only when the selected theme's
                        // remove is "0", matching the full-opacity state set by setButtonStatus;
                        // otherwise a toast is shown.
                        if (currentBean?.remove == "0") {
                            // Type "0" opens the theme web page with the user's no and the theme
                            // id appended, as link?memberId=<no>&id=<id>. Other types open the
                            // level page. With no logged-in user, nothing happens.
                            if (currentBean?.type == "0") {
                                if (AppConf.getUser() != null) {
                                    val user: UserProfileBean = AppConf.getUser()
                                    val no = user.no
                                    ARouter.getInstance().build("/vip/theme/delegate/web").withString("url", currentBean?.link + "?memberId=" + no + "&id=" + currentBean?.id).navigation()
                                }
                            } else {
                                ARouter.getInstance().build("/vip/level/delegate").navigation()
                            }
                        } else {
                            ToastUtil.showToast("当前活动暂不可领取")
                        }

                    }
                    else -> {
                        // Captured so that the callback toggles the bean that was selected when
                        // the request was sent.
                        val savedBean = currentHomeBean
                        savedBean?.id?.let {
                            execute(themeService.saveTheme(it), object : BaseStringObserver<String>() {
                                override fun onSuccess(data: String?, msg: String?) {
                                    ToastUtil.showToast(msg)
                                    // Toggle: if the saved bean was off, every item is switched
                                    // off and then this one on, so at most one is open; if it was
                                    // on, all end up off. For example, open values [1,0] with
                                    // index 1 saved become [0,1].
                                    if (savedBean.open == "0") {
                                        mList.forEach { it.open = "0" }
                                        savedBean.open = "1"
                                    } else {
                                        mList.forEach { it.open = "0" }
                                    }
                                    // The button label is taken from the current selection's open
                                    // value, then the list is redrawn from mList.
                                    currentHomeBean?.open?.let { setSaveTheme(it) }
                                    mListAdapter.replaceData(mList)
                                }

                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * 初始化主题数据
     */
    private fun initData() {
        // The response is an object whose "left" field holds the theme array; the !! throws if it
        // parses to null.
        execute(themeService.giveThemeList(type), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                val left = moshiJson().adapter<List<ThemeListBean>>(Types.newParameterizedType(List::class.java, ThemeListBean::class.java)).fromJson(data.get("left").toString())
                themeList = left!!
                adapter = ThemeHomeEffectAdapter(R.layout.item_theme_home_effects, themeList)
                //        默认选中第一条数据
                if (themeList.isNotEmpty()) {
                    // The first item starts selected and drives the labels, button and animation;
                    // an empty list leaves them untouched.
                    themeList[0].isSelect = true
                    currentBean = themeList[0]
                    setButtonStatus(themeList[0].remove)
                    findViewById<AppCompatTextView>(R.id.tv_theme_name).text = themeList[0].name
                    findViewById<AppCompatTextView>(R.id.tv_theme_life).text = themeList[0].methodName
                    showGift(themeList[0].image)
                }
                findViewById<RecyclerView>(R.id.rl_effects_name).layoutManager = LinearLayoutManager(this@ThemeHomeEffects, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.rl_effects_name).adapter = adapter
                adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                        // Single selection: clear every flag, mark the tapped item, then
                        // replaceData redraws all rows.
                        themeList.forEach {
                            it.isSelect = false
                        }
                        themeList[i].isSelect = true
                        currentBean = themeList[i]
                        findViewById<AppCompatTextView>(R.id.tv_theme_name).text = currentBean?.name
                        findViewById<AppCompatTextView>(R.id.tv_theme_life).text = currentBean?.methodName
                        adapter.replaceData(themeList)
                        setButtonStatus(themeList[i].remove)
                        currentBean?.image?.let {
                            showGift(it)
                        }
                    }
                })
            }
        })
    }

    // 已经获取的数据List
    private fun initDataList() {
        execute(themeService.giveThemeHomeList(type), object : BaseStringObserver<String>() {
            override fun onSuccess(data: String?, msg: String?) {
               // Here the response body is the JSON array itself, unlike initData, which reads the
               // "left" field.
               val left = moshiJson().adapter<List<ThemeMeHomeListbean>>(Types.newParameterizedType(List::class.java, ThemeMeHomeListbean::class.java)).fromJson(data)
                mList = left!!
                mListAdapter = ThemeHomeMeAdapter(R.layout.item_theme_home_effects, mList)
                findViewById<RecyclerView>(R.id.rl_effects_name).layoutManager = LinearLayoutManager(this@ThemeHomeEffects, LinearLayoutManager.HORIZONTAL, false)
                //        默认选中第一条数据
                if (mList.isNotEmpty()) {
                    mList[0].isSelect = true
                    currentHomeBean = mList[0]
                    // In this mode, the button text follows open rather than remove.
                    setSaveTheme(mList[0].open)
                    findViewById<AppCompatTextView>(R.id.tv_theme_name).text = mList[0].name
                    findViewById<AppCompatTextView>(R.id.tv_theme_life).text = mList[0].methodName
                    showGift(mList[0].image)
                }

                findViewById<RecyclerView>(R.id.rl_effects_name).adapter = mListAdapter
                // Same selection flow as initData, but the button is relabelled through
                // setSaveTheme.
                mListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                        mList.forEach {
                            it.isSelect = false
                        }
                        mList[i].isSelect = true
                        currentHomeBean = mList[i]
                        findViewById<AppCompatTextView>(R.id.tv_theme_name).text = currentHomeBean?.name
                        findViewById<AppCompatTextView>(R.id.tv_theme_life).text = currentHomeBean?.methodName
                        setSaveTheme(mList[i].open)
                        adapter.replaceData(mList)
                        currentHomeBean?.image?.let {
                            showGift(it)
                        }
                    }
                })
            }
        })
    }

    /**
     * Shows the button row. A remove of "0" gives the claimable label at full opacity; any other
     * value, null included, gives the not-obtained label at half opacity.
     */
    internal fun setButtonStatus(remove: String?) {
        findViewById<LinearLayoutCompat>(R.id.ll_wrap_button).visibility = View.VISIBLE;
        if (remove == "0") {
            findViewById<AppCompatTextView>(R.id.tv_theme_submit).text = "立即获得"
            findViewById<AppCompatTextView>(R.id.tv_theme_submit).alpha = 1f
        } else {
            findViewById<AppCompatTextView>(R.id.tv_theme_submit).text = "暂未获得"
            findViewById<AppCompatTextView>(R.id.tv_theme_submit).alpha = 0.5f
        }
    }

    /**
     * An open of "0" shows the save label; any other value, null included, shows the cancel label.
     */
    internal fun setSaveTheme(open: String?) {
        findViewById<LinearLayoutCompat>(R.id.ll_wrap_button).visibility = View.VISIBLE
        if (open == "0") {
            findViewById<AppCompatTextView>(R.id.tv_theme_submit).text = "保存装扮"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_theme_submit).text = "取消装扮"
        }
    }

    /**
     * Stops the running animation first so the previous item does not keep playing while the new
     * URL is parsed.
     */
    internal fun showGift(url: String?) {
        findViewById<SVGAImageView>(R.id.iv_theme_svg).stopAnimation()
        findViewById<SVGAImageView>(R.id.iv_theme_svg).loops = -1
        findViewById<SVGAImageView>(R.id.iv_theme_svg).visibility = View.VISIBLE
        val parser = SVGAParser(this)
        // Parsing completes through the callback: on success, the view swaps in the new drawable
        // and starts it; on error, the view stays stopped.
        parser.parse(URL(url), object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.iv_theme_svg).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.iv_theme_svg).startAnimation()
            }

        })

    }
}
