/*
 * Test login screen. On creation it asks for missing runtime permissions on Android 6 and later,
 * and if a token is stored it checks that token with the server and routes to the home list when
 * it is valid. The sign-in button posts the typed phone and a fixed code. On a success code it
 * stores the profile, logs into NeteaseUtil when an IM token is present, saves the token, sets the
 * JPush alias, finishes and routes home. A second button checks the stored token through another
 * endpoint.
 */
package com.obnolor.kt.baselibrary.pages

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.cache.NeteaseCache
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.entity.AccountInfo
import com.obnolor.corelibrary.entity.UserProfileBean
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.ISuccess
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.UserDataUtils
import com.obnolor.kt.baselibrary.R
import com.obnolor.kt.baselibrary.ui.activity.KtBaseActivity
import com.obnolor.kt.baselibrary.utils.TimeUtils
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil

class LoginTest : KtBaseActivity() {

    /**
     * All entries are requested together as soon as any one of them is missing.
     */
    private val permissions = arrayOf("android.permission.READ_PHONE_STATE",
            "android.permission.READ_CONTACTS",
            "android.permission.SEND_SMS",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.WAKE_LOCK",
            "android.permission.CALL_PHONE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE")

    /**
     * Holds the permissions not yet granted; it is cleared and rebuilt on each getPermissions()
     * call.
     */
    private val mPermissionList = ArrayList<String>()

    private val MY_PERMISSIONS_REQUEST_CODE = 10000

    /**
     * Overwritten from the input field on each sign-in click.
     */
    private var phoneNumber = ""

    /**
     * Sent as the "code" field in every login request.
     */
    private val codeNumber = "0000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_lib_test_login)
        // Earlier Android versions grant permissions at install, so runtime requests are needed
        // only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions()
        }
        //token校验
        authToken()
        //初始化
        NeteaseCache.init(AppConf.getApplication())
        //绘制页面
        bindView()
    }

    private fun bindView() {
        //登录
        findViewById<AppCompatTextView>(R.id.loginBtn).setOnClickListener { onClickSignIn() }
        //token校验
        findViewById<AppCompatTextView>(R.id.loginAuth).setOnClickListener { checkedToken() }
    }

    /**
     * 登录
     */
    private fun onClickSignIn() {
        // The field is read at click time, so the latest typed value is sent.
        val text: TextInputEditText = findViewById(R.id.editLoginTestInput)
        this.phoneNumber = text.text.toString()
        val param = HashMap<String, String>()

        param.put("code",codeNumber)
        param.put("phone",phoneNumber)

        // For an input of "12345", this produces a JSON object with phone "12345" and code equal
        // to codeNumber, posted as the raw body.
        val requestBody = JSON.toJSONString(param)

        RestClient.builder()
                .url("api/member/ano/login")
                .raw(requestBody)
                .loader(this)
                //保存用户信息详情
                .success(object : ISuccess {
                    override fun onSuccess(response: String?) {
                        //success:to store in database or in memory

                        val jsonObject: JSONObject = JSON.parseObject(response)
                        // The raw parsed value is compared with equals, so the code must parse as
                        // the same numeric type as HttpCode.SUCCESS.code.
                        if (jsonObject.get("code") == HttpCode.SUCCESS.code) {
                            // The data object is serialized back to a string because
                            // saveUserInfo() and UserDataUtils take JSON text.
                            val jsonData = jsonObject.getJSONObject("data")
                            //保存用户信息详情到本地
                            saveUserInfo(jsonData.toJSONString())
                            ToastUtil.showToast(this@LoginTest,jsonObject.getString("message"))

                        }else {

                            //with failure
                            ToastUtil.showToast(this@LoginTest,jsonObject.getString("message"))
                        }


                    }
                })

                .build()
                .post()

    }

    //保存用户信息处理
    private fun saveUserInfo(data: String) {
        // 保存登录信息
        val xData: UserProfileBean? = UserDataUtils.saveUserData(data)

        // A null profile from saveUserData throws here, so none of the later steps run.
        xData!!.getToken()

        val memberId = xData!!.getMemberId()
        val netToken = xData.getNetToken()

        // IM login happens only for a non-empty netToken. The profile's lastTime string is
        // converted by TimeUtils.dateToStamp into the Long that AccountInfo takes.
        if (netToken != null && netToken.isNotEmpty()){
            val lastTime = xData.getLastTime()
            val lastTimeStamp: Long = TimeUtils.dateToStamp(lastTime)
            // auto login
            val info: AccountInfo = AccountInfo(memberId, netToken, xData.getNickname(), xData.getIcon(), lastTimeStamp)
            NeteaseUtil.login(info)
        }

        //将用户token保存到固定配置
        AppConf.getConfigurator().widthToken(xData.getToken())

        // Alias binding uses the member id with sequence 1000. A failure is only logged, so
        // finishing and navigating still happen.
        try {
            JPushInterface.setAlias(this, 1000, xData.getMemberId())
        } catch (e: Exception) {
            LogUtils.e("极光绑定失败")
        }

        // finish() does not stop this method, so goPath() still runs right after it.
        finish()

        //跳转到首页
        goPath()
    }

    /**
     * token校验
     */
    private fun checkedToken() {
       // A null or empty token skips the request, and nothing happens.
       val token = AppConf.getToken()
        if (token != null && token != "") {
            RestClient.builder()
                    .token(token)
                    .url("/api/check/checkToken")
                    .success(object : ISuccess {
                        override fun onSuccess(response: String?) {
                            val responseObj: JSONObject = JSON.parseObject(response)
                            val code: Int? = responseObj.getInteger("code")
                            // Any code other than success clears the stored user data; success
                            // routes home.
                            if (code != HttpCode.SUCCESS.code) {
                                UserDataUtils.clearUserData()
                            } else {
                                goPath()
                            }
                        }
                    })
                    .build()
                    .get()
        }
    }


    private fun getPermissions() {


        mPermissionList.clear()//清空没有通过的权限
        // Collects each permission that is not yet granted.
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i])
            }
        }
        //申请权限
        if (mPermissionList.size > 0) {
            //有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CODE)
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            Log.e("getPermissions() >>>", "已经授权")
        }
    }

    /**
     * 去首页
     */
    private fun goPath() {

        // ARouter resolves this path at runtime to whichever page registered it.
        ARouter.getInstance().build("/room/chat/home/list").navigation()
    }

    /**
     * 校验Token
     */
    private fun authToken() {

        val token = AppConf.getToken()
        // Only a null token skips the check; any stored string is sent.
        if (token != null) {

            RestClient.builder()
                    .token(token)
                    .url("/api/check/testToken")
                    .success(object : ISuccess {
                        override fun onSuccess(response: String?) {
                            val responseObj = JSON.parseObject(response)
                            // Responses without the success code are ignored, and the screen stays
                            // on login.
                            if (responseObj.getInteger("code") == HttpCode.SUCCESS.code) {
                                val data = responseObj.getJSONObject("data")
                                val isOk = data.getBoolean("isOk")
                                // The server reports the token as invalid: clear the local profile
                                // and blank the saved token so later requests carry none.
                                if (!isOk) {

                                    UserDataUtils.clearUserData()
                                    //将用户token保存到固定配置
                                    AppConf.getConfigurator().widthToken("")
                                } else {
                                    goPath()
                                }

                            }
                        }
                    })
                    .build()
                    .get()
        }

    }

}
