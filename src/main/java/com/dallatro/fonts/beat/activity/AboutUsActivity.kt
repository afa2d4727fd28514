/*
 * Shows a fixed about screen: a titled top bar whose back button calls onBackPressed, and a
 * version label.
 */
package com.dallatro.fonts.beat.activity

import android.annotation.SuppressLint
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ui.BaseActivity

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about_us

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        val about = findViewById<TextView>(R.id.tv_app_version)
        // The version is a literal, so this text changes only when edited by hand.
        about.text = "V1.1"
    }

}
