package com.dallatro.fonts.beat

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallatro.fonts.beat.activity.CalligraphyActivity
import com.dallatro.fonts.beat.activity.ContentActivity
import com.dallatro.fonts.beat.activity.MainActivity
import com.dallatro.fonts.beat.activity.StartActivity
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Every text shown in a view tree, QMUI's title views included. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is QMUIQQFaceView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Opens the activity that [from] started last, with the intent it started it with. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
}

/** Starts the app from the launcher activity and agrees to the privacy terms. */
fun launchMain(): MainActivity {
    val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tv_agree)?.performClick()
    return follow(start, MainActivity::class.java)
}

fun RecyclerView.clickItem(position: Int) {
    scrollToPosition(position)
    idle()
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** Opens the home tab's first font and puts [text] on the sheet through the content editor. */
fun openSheet(text: String): CalligraphyActivity {
    val main = launchMain()
    main.findViewById<RecyclerView>(R.id.recycler_main).clickItem(0)
    val sheet = follow(main, CalligraphyActivity::class.java)
    sheet.click(R.id.btn_content)
    val request = shadowOf(sheet).peekNextStartedActivityForResult().intent
    val editor = follow(sheet, ContentActivity::class.java)
    editor.findViewById<EditText>(R.id.et_content).setText(text)
    editor.click(R.id.top_bar_right_text)
    assertTrue(editor.isFinishing)
    shadowOf(sheet).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    idle()
    return sheet
}

/** Distinct characters, so that every cell's character tells its place in the text. */
fun distinctText(length: Int) = (0 until length).map { '一' + it }.joinToString("")

fun RecyclerView.cellText(position: Int): String {
    scrollToPosition(position)
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_item).text.toString()
}

/** Steps to the last page and checks that the cells past the text's end are blank. */
fun Activity.lastPageEndsWithTheText(cells: RecyclerView, text: String) {
    val perPage = cells.adapter!!.itemCount
    val onLast = (text.length - 1) % perPage + 1
    assertTrue("the last page must not be full", onLast < perPage)
    while (findViewById<View>(R.id.tv_next_page).isEnabled) click(R.id.tv_next_page)
    assertEquals(text.substring(text.length - 1), cells.cellText(onLast - 1))
    assertEquals("", cells.cellText(onLast))
}
