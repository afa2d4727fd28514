/*
 * Robolectric tests of the main screen. They cover its three tabs over a pager that ignores
 * swipes, and the home list with one row per font file in the assets folder. They also cover the
 * rows of the last tab, which open feedback, about, and the two policy pages.
 */
package com.dallatro.fonts.beat

import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dallatro.fonts.beat.activity.AboutUsActivity
import com.dallatro.fonts.beat.activity.CalligraphyActivity
import com.dallatro.fonts.beat.activity.FeedbackActivity
import com.dallatro.fonts.beat.activity.PrivacyActivity
import com.dallatro.fonts.beat.entity.MainMode
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun threeTabsOverAPagerThatDoesNotSwipe() {
        val main = launchMain()
        val tabs = main.findViewById<QMUITabSegment>(R.id.tab_segment)
        assertEquals(listOf("首页", "古诗词", "我的"), (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() })
        val pager = main.findViewById<QMUIViewPager>(R.id.pager)
        // A pager that accepted swipes would take the ACTION_DOWN. False here means only tab taps
        // change the page.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
        tabs.selectTab(2)
        idle()
        assertEquals(2, pager.currentItem)
        // The banner container must have no children here, which is the state BannerAdManager
        // leaves after a failed or empty load.
        assertEquals(0, main.findViewById<FrameLayout>(R.id.banner_container).childCount)
    }

    @Test
    fun homeListsEveryFontAndATapOpensTheSheet() {
        val main = launchMain()
        val list = main.findViewById<RecyclerView>(R.id.recycler_main)
        // Expected names are the asset file names without their extension, and each font file
        // gives one row.
        val fonts = main.assets.list("fonts")!!.map { it.substringBefore('.') }
        assertEquals(fonts.size, list.adapter!!.itemCount)
        assertTrue(texts(list.getChildAt(0)).contains(fonts[0]))
        assertNull(shadowOf(main).nextStartedActivity)

        list.clickItem(0)
        val intent = shadowOf(main).peekNextStartedActivity()
        // The tap passes the chosen font as a serializable MainMode in the model extra, and that
        // intent is then launched as the sheet.
        assertEquals("fonts/华康POP.ttc", (intent.getSerializableExtra("model") as MainMode).path)
        follow(main, CalligraphyActivity::class.java)
    }

    @Test
    fun mineRowsOpenFeedbackAboutAndPolicies() {
        val main = launchMain()
        val rows = main.findViewById<RecyclerView>(R.id.recycler_mine)
        assertEquals(4, rows.adapter!!.itemCount)

        rows.clickItem(0)
        val feedback = follow(main, FeedbackActivity::class.java)
        // Submitting feedback with nothing typed still shows the thank-you toast and closes the
        // screen.
        feedback.findViewById<android.view.View>(R.id.tv_submit).performClick()
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)

        rows.clickItem(1)
        assertTrue(texts(follow(main, AboutUsActivity::class.java).window.decorView).contains("V1.1"))
        rows.clickItem(2)
        // Rows 2 and 3 open the policy screen with type 0 and 1, the same types the links in
        // PrivacyDialog use. peek leaves the first intent in place for follow() to launch, while
        // the last intent is taken off the queue and not launched.
        assertEquals(0, shadowOf(main).peekNextStartedActivity().getIntExtra("type", -1))
        follow(main, PrivacyActivity::class.java)
        rows.clickItem(3)
        assertEquals(1, shadowOf(main).nextStartedActivity.getIntExtra("type", -1))
    }
}
