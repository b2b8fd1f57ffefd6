package com.obnolor.kt.baselibrary.application

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.config.AppConfig
import com.obnolor.kt.baselibrary.R
import com.obnolor.kt.baselibrary.injection.component.AppComponent
import com.obnolor.kt.baselibrary.injection.component.DaggerAppComponent
import com.obnolor.kt.baselibrary.injection.module.AppModule

/**
 * The app's base Application: the app-wide configuration (AppConf), the Dagger AppComponent that
 * every ActivityComponent depends on, and the router.
 */
open class BaseApplication : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        context = this
        AppConf.init(this)
                .withWeChatAppId(getString(R.string.we_chat_app_id))
                .withWeChatAppSecret(getString(R.string.we_chat_app_secret))
                .configure()
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        initRouter()
    }

    private fun initRouter() {
        if (AppConfig.showLog) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        // The route tables that arouter-compiler generated, registered as ARouter's Gradle
        // register plugin would: this build has no APK to scan them from.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in ROUTE_MODULES) {
            for (table in ROUTE_TABLES) {
                val name = "com.alibaba.android.arouter.routes.ARouter$$$table$$$module"
                // A module need not have every table (the app may declare no interceptor).
                if (runCatching { Class.forName(name) }.isSuccess) register.invoke(null, name)
            }
        }
        ARouter.init(this)
    }

    companion object {
        /** The router modules: ARouter's own ("arouterapi") and the app's (AROUTER_MODULE_NAME). */
        private val ROUTE_MODULES = arrayOf("arouterapi", "app")
        private val ROUTE_TABLES = arrayOf("Root", "Providers", "Interceptors")

        lateinit var context: Context
    }
}
