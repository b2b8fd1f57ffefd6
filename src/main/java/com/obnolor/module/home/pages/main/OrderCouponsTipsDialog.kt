/*
 * Shows a bottom-sheet dialog that compares an order's amount with the user's 猫粮 balance and then
 * either pays from that balance or opens a top-up page. The dialog can also show a coupon row.
 * showDialog stores the FirstPlayOrderInfoBean, and onStart fills the views from it through
 * initData. If nothing was stored, onStart dismisses the dialog instead. An OrderCouponsTipsEvent
 * arriving over EventBus (registered in onCreate, unregistered in onDestroy) replaces the coupon
 * on the bean. setCoupons then fetches the new payable amount and runs initData again, so the
 * button and price match the chosen coupon.
 */
package com.obnolor.module.home.pages.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConfig
import com.obnolor.corelibrary.constant.CatConst
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.event.OrderCouponsTipsEvent
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.IError
import com.obnolor.corelibrary.net.callback.ISuccess
import com.obnolor.corelibrary.util.CommonUtil
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.home.R
import com.obnolor.module.home.entity.FirstPlayOrderInfoBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.util.WeakHashMap

class OrderCouponsTipsDialog : BaseDialogFragment() {

    fun showDialog(fragmentManager: FragmentManager,data: FirstPlayOrderInfoBean) {
        // The dialog is shown only when it is not added, not visible and no fragment with TAG is
        // already in the manager. Otherwise the call does nothing, and dataBean keeps its previous
        // value.
        if (!isAdded && !isVisible && fragmentManager.findFragmentByTag(TAG)==null){
            dataBean=data
            show(fragmentManager, TAG)
        }
    }

    override fun layoutId() = R.layout.lay_home_pay_way

    companion object {
        /**
         * This is the same key that onCreate and onSaveInstanceState remove from their bundles.
         */
        const val BUNDLE_FRAGMENTS_KEY = "android:support:fragments"
        const val TAG = "OrderCouponsTipsDialog"
        fun newInstance(): OrderCouponsTipsDialog {
            return OrderCouponsTipsDialog()
        }
    }

    /**
     * Adding to the back stack lets a back press pop the dialog. commitAllowingStateLoss lets the
     * commit go through even after the host has saved its state.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(this, tag).addToBackStack(null)
        return transaction.commitAllowingStateLoss()//注意不是 commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window belongs to the dialog, which exists by onActivityCreated. The !! throws if
        // the dialog has no window.
        val window: Window = dialog.window!!
        window.setGravity(Gravity.BOTTOM) // 设置显示在底部
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window.attributes
        // The sheet spans the full width, its height follows the content, and the area behind it
        // is dimmed to half.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.flags = 2
        lp.dimAmount=0.5f
        window.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dropping the saved fragments entry before super.onCreate keeps saved child fragments
        // from being restored. Since clearFragmentsTag returns true, this happens whenever a
        // bundle is present.
        if (savedInstanceState != null && clearFragmentsTag()) {
            savedInstanceState.remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The entry is removed after super has written it, so it never reaches the saved state.
        if (clearFragmentsTag()) {
            outState.remove("android:support:fragments")
        }
    }


    lateinit var payText: AppCompatTextView//立即支付
    lateinit var icon: AppCompatImageView//图片
    lateinit var catText: AppCompatTextView//猫粮（余额）
    lateinit var cat: AppCompatTextView//猫粮（余额）
    lateinit var late: AppCompatTextView//猫粮 （包含滞纳金xx猫粮）
    lateinit var price: AppCompatTextView//支付价格
    lateinit var detail: AppCompatTextView//订单详情
    lateinit var coupons: LinearLayoutCompat//优惠券
    lateinit var couponsText: AppCompatTextView//优惠券副文本
    /**
     * Every view is looked up from getRootView(); the view parameter is not used. The cancel icon
     * closes the dialog allowing state loss.
     */
    override fun initView(view: View?) {
        payText =getRootView().findViewById(R.id.tv_sub_confirm) as AppCompatTextView
        icon =getRootView().findViewById(R.id.iv_order_pay_select) as AppCompatImageView
        catText =getRootView().findViewById(R.id.tv_order_pay_text) as AppCompatTextView
        cat =getRootView().findViewById(R.id.tv_order_pay_cat) as AppCompatTextView
        late =getRootView().findViewById(R.id.tv_home_late) as AppCompatTextView
        price =getRootView().findViewById(R.id.tv_lay_price_count) as AppCompatTextView
        detail =getRootView().findViewById(R.id.tv_home_details) as AppCompatTextView
        coupons =getRootView().findViewById(R.id.tv_ll_coupons) as LinearLayoutCompat
        couponsText =getRootView().findViewById(R.id.tv_coupons_text) as AppCompatTextView
        (getRootView().findViewById(R.id.iv_order_pay_cancel) as View).setOnClickListener{
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on each return to the foreground. If the fragment was recreated without
        // showDialog, dataBean is unset, so the dialog closes instead of crashing in initData.
        if (!::dataBean.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        initData()
    }
    /**
     * Only showDialog sets this. listenerMessage and setCoupons then change its coupon fields and
     * orderAmt in place.
     */
    private lateinit var dataBean:FirstPlayOrderInfoBean
    private fun initData(){

        cat.text = "（${dataBean?.catAmt}猫粮)"//猫粮余额
        price.text=dataBean?.orderAmt
        // compareTo ignores scale. A balance of 30 against 50 gives -1, which selects top-up.
        // 10.00 against 10 gives 0, which allows paying.
        val min=BigDecimal(dataBean.catAmt)
        val max=BigDecimal(dataBean.orderAmt)
        val compare = min!!.compareTo(max)
        if (compare==-1/*小于*/){
            catText.setTextColor(Color.parseColor("#D7D7D7"))
            cat.setTextColor(Color.parseColor("#D7D7D7"))
            icon.setImageResource(R.mipmap.radio_nomal)
            payText.text="立即充值"
        }else{
            catText.setTextColor(Color.parseColor("#333333"))
            cat.setTextColor(Color.parseColor("#999999"))
            icon.setImageResource(R.mipmap.order_select_check)
            payText.text="立即支付"
        }
        payText.setOnClickListener{
            // Uses the compare captured in the last initData(), not a fresh one.
            if (compare==-1){//充值
                // On the top-up path the dialog closes and the route opens; no payment request is
                // made.
                dismissAllowingStateLoss()
                ARouter.getInstance().build("/member/cat/top/up").navigation()
            }else{
                // On the pay path catPay runs after dismiss and still reads dataBean for the
                // request.
                dismiss()
                catPay()
            }
        }

        late.text="(包含滞纳金${dataBean?.lateAmt}猫粮)"

        detail.setOnClickListener{
            ARouter.getInstance().build("/order/user/detail/pay").withString("orderId",dataBean?.orderId).navigation()
        }
        val mark=dataBean.mark
        // Only mark 1 shows the coupon row; any other value hides it.
        if (mark==1){//显示优惠券
            coupons.visibility=View.VISIBLE
            val couponName = dataBean.couponName
            // A non-empty couponName is shown in the highlight colour. An empty one shows the
            // 无可用优惠券 text in grey instead.
            if(couponName.isNotEmpty()){
                couponsText.setTextColor(Color.parseColor("#f60f60"))
                couponsText.text= dataBean.couponName
            }else{
                couponsText.text="无可用优惠券"
                couponsText.setTextColor(Color.parseColor("#D7D7D7"))
            }
            //跳转
            coupons.setOnClickListener {
                // The chooser gets the current order and coupon. listenerMessage is where an
                // OrderCouponsTipsEvent updates the coupon.
                ARouter.getInstance().build("/member/coupons/choose")
                    .withString("orderId",dataBean?.orderId)
                    .withString("couponId",dataBean.couponId).withString("couponName",dataBean.couponName)
                    .navigation()
            }
        }else{
            coupons.visibility=View.GONE
        }

    }


    /**
     * 猫粮支付
     */
    private fun catPay(){
        // Returns without sending a payment when CommonUtil.isFastClick() reports true.
        if (CommonUtil.isFastClick()) return
        val map= hashMapOf<String, Any>()
        map["itemId"]= dataBean.orderId
        map["itemType"]= "${CatConst.ItemType.PLAY_WITH.code}"
        map["payFlat"]= 1
        map["payType"]= CatConfig.PayType.CATPAY.code//猫粮支付
        map["couponId"]= dataBean.couponId
        map["itemAmt"]= dataBean.orderAmt
        // The map is sent as a raw JSON body along with the token from AppConf.
        val data= JSON.toJSONString(map)
        val token= AppConf.getToken()
        RestClient.builder().url("/api/pay/bc/unifiedPay").token(token).raw(data).success(object : ISuccess {
            override fun onSuccess(response: String) {
                val dataObj= JSON.parseObject(response)
                val code = dataObj["code"]
                // A success code shows 支付成功. Any other code shows the server's message field.
                if(code== HttpCode.SUCCESS.code){
                    ToastUtil.showToast("支付成功")
                }else{
                    val string = dataObj.getString("message")
                    ToastUtil.showToast(string)
                }
            }
        }).error(object : IError {
            override fun onError(msg: String) {
                // The error text is parsed as JSON to show its message field.
                ToastUtil.showToast(JSON.parseObject(msg).getString("message"))
            }
        }).build().post()
    }


    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }

    /**
     * 获取优惠券总界面传过来的参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerMessage(couponData: OrderCouponsTipsEvent){
        //重新获取优惠券
        dataBean.couponName=couponData.couponName
        // Both coupon fields on dataBean change before the budget request. They keep the new
        // coupon even if that request fails, while orderAmt stays old until it succeeds.
        dataBean.couponId=couponData.couponId
        val couponId= couponData.couponId
        setCoupons(couponId)
    }

    private fun setCoupons(couponId:String){
        // These entries are sent as request params on a GET.
        var map= WeakHashMap<String,Any?>()
        map["orderId"]=dataBean.orderId
        map["couponId"]=couponId
        RestClient.builder().url("/api/coupon/c/budget").token(AppConf.getToken()).params(map).success(object : ISuccess {
            override fun onSuccess(response: String) {
                val dataObj= JSON.parseObject(response)
                val code = dataObj.getInteger("code")
                if(code==HttpCode.SUCCESS.code){
                    val data = dataObj.getJSONObject("data")
                    val payAmount = data.getString("payAmount")
                    // The budget result replaces orderAmt, and initData compares the balance
                    // again. Example: a balance of 40 against 50 means top-up. If the coupon
                    // brings payAmount to 35, compare becomes 1 and the button switches to pay.
                    dataBean.orderAmt=payAmount
                    price.text= "$payAmount"
                    couponsText.text=dataBean!!.couponName
                    initData()
                }else{
                    val string = dataObj.getString("message")
                    ToastUtil.showToast(string)
                }
            }
        }).build().get()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This balances the registration done in onCreate, so events stop reaching a destroyed
        // dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Because this returns true, both onCreate and onSaveInstanceState always strip the saved
     * fragments entry.
     */
    fun clearFragmentsTag(): Boolean {
        return true
    }
}
