/*
 * Supplies the banner library with page holders for the gift list. Every page inflates the same
 * layout, and each holder is an inner GiftBannerView of the given fragment, built with the page
 * view and the activity.
 */
package com.obnolor.module.chat.room.pages.gift

import android.app.Activity
import android.view.View
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.obnolor.module.chat.room.R

class GiftBannerCreator(private val activity: Activity, private val fragment: ChatGiftListFragment) : CBViewHolderCreator<ChatGiftListFragment.GiftBannerView> {
	override fun getLayoutId(): Int {
		return R.layout.chat_room_gift_list_recycler
	}

	override fun createHolder(itemView: View): ChatGiftListFragment.GiftBannerView {
		return fragment.GiftBannerView(itemView, activity)
	}

}
