/*
 * Shows one of three bundled HTML pages in a WebView, picked by the integer "type" extra that the
 * companion start method puts on the intent. The back button in the top bar closes the screen.
 * JavaScript is enabled so that, after a page finishes loading, the page's own setCompany and
 * textModify functions can be called with the company name and app name string resources. Type 0
 * loads privacy_policy.html, type 2 loads vip.html, and every other value loads
 * user_agreement.html.
 */
package com.dallatro.fonts.beat.activity

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ui.BaseActivity
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        // A missing extra falls back to 0, so a plain launch shows the privacy policy page.
        val type = intent.getIntExtra("type", 0)
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true

        // The client is set before loadUrl below, so onPageFinished also runs for the first page
        // loaded.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Each resource string is placed inside a single-quoted JavaScript string literal,
                // and the value the script returns is handed to a callback that does nothing with
                // it.
                findViewById<WebView>(R.id.webView)
                    .evaluateJavascript(
                        "setCompany('${getString(R.string.companyname)}')",
                        CompanyCallback
                    )
                findViewById<WebView>(R.id.webView)
                    .evaluateJavascript("textModify('${getString(R.string.app_name)}')", TitleCallback)
            }
        }

        // MineFragment passes 1 for its user agreement row, and 1 has no branch of its own, so it
        // reaches else.
        when (type) {
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("隐私政策")
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
            }
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("购买须知")
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户协议")
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    /**
     * Neither callback does anything, so the results of both evaluateJavascript calls are dropped.
     */
    private object CompanyCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {}
    }

    private object TitleCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {}
    }

    override fun getLayoutId() = R.layout.activity_privacy

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes this return without doing anything.
            if (context == null) return
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }
}
