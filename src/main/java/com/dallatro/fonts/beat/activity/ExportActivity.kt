/*
 * Previews text as a calligraphy grid on A4-shaped pages and saves every page as an image. The
 * ExportModel from the intent supplies the background colour, column count, spacing and font
 * asset. ExportAdapter holds the paging state that both the preview buttons and the export loop
 * drive. The export starts only from the granted callback in requestStoragePermission. A
 * background thread then alternates captures and page turns, each run on the UI thread.
 */
package com.dallatro.fonts.beat.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ads.BaseActivity
import com.dallatro.fonts.beat.adapter.ExportAdapter
import com.dallatro.fonts.beat.entity.ExportModel
import com.dallatro.fonts.beat.util.ImageUtils
import com.dallatro.fonts.beat.util.PermissionUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import java.util.concurrent.FutureTask

class ExportActivity : BaseActivity() {

    private lateinit var exportModel: ExportModel
    private lateinit var adapter: ExportAdapter

    override fun getLayoutId(): Int = R.layout.activity_export

    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("导出文字")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val button = topBar.addRightTextButton("导出", R.id.top_bar_right_text)
        button.textSize = 14f
        button.setOnClickListener { showAd() }

        // A missing or wrong-typed extra closes the screen before setupGrid, loadAd or the banner
        // run.
        val obj = intent.getSerializableExtra("ExportModel")
        if (obj !is ExportModel) {
            Toast.makeText(this, "导出失败！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        exportModel = obj
        setupGrid()

        loadAd()
        showBannerAd(findViewById(R.id.banner_container))
    }

    @SuppressLint("SetTextI18n")
    private fun setupGrid() {
        val gridPanel = findViewById<FrameLayout>(R.id.fl_calligraphy)
        gridPanel.setBackgroundColor(exportModel.bgColor)
        // post defers the sizing until the panel has been laid out, since its width is 0 before
        // layout.
        gridPanel.post {
            // Keep the panel in A4 proportions (210 x 297)
            val pagerParams = gridPanel.layoutParams
            // For example, a 1050 px wide panel gets 1050 / 210 * 297 = 1485 px of height.
            pagerParams.height = (gridPanel.width / 210f * 297).toInt()
            gridPanel.layoutParams = pagerParams

            // Takes the doubled horizontal interval, in dp, off the width and splits the rest by
            // column count. With a 1050 px panel, intervalH of 20 dp at density 3 (120 px) and 10
            // columns, this gives 93 px; integer division drops the remainder.
            val gridItemWidth =
                (gridPanel.width - QMUIDisplayHelper.dp2px(this, exportModel.intervalH * 2)) / exportModel.column
            adapter = ExportAdapter(
                Typeface.createFromAsset(assets, exportModel.typefacePath),
                exportModel, gridItemWidth
            )

            val gridView = findViewById<RecyclerView>(R.id.recycler_calligraphy)
            gridView.layoutManager = GridLayoutManager(this, exportModel.column)
            gridView.adapter = adapter

            findViewById<TextView>(R.id.tv_page).text = "${adapter.pageNumber}/${adapter.pageCount}"
            findViewById<TextView>(R.id.tv_pre_page).isEnabled = false
            // With zero pages, both paging buttons stay disabled.
            findViewById<TextView>(R.id.tv_next_page).isEnabled = adapter.pageCount > 0 && adapter.pageNumber < adapter.pageCount
        }

    }

    /**
     * super runs first, then both storage permissions are requested. Only the granted callback
     * starts the export.
     */
    override fun requestStoragePermission() {
        super.requestStoragePermission()
        PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
            override fun onGranted() {
                startExport()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @SuppressLint("SetTextI18n")
    private fun startExport() {
        findViewById<TextView>(R.id.tv_pre_page).isEnabled = false
        findViewById<TextView>(R.id.tv_next_page).isEnabled = false
        // Paging is locked and the adapter reset first, so the export starts from the reset page,
        // whatever page was being previewed.
        adapter.reset()
        findViewById<TextView>(R.id.tv_page).text = "正在导出...${adapter.pageNumber}/${adapter.pageCount}"
        Thread {
            // Shows the progress for a moment before the first capture.
            Thread.sleep(500)
            // With pageCount 0 the loop body never runs, and the success path is taken at once.
            for (i in 1..adapter.pageCount) {
                // Each page is drawn on the UI thread, where the capture waits behind the layout
                // that the page change asked for.
                val capture = FutureTask { ImageUtils.captureView(findViewById<FrameLayout>(R.id.fl_calligraphy)) }
                runOnUiThread(capture)
                // get blocks this worker until the UI thread has run the capture, and rethrows any
                // failure wrapped in ExecutionException.
                val bitmap = capture.get()
                // A null save result stops the whole export; nothing here removes pages already
                // saved.
                if (ImageUtils.saveBitmapToAppDir(this, bitmap) == null) {
                    runOnUiThread {
                        Toast.makeText(this, "导出失败！", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    return@Thread
                }

                // Each page except the last is advanced on the UI thread, and this thread waits
                // for it before the next capture.
                if (i < adapter.pageCount) {
                    val advance = FutureTask {
                        adapter.nextPage()
                        findViewById<TextView>(R.id.tv_page).text = "正在导出..." + adapter.pageNumber + "/" + adapter.pageCount
                    }
                    runOnUiThread(advance)
                    advance.get()
                    Thread.sleep(500)
                }
            }
            runOnUiThread {
                Toast.makeText(this, "导出成功~\n可在系统相册中查看！", Toast.LENGTH_SHORT).show()
                // Only this path sets RESULT_OK; the failure paths finish without setting a
                // result.
                setResult(RESULT_OK)
                finish()
            }
        }.start()
    }

    @SuppressLint("SetTextI18n")
    fun onBtnClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.tv_pre_page) -> {
                // prevPage's return value decides whether previous stays enabled; next is
                // re-enabled because a page now follows.
                findViewById<TextView>(R.id.tv_pre_page).isEnabled = adapter.prevPage()
                findViewById<TextView>(R.id.tv_next_page).isEnabled = true
                findViewById<TextView>(R.id.tv_page).text = "${adapter.pageNumber}/${adapter.pageCount}"
            }
            findViewById<TextView>(R.id.tv_next_page) -> {
                findViewById<TextView>(R.id.tv_pre_page).isEnabled = true
                // Mirrors the previous branch, with nextPage's return value deciding whether next
                // stays enabled.
                findViewById<TextView>(R.id.tv_next_page).isEnabled = adapter.nextPage()
                findViewById<TextView>(R.id.tv_page).text = "${adapter.pageNumber}/${adapter.pageCount}"
            }
        }
    }

}
