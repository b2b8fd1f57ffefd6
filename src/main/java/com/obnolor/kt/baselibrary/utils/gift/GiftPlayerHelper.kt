package com.obnolor.kt.baselibrary.utils.gift

import android.content.Context
import android.view.View
import com.obnolor.corelibrary.util.LogUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

/**
 * Plays SVGA animations (gifts, profile effects) from their address in one SVGAImageView. Usage:
 * GiftPlayerHelper(context, view).initSVGA(), then player(url) for each animation.
 */
class GiftPlayerHelper(private val context: Context, private val svgaImageView: SVGAImageView) {

    private var parser: SVGAParser? = null

    /**
     * Prepares the parser; each animation then plays once.
     */
    fun initSVGA(): GiftPlayerHelper {
        parser = SVGAParser(context)
        svgaImageView.loops = 1
        return this
    }

    /**
     * Loads the animation at url and plays it, in place of the one playing. A blank or malformed
     * address, or one that does not load, shows nothing new.
     */
    fun player(url: String?) {
        if (url.isNullOrBlank()) return
        val address = try {
            URL(url)
        } catch (e: MalformedURLException) {
            LogUtils.e("礼物动画地址错误 $url")
            return
        }
        val svgaParser = parser ?: SVGAParser(context).also { parser = it }
        svgaImageView.stopAnimation()
        svgaImageView.visibility = View.VISIBLE
        svgaParser.parse(address, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImageView.setImageDrawable(SVGADrawable(videoItem))
                svgaImageView.startAnimation()
            }

            override fun onError() {
                LogUtils.e("礼物动画加载失败 $url")
            }
        })
    }
}
