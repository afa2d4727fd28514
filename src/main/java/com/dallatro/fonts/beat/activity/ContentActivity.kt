/*
 * Lets the user edit text received in the "content" extra and returns it under the same key with
 * RESULT_OK when the right top-bar button is pressed. The back button finishes without a result. A
 * touch listener uses isContentScrollable so drags scroll the text inside the box instead of the
 * surrounding container.
 */
package com.dallatro.fonts.beat.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ads.BaseActivity

class ContentActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_content

    // True when the text is taller than the visible area, so the edit box itself can scroll
    private fun isContentScrollable(): Boolean {
        val etContent = findViewById<EditText>(R.id.et_content)
        val offset = etContent.scrollY
        // Range is text height minus the inner visible height. For example, 900 px of text in a
        // 500 px box with 20 px padding top and bottom gives 900 - 460 = 440.
        val range = etContent.layout.height - (etContent.height - etContent.compoundPaddingTop - etContent.compoundPaddingBottom)
        if (range == 0) return false
        return offset > 0 || offset < range - 1
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("编辑内容")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val doneBtn = topBar.addRightTextButton("完成", R.id.top_bar_right_text)
        doneBtn.textSize = 14f
        doneBtn.setOnClickListener {
            val intent = Intent()
            intent.putExtra("content", findViewById<EditText>(R.id.et_content).text.toString())
            setResult(RESULT_OK, intent)
            finish()
        }
        val content = intent.getStringExtra("content")
        if (!content.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_content).setText(content)
        }
        findViewById<EditText>(R.id.et_content).setOnTouchListener { _, event ->
            if (isContentScrollable()) {
                findViewById<EditText>(R.id.et_content).parent.requestDisallowInterceptTouchEvent(true)
                // The block is released on finger up, so later gestures can reach the parent
                // again.
                if (event.action == MotionEvent.ACTION_UP) {
                    findViewById<EditText>(R.id.et_content).parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the EditText's own handling, such as cursor
            // placement and scrolling.
            false
        }

        loadAd()
    }


}
