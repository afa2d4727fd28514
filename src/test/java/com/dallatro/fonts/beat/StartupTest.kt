/*
 * Robolectric tests of app start-up. They check that the Application sets up HTTP, the ad SDK and
 * the picture folder. They also check the first-run privacy consent shown by the start screen:
 * agreeing opens the main screen and is remembered, refusing only closes, and the dialog's two
 * links open the policy screen on bundled HTML pages.
 */
package com.dallatro.fonts.beat

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dallatro.fonts.beat.activity.MainActivity
import com.dallatro.fonts.beat.activity.PrivacyActivity
import com.dallatro.fonts.beat.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rxhttp.RxHttpPlugins
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun appStartsHttpAdsAndImageFolder() {
        // The runner creates the Application before each test, so App.onCreate has already set up
        // the SDK and the HTTP cache directory.
        assertTrue(TTAdSdk.isInitSuccess())
        assertNotNull(RxHttpPlugins.getCacheDir())
        assertTrue(File(App.getInstance().getImageDir()).isDirectory)
    }

    @Test
    fun firstRunAgreeOpensMainAndIsRemembered() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)

        // A second start in the same test reads the stored consent. It goes straight to the main
        // screen, and the count of shown dialogs stays at the one from the first start.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun disagreeOnlyFinishes() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(start.isFinishing)
        // Refusing starts no activity.
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun dialogLinksOpenPolicyPages() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        val expected = listOf("隐私政策" to "privacy_policy.html", "用户协议" to "user_agreement.html")
        // getSpans returns the links in the order they were added, which here is also text order.
        // The first link is therefore paired with the privacy policy and the second with the user
        // agreement. Each click's intent is launched to check the title and the asset page the
        // WebView loads.
        links.zip(expected).forEach { (link, page) ->
            link.onClick(content)
            val intent = shadowOf(start).nextStartedActivity
            val policy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            assertTrue(texts(policy.window.decorView).contains(page.first))
            assertEquals("file:///android_asset/" + page.second, shadowOf(policy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        // Type 2, which no link in the dialog uses, selects a third asset page with its own title.
        val vip = Robolectric.buildActivity(PrivacyActivity::class.java, Intent().putExtra("type", 2)).setup().get()
        assertTrue(texts(vip.window.decorView).contains("购买须知"))
        assertEquals("file:///android_asset/vip.html", shadowOf(vip.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
