/*
 * Loads the user's room list from the server into a RecyclerView and, when a row is tapped, asks
 * the server to create a chat for that room before opening the audio live screen. onCreate starts
 * the list request, wires the top bar and looks up the list view. The success callback checks the
 * response code and deserializes "data" into rows for setAdapter. The adapter's click listener
 * posts the row's id; a success code leads to navigation, and any other code shows the server's
 * message as a toast.
 */
package com.obnolor.module.chat.room.pages.collectionRoom

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.delegates.BaseActivity
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.CollectionRoomAdapter
import com.obnolor.module.chat.room.entities.ChatRoom
import com.obnolor.module.chat.room.entities.MyChatRoomView
import com.obnolor.module.chat.room.entities.NeteaseChatRoom
import com.squareup.moshi.Types

/**
 * Other modules open this screen by this ARouter path rather than by a class reference.
 */
@Route(path = "/room/chat/collection/list")
class CollectionRoomList : BaseActivity() {


	/**
	 * Assigned at the end of onCreate and read only in setAdapter.
	 */
	lateinit var rcListWrap: RecyclerView

	/**
	 * Null until the first successful list response; each setAdapter call replaces it.
	 */
	private var  collectionRoomAdapter:CollectionRoomAdapter? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.live_room_my_room)
		initData()
		val topBar = findViewById<TopBar>(R.id.top_bar_send_order_dismiss)
		topBar.setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
			override fun leftClick() {
				finish()
			}

			override fun rightClick() {
			}
		})
		rcListWrap = findViewById<RecyclerView>(R.id.rc_room_collection_list_wrap)
	}

	/**
	 * Responses whose "code" differs from HttpCode.SUCCESS leave the list empty with no message,
	 * and no error callback is registered here.
	 */
	private fun initData() {
		RestClient.builder()
				.url("/api/netease/b/room/myList")
				.token(AppConf.getToken())
				.success { data ->
					val obj = JSON.parseObject(data)
					val code = obj.getInteger("code")
					// getInteger yields null when "code" is absent, so the safe call makes the
					// check false instead of throwing.
					if (code?.toInt() == HttpCode.SUCCESS.code) {
						// The list type needs Types.newParameterizedType because its element type
						// is erased at runtime, and the !! throws when "data" parses to null.
						val chatRooms: List<MyChatRoomView> = moshiJson().
								adapter<List<MyChatRoomView>>(Types.newParameterizedType(List::class.java, MyChatRoomView::class.java))
								.fromJson(obj.getString("data"))!!
						setAdapter(chatRooms)
					}
				}
				.build()
				.get()
	}

	private  fun setAdapter(chatRoomView : List<MyChatRoomView>){
		collectionRoomAdapter = CollectionRoomAdapter(R.layout.live_room_collection_row,chatRoomView)

		collectionRoomAdapter!!.setOnItemClickListener { adapter, _, i ->
			val collectionRoomItem = adapter.data[i] as MyChatRoomView
			// Positional destructuring takes the first, second and tenth components, so reordering
			// MyChatRoomView's properties silently changes id, name and roomId.
			val (id,name,_,_,_,cId,_,_,_,roomId) = collectionRoomItem
			val botMap = HashMap<String, Any>()
			botMap["id"] = id
			RestClient.builder()
					.raw(botMap)
					.token(AppConf.getToken())
					.url("/api/netease/b/room/chat/create")
					.success { data ->
						val obj = JSON.parseObject(data)
						if (obj.getInteger("code") == HttpCode.SUCCESS.code) {
							// A null parse ends the callback without navigating.
							val botData = moshiJson().adapter<NeteaseChatRoom>(NeteaseChatRoom::class.java)
									.fromJson(obj.getString("data")) ?: return@success
							val chatRoom = ChatRoom()
							chatRoom.id = botData.id
							chatRoom.chatRoomId = botData.chatRoomId
							chatRoom.roomName = botData.name
							// The extras come from the tapped row, not from the create response:
							// its id becomes chatId and its name becomes chatRoomName.
							ARouter.getInstance()
									.build("/room/chat/audio/live/create")
									.withBoolean("isJoin", true)
									.withString("roomId", roomId)
									.withString("chatId",id)
									.withString("chatRoomName",name)
									.navigation()

						} else {
							val msg = obj.getString("message")
							ToastUtil.showToast(this@CollectionRoomList, msg)
						}
					}
					.error { error -> LogUtils.e(error) }
					.build()
					.post()

		}
		rcListWrap.layoutManager = LinearLayoutManager(this)
		rcListWrap.adapter = collectionRoomAdapter
	}

}
