/*
 * Robolectric tests of the poetry tab against a local PoetryServer, which the tests reach by
 * setting the http.proxyPort property to the server's port. The tests expect 20 poems on the first
 * page and 5 on the next, with the next page asked for by pulling past the end of the list. They
 * check appending, a retry of the same page after a failure, opening a poem in the sheet, a cached
 * answer while the server is down, and the failure tip.
 */
package com.dallatro.fonts.beat

import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallatro.fonts.beat.activity.CalligraphyActivity
import com.dallatro.fonts.beat.entity.MainMode
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import poetry.PoetryServer

@RunWith(RobolectricTestRunner::class)
class PoetryTest {

    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
        // The property is reset after every test, so no test inherits the port of a server that
        // has been stopped.
        System.setProperty("http.proxyPort", "9")
    }

    private fun openPoetryTab(withServer: Boolean): RecyclerView {
        if (withServer) {
            // Port 0 lets the system choose a free port, which is read back from the server's
            // address.
            server = PoetryServer.start(0)
            System.setProperty("http.proxyPort", server!!.address.port.toString())
        }
        val main = launchMain()
        main.findViewById<QMUITabSegment>(R.id.tab_segment).selectTab(1)
        return main.findViewById(R.id.recycler_poetry)
    }

    private fun awaitLoad(done: () -> Boolean) {
        // Polls up to 100 times, 50 ms apart, for about five seconds in all. The main looper is
        // idled before each check so that results posted to it have run.
        for (i in 0 until 100) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Scrolls to the end and pulls the list further up, as a finger does. */
    private fun pullUp(list: RecyclerView) {
        val pull = list.parent as QMUIPullLayout
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        // Drives the nested-scroll callbacks by hand with 2000 pixels of unconsumed upward scroll,
        // which is what a finger still pushes once the list sits at its end.
        pull.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
        pull.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
        pull.onNestedScroll(list, 0, 0, 0, 2000, ViewCompat.TYPE_TOUCH, IntArray(2))
        pull.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH)
    }

    /** Texts of every dialog shown so far; the tip closes itself after a second. */
    private fun shown() = ShadowDialog.getShownDialogs().flatMap { texts(it.window!!.decorView) }

    @Test
    fun firstPageThenPullUpAppendsTheNext() {
        val list = openPoetryTab(true)
        awaitLoad { list.adapter!!.itemCount > 0 }
        assertEquals(20, list.adapter!!.itemCount)
        // No loading dialog may still be open once the first page is in.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        pullUp(list)
        awaitLoad { list.adapter!!.itemCount > 20 }
        assertEquals(25, list.adapter!!.itemCount)

        list.scrollToPosition(20)
        idle()
        // Row 20 is the first appended row. Its tv_item2 must be empty, and it is checked only
        // after the row has been scrolled into view and bound.
        assertEquals("", list.findViewHolderForAdapterPosition(20)!!.itemView.findViewById<TextView>(R.id.tv_item2).text.toString())
    }

    @Test
    fun aFailedPullAsksForTheSamePageAgain() {
        val list = openPoetryTab(true)
        awaitLoad { list.adapter!!.itemCount > 0 }
        // With the server gone, the pull must fail with the tip, and the list must keep its 20
        // rows.
        server!!.stop(0)
        pullUp(list)
        awaitLoad { "加载失败！" in shown() }
        assertEquals(20, list.adapter!!.itemCount)
        server = PoetryServer.start(0)
        System.setProperty("http.proxyPort", server!!.address.port.toString())
        // Moves the clock on two seconds, so the self-closing tip is gone before the next pull.
        idle(2000)
        pullUp(list)
        awaitLoad { list.adapter!!.itemCount > 20 }
        // Five rows means page two was asked for again, so the failed pull did not move the page
        // counter on.
        assertEquals(25, list.adapter!!.itemCount)
    }

    @Test
    fun tapOpensTheSheetWithThePoem() {
        val list = openPoetryTab(true)
        awaitLoad { list.adapter!!.itemCount > 0 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val content = first.findViewById<TextView>(R.id.tv_item3).text.toString()
        list.clickItem(0)
        val main = list.context as android.app.Activity
        val intent = shadowOf(main).peekNextStartedActivity()
        assertEquals("fonts/华康POP.ttc", (intent.getSerializableExtra("model") as MainMode).path)
        assertEquals(content, intent.getStringExtra("content"))
        val sheet = follow(main, CalligraphyActivity::class.java)
        assertEquals(content.substring(0, 1), sheet.findViewById<RecyclerView>(R.id.recycler_calligraphy).cellText(0))
        // A single poem fits on one page of the sheet.
        assertEquals("1/1", sheet.findViewById<TextView>(R.id.tv_page).text.toString())
    }

    @Test
    fun aLoadedPageIsServedFromTheCacheWhenTheServerIsDown() {
        val list = openPoetryTab(true)
        awaitLoad { list.adapter!!.itemCount > 0 }
        server!!.stop(0)
        // A fresh main screen, with the server stopped, must still show the first 20 poems from
        // the HTTP cache that StartupTest checks is set up.
        val again = launchMain().findViewById<RecyclerView>(R.id.recycler_poetry)
        awaitLoad { again.adapter!!.itemCount > 0 }
        assertEquals(20, again.adapter!!.itemCount)
    }

    @Test
    fun failedFirstLoadShowsTheTip() {
        // With no server at all, the tip must appear, no dialog may stay open, and the list must
        // stay empty.
        val list = openPoetryTab(false)
        awaitLoad { "加载失败！" in shown() }
        assertTrue("加载失败！" in shown())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertEquals(0, list.adapter!!.itemCount)
    }
}
