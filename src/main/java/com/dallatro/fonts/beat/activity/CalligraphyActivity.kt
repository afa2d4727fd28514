/*
 * Lays out an A4-shaped calligraphy practice sheet for the font passed in the "model" extra and
 * lets the user restyle it, page through it and export it. After the first layout pass,
 * setupCanvas sizes the canvas and builds the CalligraphyAdapter, which every later action reads
 * or updates. Three bottom-sheet dialogs, each built once and then reused, change the text, grid
 * and background. Text comes from the launching intent or back from ContentActivity. startExport
 * copies the adapter's settings into exportModel and opens ExportActivity, and this screen closes
 * when that returns RESULT_OK.
 */
package com.dallatro.fonts.beat.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ads.BaseActivity
import com.dallatro.fonts.beat.adapter.CalligraphyAdapter
import com.dallatro.fonts.beat.adapter.ColorAdapter
import com.dallatro.fonts.beat.adapter.GridAdapter
import com.dallatro.fonts.beat.entity.ExportModel
import com.dallatro.fonts.beat.entity.MainMode
import com.dallatro.fonts.beat.util.ResourceLists
import com.dallatro.fonts.beat.view.TouchChangeListener
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class CalligraphyActivity : BaseActivity() {

    /**
     * Set once in initViews from the "model" extra; its path names the font asset loaded in
     * setupCanvas and is copied into the export.
     */
    private lateinit var fontModel: MainMode
    /**
     * The last view passed to onBtnClick; handleClick compares it against btn_bg and btn_content
     * to decide what to open.
     */
    private var clickedView: View? = null
    /**
     * Assigned only inside the runnable posted by setupCanvas, so every use of it must happen
     * after that runnable has run, or the lateinit access throws.
     */
    private lateinit var adapter: CalligraphyAdapter
    /**
     * Grid column count. It starts at 10, and only computeColumns changes it, so the first grid
     * uses 10 until the size or left/right slider moves.
     */
    private var columns = 10
    /**
     * Text size, set to 16–50 by the size slider (progress 0–34 plus 16).
     */
    private var textSize = 16
    /**
     * Horizontal margin in dp, set to 10–50 by the left/right slider; computeCellWidth subtracts
     * it twice from the canvas width.
     */
    private var marginH = 10
    /**
     * Vertical margin in dp, set to 10–50 by the top/bottom slider; it affects only the row count.
     */
    private var marginV = 10
    /**
     * The full text including newlines, sent to ContentActivity for editing and stored in the
     * export.
     */
    private var content = ""

    private var textDialog: BottomSheetDialog? = null
    private var gridDialog: BottomSheetDialog? = null
    private var bgDialog: BottomSheetDialog? = null
    /**
     * bgColor is written directly by the background dialog; the other fields are filled only when
     * startExport runs.
     */
    private val exportModel = ExportModel()
    // Registered while the activity is created; AndroidX refuses a registration after it started.
    private val contentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // A cancelled result, a missing extra or an empty string leaves the current text
            // unchanged.
            if (result.resultCode == RESULT_OK && data != null) {
                data.getStringExtra("content")?.let { content ->
                    if (content.isNotEmpty()) {
                        applyContent(content)
                    }
                }
            }
        }
    private val exportLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only a successful export closes this screen; any other result returns here with
                // all settings kept.
                finish()
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_calligraphy
    }

    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("导出", R.id.qmui_dialog_edit_right_icon).setOnClickListener {
            startExport()
        }
        // If the extra is missing or not a MainMode, the screen shows a toast and closes before
        // setupCanvas, so adapter is never assigned.
        val serializableExtra = intent.getSerializableExtra("model")
        if (serializableExtra !is MainMode) {
            Toast.makeText(this, "字体出错了！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        fontModel = serializableExtra
        topBar.setTitle(fontModel.title)
        // setupCanvas defers its work until after layout, so the banner calls below run before the
        // grid exists.
        setupCanvas()
        loadAd()

        val rootLayout = findViewById<FrameLayout>(R.id.ad_container)
        showBannerAd(rootLayout)
    }

    override fun handleClick() {
        super.handleClick()
        // clickedView is only set by onBtnClick, so nothing opens here unless a view has gone
        // through onBtnClick first.
        val view = clickedView
        if (view == findViewById<QMUIAlphaImageButton>(R.id.btn_bg)) {
            showBackgroundDialog()
        } else if (view == findViewById<QMUIAlphaImageButton>(R.id.btn_content)) {
            val intent = Intent(this, ContentActivity::class.java)
            intent.putExtra("content", content)
            contentLauncher.launch(intent)
        }
    }

    /**
     * Paging, text and grid buttons act at once; any other view, including btn_bg and btn_content,
     * is recorded and sent to showAd, and those two act only in handleClick.
     */
    @SuppressLint("SetTextI18n")
    fun onBtnClick(view: View) {
        clickedView = view
        if (view == findViewById<TextView>(R.id.tv_pre_page)) {
            // prevPage's return value sets whether the previous button stays enabled, and after
            // going back there is always a page ahead, so next is re-enabled.
            findViewById<TextView>(R.id.tv_pre_page).isEnabled = adapter.prevPage()
            findViewById<TextView>(R.id.tv_next_page).isEnabled = true
            findViewById<TextView>(R.id.tv_page).text = "${adapter.pageNumber}/${adapter.pageCount}"
        } else if (view == findViewById<TextView>(R.id.tv_next_page)) {
            findViewById<TextView>(R.id.tv_pre_page).isEnabled = true
            // Mirror of the previous-page branch: nextPage's return value sets whether the next
            // button stays enabled.
            findViewById<TextView>(R.id.tv_next_page).isEnabled = adapter.nextPage()
            findViewById<TextView>(R.id.tv_page).text = "${adapter.pageNumber}/${adapter.pageCount}"
        } else if (view == findViewById<QMUIAlphaImageButton>(R.id.btn_text)) {
            showTextDialog()
        } else if (view == findViewById<QMUIAlphaImageButton>(R.id.btn_grid)) {
            showGridDialog()
        } else {
            showAd()
        }
    }

    /**
     * Built on first use and reused afterwards, so the selected colour survives between openings.
     */
    private fun showBackgroundDialog() {
        if (bgDialog == null) {
            bgDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
            bgDialog!!.setContentView(R.layout.dialog_calligraphy_bg)
            bgDialog!!.setCanceledOnTouchOutside(true)
            val colorAdapter = ColorAdapter(ResourceLists.getColors())
            colorAdapter.setOnItemClickListener { _, _, position ->
                colorAdapter.setSelected(position)
                exportModel.bgColor = colorAdapter.getItem(position)
                // The colour is applied to the canvas frame at once and kept in exportModel, not
                // in the adapter.
                findViewById<FrameLayout>(R.id.fl_calligraphy).setBackgroundColor(exportModel.bgColor)
            }
            bgDialog!!.findViewById<RecyclerView>(R.id.recycler_color_bg).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            bgDialog!!.findViewById<RecyclerView>(R.id.recycler_color_bg).adapter = colorAdapter
            (bgDialog!!.findViewById<RecyclerView>(R.id.recycler_color_bg).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
        }
        bgDialog!!.show()
    }

    /**
     * Worked example: textSize 24 gives 8, then marginH 10 (≤30) gives 7. With the sliders'
     * ranges, textSize never exceeds 50 and marginH never exceeds 50, so the else branches are not
     * reached from the sliders.
     */
    private fun computeColumns() {
        columns = when {
            textSize <= 20 -> 10
            textSize <= 30 -> 8
            textSize <= 40 -> 6
            textSize <= 50 -> 4
            else -> 10
        }
        columns = when {
            marginH <= 30 -> columns - 1
            marginH <= 50 -> columns - 2
            else -> columns
        }
    }

    /**
     * Reads adapter, so it depends on setupCanvas having finished; bgColor is not set here because
     * the background dialog already wrote it.
     */
    private fun startExport() {
        exportModel.content = content
        exportModel.typefacePath = fontModel.path
        exportModel.textColor = adapter.textColor
        exportModel.typefaceStyle = adapter.textStyle
        exportModel.textSize = adapter.textSize
        exportModel.intervalH = marginH
        exportModel.intervalV = marginV
        exportModel.gridColor = adapter.gridColor
        exportModel.grid = adapter.gridRes
        exportModel.column = adapter.column
        exportModel.row = adapter.row
        val intent = Intent(this, ExportActivity::class.java)
        intent.putExtra("ExportModel", exportModel)
        exportLauncher.launch(intent)
    }

    /**
     * Width left after both horizontal margins, split evenly into columns. For example, 1080 px
     * wide with a 10 dp margin at density 3 gives (1080 − 60) / 10 = 102 px.
     */
    private fun computeCellWidth(canvasWidth: Int): Int {
        return (canvasWidth - QMUIDisplayHelper.dp2px(this, marginH * 2)) / columns
    }

    /**
     * Cells are square, so rows are the usable height divided by the cell width; for example,
     * (1527 − 60) / 102 = 14 with integer division.
     */
    private fun computeRows(canvasHeight: Int, cellWidth: Int): Int {
        return (canvasHeight - QMUIDisplayHelper.dp2px(this, marginV * 2)) / cellWidth
    }

    private fun showGridDialog() {
        if (gridDialog == null) {
            gridDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
            gridDialog!!.setContentView(R.layout.dialog_calligraphy_grid)
            gridDialog!!.setCanceledOnTouchOutside(true)
            // Same colour list as the other dialogs; the extra argument 2 distinguishes this
            // picker from the text picker (1) and the background picker (none).
            val colorAdapter = ColorAdapter(ResourceLists.getColors(), 2)
            colorAdapter.setOnItemClickListener { _, _, position ->
                colorAdapter.setSelected(position)
                adapter.setGridColor(colorAdapter.getItem(position))
            }
            gridDialog!!.findViewById<RecyclerView>(R.id.recycler_color_grid).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            gridDialog!!.findViewById<RecyclerView>(R.id.recycler_color_grid).adapter = colorAdapter
            (gridDialog!!.findViewById<RecyclerView>(R.id.recycler_color_grid).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
            val gridAdapter = GridAdapter(ResourceLists.getIconResIds())
            gridAdapter.setOnItemClickListener { _, _, position ->
                gridAdapter.setSelected(position)
                // Grid positions 1–5 map to images 02–06; position 0 and anything past 5 fall back
                // to image 01.
                adapter.setGridRes(when (position) {
                    1 -> R.mipmap.ic_calligraphy02
                    2 -> R.mipmap.ic_calligraphy03
                    3 -> R.mipmap.ic_calligraphy04
                    4 -> R.mipmap.ic_calligraphy05
                    5 -> R.mipmap.ic_calligraphy06
                    else -> R.mipmap.ic_calligraphy01
                })
            }
            gridDialog!!.findViewById<RecyclerView>(R.id.recycler_grid).layoutManager =
                GridLayoutManager(this, 4)
            gridDialog!!.findViewById<RecyclerView>(R.id.recycler_grid).adapter = gridAdapter
            (gridDialog!!.findViewById<RecyclerView>(R.id.recycler_grid).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
        }
        gridDialog!!.show()
    }

    private fun setupCanvas() {
        // Posted so the frame has been measured; its width and height would be 0 before the first
        // layout pass.
        findViewById<FrameLayout>(R.id.fl_calligraphy).post {
            val params = findViewById<FrameLayout>(R.id.fl_calligraphy).layoutParams
            val containerWidth = findViewById<FrameLayout>(R.id.fl_calligraphy).width
            val containerHeight = findViewById<FrameLayout>(R.id.fl_calligraphy).height
            // Fit an A4 page (210 x 297) into the container
            var canvasHeight = (containerWidth / 210f * 297).toInt()
            var canvasWidth = (containerHeight / 297f * 210).toInt()
            if (canvasHeight > findViewById<FrameLayout>(R.id.fl_calligraphy).height) {
                params.width = canvasWidth
                canvasHeight = findViewById<FrameLayout>(R.id.fl_calligraphy).height
            } else {
                params.height = canvasHeight
                // The width is unchanged on this branch, so the measured width is the canvas
                // width.
                canvasWidth = findViewById<FrameLayout>(R.id.fl_calligraphy).width
            }
            findViewById<FrameLayout>(R.id.fl_calligraphy).layoutParams = params
            val cellWidth = computeCellWidth(canvasWidth)
            // The adapter uses the current columns field, not a fresh computeColumns result,
            // together with the cell size derived from the fitted canvas.
            adapter = CalligraphyAdapter(
                Typeface.createFromAsset(assets, fontModel.path),
                cellWidth,
                columns,
                computeRows(canvasHeight, cellWidth)
            )
            findViewById<RecyclerView>(R.id.recycler_calligraphy).layoutManager =
                GridLayoutManager(this, columns)
            findViewById<RecyclerView>(R.id.recycler_calligraphy).adapter = adapter
            (findViewById<RecyclerView>(R.id.recycler_calligraphy).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
            // Applied here rather than in initViews because applyContent needs the adapter, which
            // exists only from this point.
            val contentIntent = intent.getStringExtra("content")
            if (contentIntent != null && contentIntent.isNotEmpty()) {
                applyContent(contentIntent)
            }
        }
    }

    private fun showTextDialog() {
        if (textDialog == null) {
            textDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
            textDialog!!.setContentView(R.layout.dialog_calligraphy_text)
            textDialog!!.setCanceledOnTouchOutside(true)
            val colorAdapter = ColorAdapter(ResourceLists.getColors(), 1)
            colorAdapter.setOnItemClickListener { _, _, position ->
                colorAdapter.setSelected(position)
                adapter.setTextColor(colorAdapter.getItem(position))
            }
            textDialog!!.findViewById<RecyclerView>(R.id.recycler_color_text).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            textDialog!!.findViewById<RecyclerView>(R.id.recycler_color_text).adapter = colorAdapter
            (textDialog!!.findViewById<RecyclerView>(R.id.recycler_color_text).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
            textDialog!!.findViewById<RadioGroup>(R.id.rg_text).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_text1 -> adapter.setTextStyle(Typeface.NORMAL)
                    R.id.rb_text2 -> adapter.setTextStyle(Typeface.BOLD)
                    R.id.rb_text3 -> adapter.setTextStyle(Typeface.ITALIC)
                    R.id.rb_text4 -> adapter.setTextStyle(Typeface.BOLD_ITALIC)
                }
            }
            // Slider range 0–34, shifted by 16 below, gives text sizes 16–50.
            textDialog!!.findViewById<SeekBar>(R.id.sb_size).max = 34
            textDialog!!.findViewById<SeekBar>(R.id.sb_size).setOnSeekBarChangeListener(object : TouchChangeListener() {
                @SuppressLint("SetTextI18n")
                override fun onProgressChanged(progress: Int) {
                    textSize = progress + 16
                    computeColumns()
                    // The sliders measure the resized canvas frame, not the original container, so
                    // the geometry matches the A4 fit.
                    val width = findViewById<FrameLayout>(R.id.fl_calligraphy).width
                    val height = findViewById<FrameLayout>(R.id.fl_calligraphy).height
                    val cellWidth = computeCellWidth(width)
                    val rows = computeRows(height, cellWidth)
                    (findViewById<RecyclerView>(R.id.recycler_calligraphy).layoutManager as GridLayoutManager)
                        .setSpanCount(columns)
                    // Size and grid geometry go to the adapter together because the column count
                    // can change with the size.
                    adapter.setTextSize(textSize, cellWidth, columns, rows)
                    updatePageLabel()
                }
            })
            // Range 0–40, shifted by 10 below, gives margins of 10–50 dp.
            textDialog!!.findViewById<SeekBar>(R.id.sb_lr).max = 40
            textDialog!!.findViewById<SeekBar>(R.id.sb_lr).setOnSeekBarChangeListener(object : TouchChangeListener() {
                override fun onProgressChanged(progress: Int) {
                    marginH = progress + 10
                    computeColumns()
                    val width = findViewById<FrameLayout>(R.id.fl_calligraphy).width
                    val height = findViewById<FrameLayout>(R.id.fl_calligraphy).height
                    val cellWidth = computeCellWidth(width)
                    val rows = computeRows(height, cellWidth)
                    (findViewById<RecyclerView>(R.id.recycler_calligraphy).layoutManager as GridLayoutManager)
                        .setSpanCount(columns)
                    // Only the cell geometry changes here; text size stays as it is.
                    adapter.setCellSize(cellWidth, columns, rows)
                    updatePageLabel()
                }
            })
            textDialog!!.findViewById<SeekBar>(R.id.sb_tb).max = 40
            textDialog!!.findViewById<SeekBar>(R.id.sb_tb).setOnSeekBarChangeListener(object : TouchChangeListener() {
                override fun onProgressChanged(progress: Int) {
                    // The vertical margin changes neither columns nor cell width, so the span
                    // count is left alone and only the rows are recalculated.
                    marginV = progress + 10
                    val width = findViewById<FrameLayout>(R.id.fl_calligraphy).width
                    val height = findViewById<FrameLayout>(R.id.fl_calligraphy).height
                    val cellWidth = computeCellWidth(width)
                    adapter.setGrid(columns, computeRows(height, cellWidth))
                    updatePageLabel()
                }
            })
        }
        textDialog!!.show()
    }

    /**
     * Callers pass only non-empty text; the raw string is kept so the next edit in ContentActivity
     * still shows its line breaks.
     */
    private fun applyContent(newContent: String) {
        content = newContent
        // Newlines are dropped so each remaining character fills exactly one cell.
        adapter.setCharacters(newContent.replace("\n", "").toList())
        updatePageLabel()
    }

    /**
     * Resets the paging controls after any change to content or geometry.
     */
    @SuppressLint("SetTextI18n")
    private fun updatePageLabel() {
        findViewById<TextView>(R.id.tv_page).text = "${adapter.pageNumber}/${adapter.pageCount}"
        // The previous button is always disabled here, whatever the adapter's current page.
        findViewById<TextView>(R.id.tv_pre_page).isEnabled = false
        // For example, 1/3 enables next, while 3/3 and 0/0 leave it disabled.
        findViewById<TextView>(R.id.tv_next_page).isEnabled = adapter.pageCount > 0 && adapter.pageNumber < adapter.pageCount
    }
}
