/*
 * Robolectric tests of the practice-sheet screen. They cover paging the text through the grid of
 * cells, the text, grid and background dialogs reshaping that grid, the hand-off to export, and
 * the content editor. Each test opens a sheet with a distinct text of a given length, so the first
 * cell of a page shows which slice of the text is on screen. The expected page count comes from
 * the adapter's item count, which is the cells per page, rather than a fixed number, so it follows
 * whatever the layout measures.
 */
package com.dallatro.fonts.beat

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallatro.fonts.beat.activity.CalligraphyActivity
import com.dallatro.fonts.beat.activity.ContentActivity
import com.dallatro.fonts.beat.activity.ExportActivity
import com.dallatro.fonts.beat.entity.ExportModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalligraphyTest {

    private fun CalligraphyActivity.cells() = findViewById<RecyclerView>(R.id.recycler_calligraphy)
    private fun CalligraphyActivity.page() = findViewById<TextView>(R.id.tv_page).text.toString()
    private fun dialogList(id: Int) = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(id)

    /**
     * Sets the bar and then calls its listener directly with fromUser true. A listener that acts
     * only on touch changes, as TouchChangeListener does, would ignore the plain setter.
     */
    private fun drag(id: Int, progress: Int) {
        val bar = ShadowDialog.getLatestDialog().findViewById<SeekBar>(id)
        bar.progress = progress
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, progress, true)
        idle()
    }

    @Test
    fun textFillsTheCellsPageByPage() {
        val text = distinctText(283)
        val sheet = openSheet(text)
        val cells = sheet.cells()
        val perPage = cells.adapter!!.itemCount
        // Ceiling division: with 283 characters and, say, 80 cells per page, (283 + 79) / 80 gives
        // 4 pages, and the last page holds 43 characters.
        val pages = (text.length + perPage - 1) / perPage
        assertTrue(pages > 1)
        assertEquals("1/$pages", sheet.page())
        assertEquals(text.substring(0, 1), cells.cellText(0))
        assertFalse(sheet.findViewById<View>(R.id.tv_pre_page).isEnabled)

        sheet.click(R.id.tv_next_page)
        assertEquals("2/$pages", sheet.page())
        // The first cell of page two must hold the character at index perPage, right after the
        // last cell of page one.
        assertEquals(text.substring(perPage, perPage + 1), cells.cellText(0))
        assertTrue(sheet.findViewById<View>(R.id.tv_pre_page).isEnabled)
        // The next button stays enabled on page two only if there is a third page.
        assertEquals(pages > 2, sheet.findViewById<View>(R.id.tv_next_page).isEnabled)
        sheet.click(R.id.tv_pre_page)
        assertEquals("1/$pages", sheet.page())
        assertFalse(sheet.findViewById<View>(R.id.tv_pre_page).isEnabled)
        sheet.lastPageEndsWithTheText(cells, text)
    }

    @Test
    fun textDialogChangesColourStyleSizeAndMargins() {
        val sheet = openSheet(distinctText(100))
        val cells = sheet.cells()
        sheet.click(R.id.btn_text)
        // Item 2 of the text colour list is expected to set Color.RED on the cells already shown,
        // without leaving the current page.
        dialogList(R.id.recycler_color_text).clickItem(2)
        assertEquals(Color.RED, cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_item).currentTextColor)
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.rb_text2).performClick()
        idle()
        assertEquals(Typeface.BOLD, cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_item).typeface.style)

        val columns = (cells.layoutManager as GridLayoutManager).spanCount
        // A size of 34 should leave room for only three columns. The rows per page shrink as well,
        // so a page holds fewer cells than ten rows of the old column count, and the page count is
        // worked out again from the new item count.
        drag(R.id.sb_size, 34)
        assertEquals(3, (cells.layoutManager as GridLayoutManager).spanCount)
        assertTrue(sheet.page().endsWith("/" + (100 + cells.adapter!!.itemCount - 1) / cells.adapter!!.itemCount))
        assertTrue(cells.adapter!!.itemCount < columns * 10)

        // The size goes back to 0 first, so the eight columns at a horizontal gap of 40 come from
        // the gap alone. A vertical gap of 40 must then lower the rows, counted as item count
        // divided by 8.
        drag(R.id.sb_size, 0)
        drag(R.id.sb_lr, 40)
        assertEquals(8, (cells.layoutManager as GridLayoutManager).spanCount)
        val rows = cells.adapter!!.itemCount / 8
        drag(R.id.sb_tb, 40)
        assertTrue(cells.adapter!!.itemCount / 8 < rows)
        // After a change of setting the sheet is back on page 1.
        assertEquals("1/" + (100 + cells.adapter!!.itemCount - 1) / cells.adapter!!.itemCount, sheet.page())
    }

    @Test
    fun gridAndBackgroundDialogsAndExportCarryEverySetting() {
        val text = distinctText(150)
        val sheet = openSheet(text)
        sheet.click(R.id.btn_grid)
        // Grid colour item 3 and grid item 1 must reach both the cell's image and, later, the
        // export model.
        dialogList(R.id.recycler_color_grid).clickItem(3)
        dialogList(R.id.recycler_grid).clickItem(1)
        val cell = sheet.cells().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(R.mipmap.ic_calligraphy02, shadowOf(cell.findViewById<android.widget.ImageView>(R.id.iv_item).drawable).createdFromResId)

        sheet.click(R.id.btn_bg)
        dialogList(R.id.recycler_color_bg).clickItem(4)
        val page = sheet.findViewById<FrameLayout>(R.id.fl_calligraphy)
        assertEquals(Color.parseColor("#1B8061"), (page.background as ColorDrawable).color)

        // The top bar's right icon starts export for a result. It carries an ExportModel whose
        // column times row must equal the cells per page.
        sheet.click(R.id.qmui_dialog_edit_right_icon)
        val model = shadowOf(sheet).peekNextStartedActivityForResult().intent.getSerializableExtra("ExportModel") as ExportModel
        assertEquals(text, model.content)
        assertEquals("fonts/华康POP.ttc", model.typefacePath)
        assertEquals(Color.parseColor("#0066DB"), model.gridColor)
        assertEquals(R.mipmap.ic_calligraphy02, model.grid)
        assertEquals(Color.parseColor("#1B8061"), model.bgColor)
        assertEquals((sheet.cells().layoutManager as GridLayoutManager).spanCount, model.column)
        assertEquals(sheet.cells().adapter!!.itemCount, model.column * model.row)
        val export = follow(sheet, ExportActivity::class.java)
        // An OK result from the export screen closes the sheet, while the export screen it started
        // stays open.
        shadowOf(sheet).receiveResult(shadowOf(sheet).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(sheet.isFinishing)
        assertFalse(export.isFinishing)
    }

    @Test
    fun backFromTheEditorChangesNothing() {
        val text = distinctText(30)
        val sheet = openSheet(text)
        sheet.click(R.id.btn_content)
        // The editor is launched from the sheet's own request, and its result is delivered back
        // against that same intent. Back must then leave the sheet's text as it was.
        val request = shadowOf(sheet).peekNextStartedActivityForResult().intent
        val editor = Robolectric.buildActivity(ContentActivity::class.java, request).setup().get()
        assertEquals(text, editor.findViewById<TextView>(R.id.et_content).text.toString())
        editor.onBackPressed()
        shadowOf(sheet).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
        assertEquals(text.substring(0, 1), sheet.cells().cellText(0))
    }

    @Test
    fun missingFontModelCloses() {
        // Without the font model extra, the sheet shows an error toast and finishes at once.
        val sheet = Robolectric.buildActivity(CalligraphyActivity::class.java, Intent()).setup().get()
        assertEquals("字体出错了！", ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isFinishing)
    }
}
