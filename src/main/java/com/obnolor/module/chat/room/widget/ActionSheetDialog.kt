/*
 * A bottom sheet whose rows are built in code. Callers chain newInstance, optionally setTitle,
 * then showDialog and call. showDialog stores the actions and shows the sheet, and onCreateView
 * turns the title, the actions and a cancel row into rows. A tap hands its action to the callback,
 * read at tap time, before closing.
 */
package com.obnolor.module.chat.room.widget

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatTextView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obnolor.module.chat.room.emnus.SeatOperationEnum

/**
 * A bottom sheet of actions (seat and member operations): an optional title, one row per action in
 * the order given, and 取消. A tapped action goes to the callback set with call(), and the sheet
 * closes.
 */
class ActionSheetDialog : DialogFragment() {

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface Callback {
        fun call(soe: SeatOperationEnum)
    }

    private var title: String? = null
    private var showTitle = false
    /**
     * Read once when the view is built; later changes do not show on an open sheet.
     */
    private var actions: List<SeatOperationEnum> = listOf()
    /**
     * Null means a tap only closes the sheet.
     */
    private var callback: Callback? = null

    companion object {
        private const val TAG = "action_sheet"

        /**
         * JvmStatic lets Java call ActionSheetDialog.newInstance() directly.
         */
        @JvmStatic
        fun newInstance(): ActionSheetDialog = ActionSheetDialog()
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Shows the actions; with showTitle the title set before is shown above them. Showing a sheet
     * that is already up is ignored.
     */
    fun showDialog(manager: FragmentManager?, list: List<SeatOperationEnum>, showTitle: Boolean = false): ActionSheetDialog {
        // Stored even when the show below is skipped, but an open sheet keeps the rows it already
        // built; a null manager shows nothing.
        this.actions = list
        this.showTitle = showTitle
        if (manager != null && !isAdded) {
            show(manager, TAG)
        }
        return this
    }

    fun call(callback: Callback): ActionSheetDialog {
        this.callback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No dialog title bar; theme 0 keeps the default.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        if (showTitle && !title.isNullOrEmpty()) {
            // title is a mutable property, so the null check does not smart-cast and needs !!.
            root.addView(row(title!!, "#999999", null))
        }
        for (action in actions) {
            root.addView(row(action.text, "#333333", View.OnClickListener {
                // The callback runs before the dismiss, and a sheet already gone is not dismissed
                // again.
                callback?.call(action)
                if (isAdded) dismissAllowingStateLoss()
            }))
        }
        root.addView(row("取消", "#999999", View.OnClickListener { dismissAllowingStateLoss() }))
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun row(text: String, color: String, click: View.OnClickListener?): View {
        val view = AppCompatTextView(context)
        // 48 dp in pixels: at density 3 that is 144.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        view.gravity = Gravity.CENTER
        view.textSize = 15f
        view.setTextColor(Color.parseColor(color))
        view.text = text
        if (click != null) view.setOnClickListener(click)
        return view
    }
}
