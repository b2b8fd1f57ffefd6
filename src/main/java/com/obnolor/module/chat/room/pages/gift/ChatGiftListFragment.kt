package com.obnolor.module.chat.room.pages.gift

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.kt.baselibrary.ui.fragment.KtBaseFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.GiftListAdapter
import com.obnolor.module.chat.room.data.protocol.GiftBean
import com.obnolor.module.chat.room.service.GiftService
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl
import com.squareup.moshi.Types

/**
 * One tab of the gift panel: the gifts of a type (get /api/giving/b/getGivingList), eight to a
 * banner page (GiftBannerView). Tapping a gift selects it: currentGiftId and currentType are what
 * ChatGiftFragment sends. The backpack tab (isRucksack) shows how many of each the member owns.
 */
class ChatGiftListFragment : KtBaseFragment() {

    /** The selected gift's id, null until one is tapped. */
    var currentGiftId: Int? = null

    /** The giving type of the selected gift (this tab's type), null until one is tapped. */
    var currentType: Int? = null

    private var type = 1
    private var isRucksack = false
    private val giftService: GiftService = GiftServiceImpl()
    private var gifts: List<GiftBean> = listOf()
    private val pageAdapters = mutableListOf<GiftListAdapter>()

    companion object {
        private const val PAGE_SIZE = 8

        fun getInstance(type: Int, isRucksack: Boolean): ChatGiftListFragment = ChatGiftListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putBoolean("isRucksack", isRucksack)
            }
        }
    }

    override fun setLayout(): Int = R.layout.chat_room_gift_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type", 1) ?: 1
        isRucksack = arguments?.getBoolean("isRucksack", false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /** Loads the gifts again; the selection is kept when the gift is still there. */
    public override fun initData() {
        giftService.giftCategory(type).execute(object : BaseStringObserver<String>() {
            override fun onSuccess(data: String?, msg: String?) {
                val activity = activity ?: return
                if (view == null) return
                val listType = Types.newParameterizedType(List::class.java, GiftBean::class.java)
                val list = if (data.isNullOrEmpty()) null else moshiJson().adapter<List<GiftBean>>(listType).fromJson(data)
                gifts = list ?: listOf()
                if (gifts.none { it.id == currentGiftId }) {
                    currentGiftId = null
                    currentType = null
                }
                gifts.forEach { it.selected = it.id == currentGiftId }
                pageAdapters.clear()
                @Suppress("UNCHECKED_CAST")
                val banner = rootView.findViewById<View>(R.id.gift_banner) as ConvenientBanner<List<GiftBean>>
                banner.setPages(GiftBannerCreator(activity, this@ChatGiftListFragment), gifts.chunked(PAGE_SIZE))
                    .setCanLoop(false)
            }
        })
    }

    private fun select(gift: GiftBean) {
        gifts.forEach { it.selected = it.id == gift.id }
        currentGiftId = gift.id
        currentType = type
        pageAdapters.forEach { it.notifyDataSetChanged() }
    }

    /** A banner page: a four-column grid of up to eight gifts. */
    inner class GiftBannerView(itemView: View, private val activity: Activity) : Holder<List<GiftBean>>(itemView) {

        private lateinit var recycler: RecyclerView

        override fun initView(itemView: View) {
            recycler = itemView.findViewById(R.id.chat_room_gift_recycler)
            recycler.layoutManager = GridLayoutManager(activity, 4)
        }

        override fun updateUI(data: List<GiftBean>) {
            val adapter = GiftListAdapter(R.layout.chat_room_gift_item, data.toMutableList(), isRucksack)
            adapter.setOnItemClickListener { a, _, position -> select(a.data[position] as GiftBean) }
            pageAdapters.add(adapter)
            recycler.adapter = adapter
        }
    }
}
