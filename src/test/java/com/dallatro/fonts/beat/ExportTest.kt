/*
 * Robolectric tests of the export screen, reached from a 143-character sheet with a text colour
 * and a background chosen. They check four things. The preview must match the sheet. A granted
 * export must write one PNG per page, at the page view's size, into the app's picture folder and
 * hand each file to the media scanner. One page that cannot be written must fail the whole export.
 * A denial must write nothing.
 */
package com.dallatro.fonts.beat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallatro.fonts.beat.activity.ExportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ExportTest {

    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    private val text = distinctText(143)

    /** The practice sheet with more than one page, a text colour, a grid colour and a background. */
    private fun openExport(): ExportActivity {
        val sheet = openSheet(text)
        sheet.click(R.id.btn_text)
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_color_text).clickItem(3)
        sheet.click(R.id.btn_bg)
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_color_bg).clickItem(5)
        sheet.click(R.id.qmui_dialog_edit_right_icon)
        return follow(sheet, ExportActivity::class.java)
    }

    private fun exportGranted(export: ExportActivity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        export.click(R.id.top_bar_right_text)
        // Saving is not finished when the click returns. The loop polls for up to about ten
        // seconds and idles the main looper on each turn, so results posted back to it are run.
        for (i in 0 until 100) {
            if (export.isFinishing) break
            Thread.sleep(100)
            idle()
        }
        assertTrue(export.isFinishing)
    }

    private fun images() = File(App.getInstance().getImageDir()).listFiles()!!.toList()

    @Test
    fun showsTheSheetsPagesAndExportsEachAsAPng() {
        val export = openExport()
        val cells = export.findViewById<RecyclerView>(R.id.recycler_calligraphy)
        val perPage = cells.adapter!!.itemCount
        // Ceiling division: with 143 characters and 60 cells per page, (143 + 59) / 60 gives 3
        // pages.
        val pages = (text.length + perPage - 1) / perPage
        assertEquals("1/$pages", export.findViewById<TextView>(R.id.tv_page).text.toString())
        assertEquals(text.substring(0, 1), cells.cellText(0))
        val cell = cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_item)
        // Text colour item 3 and background item 5, chosen in openExport, must carry over to the
        // preview.
        assertEquals(Color.parseColor("#0066DB"), cell.currentTextColor)
        val page = export.findViewById<FrameLayout>(R.id.fl_calligraphy)
        assertEquals(Color.parseColor("#707171"), (page.background as ColorDrawable).color)
        export.click(R.id.tv_next_page)
        assertEquals(text.substring(perPage, perPage + 1), cells.cellText(0))
        export.lastPageEndsWithTheText(cells, text)

        exportGranted(export)
        assertEquals(Activity.RESULT_OK, shadowOf(export).resultCode)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导出成功~"))
        val files = images()
        // There must be one file per page, so every page is saved and not only the one on screen.
        assertEquals(pages, files.size)
        files.forEach { file ->
            assertTrue(file.name, file.name.matches(Regex("IMG_\\d{8}_\\d{6}_\\d{5}\\.png")))
            val png = ImageIO.read(file)
            // Each image's pixel size must equal the laid-out page view.
            assertEquals(page.width to page.height, png.width to png.height)
            assertTrue(file.absolutePath in ShadowMediaScannerConnection.getSavedPaths())
        }
    }

    @Test
    fun aPageThatCannotBeSavedFailsTheExport() {
        val export = openExport()
        val folder = File(App.getInstance().getImageDir())
        // Replacing the picture folder with a plain file of the same name makes writes into it
        // fail. The export must then report failure, cancel, and pass nothing to the media
        // scanner.
        folder.delete()
        folder.writeText("")
        exportGranted(export)
        assertEquals("导出失败！", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(export).resultCode)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty())
    }

    @Test
    fun deniedPermissionWritesNothingAndOffersTheSettings() {
        val export = openExport()
        // With no grant, the click asks for both storage permissions. The test answers that
        // request itself, with every permission denied.
        export.click(R.id.top_bar_right_text)
        val request = shadowOf(export).lastRequestedPermission
        assertEquals(storage.toSet(), request.requestedPermissions.toSet())
        export.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        // A denial must show a dialog whose text begins with the permission message, and it must
        // leave the picture folder empty.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("未授予相关权限") })
        assertEquals(emptyList<File>(), images())
    }

    @Test
    fun missingModelCloses() {
        // Without an ExportModel extra, the screen shows the same failure toast and finishes at
        // once.
        val export = Robolectric.buildActivity(ExportActivity::class.java, Intent()).setup().get()
        assertEquals("导出失败！", ShadowToast.getTextOfLatestToast())
        assertTrue(export.isFinishing)
    }
}
