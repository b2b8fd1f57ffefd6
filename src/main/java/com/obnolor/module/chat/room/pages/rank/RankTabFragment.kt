/*
 * Shows a bottom-anchored dialog with two text tabs over a ViewPager of two RankListFragment
 * pages, both built from the "id" argument and told apart by "0" and "1". initView fills
 * mFragments before RankTabAdapter is attached, and the adapter serves those same instances by
 * position. Tab clicks and page swipes both go through checkTab, which recolors the tabs and, for
 * clicks only, moves the pager. onStart then sizes and places the dialog window.
 */
package com.obnolor.module.chat.room.pages.rank

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View

import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R

class RankTabFragment : BaseDialogFragment() {
    lateinit var vp: ViewPager
    lateinit var tab1: AppCompatTextView
    lateinit var tab2: AppCompatTextView

    companion object {
        /**
         * This is the only shown way to set the "id" argument; initView reads it with !!, so an
         * instance created without it throws there.
         */
        fun getInstance(id: String) = RankTabFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
            }
        }
    }

    val mFragments: MutableList<Fragment> = ArrayList()

    override fun layoutId() = R.layout.chat_room_rank_tab

    override fun initView(view: View?) {
        vp = view!!.findViewById(R.id.vp_rank_tab)
        tab1 = view.findViewById(R.id.rank_tab_item1)
        tab2 = view.findViewById(R.id.rank_tab_item2)

        val id = arguments?.getString("id")!!

        mFragments.add(RankListFragment.getInstance(id, "0"))
        mFragments.add(RankListFragment.getInstance(id, "1"))

        val hotListFragmentManager = childFragmentManager
        vp.adapter = RankTabAdapter(hotListFragmentManager)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Passes false because the pager is already on p0, so only the tab colors need to
            // change.
            override fun onPageSelected(p0: Int) {
                checkTab(p0, false)
            }
        })
        // Marks tab 0 as selected at start, matching the pager's first page.
        checkTab(0)
        tab1.setOnClickListener {
            checkTab(0)
        }
        tab2.setOnClickListener {
            checkTab(1)
        }
    }

    /**
     * The selected tab gets #333333 and the other #999999; any position other than 0 is treated as
     * the second tab.
     */
    private fun checkTab(position: Int, check: Boolean = true) {
        if (position == 0) {
            tab1.setTextColor(Color.parseColor("#333333"))
            tab2.setTextColor(Color.parseColor("#999999"))
        } else {
            tab1.setTextColor(Color.parseColor("#999999"))
            tab2.setTextColor(Color.parseColor("#333333"))
        }
        if (check) vp.setCurrentItem(position)
    }

    /**
     * Inner so getItem can hand back the prebuilt fragments in mFragments rather than creating new
     * ones.
     */
    inner class RankTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount() = mFragments.size
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val lp = window!!.attributes
        // Example: on a 1920 px tall screen where dip2px gives 261 px for 87 dp, the height is
        // 1659 px; the width likewise loses the px value for 20 dp.
        lp.height = DimenUtil.getScreenHeight() - DimenUtil.dip2px(AppConf.getApplication(), 87f)
        lp.width = DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 20f)
        lp.dimAmount = 0f//设置昏暗度为0
        window.attributes = lp
        lp.windowAnimations = R.style.BottomToTopAnim//进出动画
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL//底部居中
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
