/*
 * Hosts the app's three main pages in a non-swipeable view pager driven by a tab segment, with an
 * optional banner ad. initViews builds the tabs first and then the pages. setupWithViewPager is
 * passed false, so the tabs built by hand are kept instead of being replaced by adapter titles.
 * The banner, and the only loadAd call here, run only when AppSettings.adDisabled is false.
 */
package com.dallatro.fonts.beat.activity

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ads.AppSettings
import com.dallatro.fonts.beat.ads.BaseActivity
import com.dallatro.fonts.beat.ads.BannerAdManager
import com.dallatro.fonts.beat.adapter.FragmentPageAdapter
import com.dallatro.fonts.beat.fragment.HomeFragment
import com.dallatro.fonts.beat.fragment.MineFragment
import com.dallatro.fonts.beat.fragment.PoetryFragment
import com.dallatro.fonts.beat.ui.BaseFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Reuses the shared builder and overwrites icons, text and colours on each call. Each tab gets
     * these values plus the builder-wide settings made in setupTabs.
     */
    private fun buildTab(
        builder: QMUITabBuilder,
        normalDrawableId: Int,
        selectedDrawableId: Int,
        text: String
    ): QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalDrawableId))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedDrawableId))
        builder.setText(text)
        // The normal colour is grey and the selected colour is black.
        builder.setColor(Color.parseColor("#4E4E4E"), Color.parseColor("#000000"))
        return builder.build(this)
    }

    private fun setupPages() {
        val fragments = ArrayList<BaseFragment>()
        fragments.add(HomeFragment())
        fragments.add(PoetryFragment())
        fragments.add(MineFragment())
        val pagerAdapter = FragmentPageAdapter(supportFragmentManager, fragments)
        findViewById<QMUIViewPager>(R.id.pager).adapter = pagerAdapter
        // Setting the offscreen limit to the page count keeps all three fragments alive instead of
        // recreating them when tabs switch.
        findViewById<QMUIViewPager>(R.id.pager).offscreenPageLimit = fragments.size
        // Swiping is off, so pages change only through the tabs.
        findViewById<QMUIViewPager>(R.id.pager).setSwipeable(false)
        findViewById<QMUITabSegment>(R.id.tab_segment).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pager), false)
    }

    private fun setupTabs() {
        val builder = findViewById<QMUITabSegment>(R.id.tab_segment).tabBuilder()
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
        builder.setDynamicChangeIconColor(false)
        builder.skinChangeWithTintColor(false)
        // Equal text sizes, no icon tinting and a scale of 1 keep selected tabs the same size,
        // changing only their drawable and colour.
        builder.setSelectedIconScale(1f)
        findViewById<QMUITabSegment>(R.id.tab_segment).addTab(
            buildTab(
                builder, R.mipmap.tab1_normal, R.mipmap.tab1_select, "首页"
            )
        )
        findViewById<QMUITabSegment>(R.id.tab_segment).addTab(
            buildTab(
                builder, R.mipmap.tab2_normal, R.mipmap.tab2_select, "古诗词"
            )
        )
        findViewById<QMUITabSegment>(R.id.tab_segment).addTab(
            buildTab(
                builder, R.mipmap.tabme_normal, R.mipmap.tabme_select, "我的"
            )
        )
        // Refreshes the segment so it shows the three tabs added above.
        findViewById<QMUITabSegment>(R.id.tab_segment).notifyDataChanged()
    }

    private fun initTabsAndPages() {
        setupTabs()
        setupPages()
    }

    private fun setupBanner() {
        if (AppSettings.adDisabled) {
            return
        }

        val bannerManager = BannerAdManager.getInstance()
        bannerManager.attach(this)
        // The shared banner manager is bound to this activity, with auto refresh off, before its
        // container is attached.
        bannerManager.setAutoRefresh(false)
        bannerManager.attachContainer(findViewById(R.id.banner_container))

        loadAd()
    }


    override fun initViews() {
        // Applies the fade animations to the transition into this activity.
        overridePendingTransition(
            R.anim.fade_in, R.anim.fade_out
        )

        initTabsAndPages()
        setupBanner()
    }

}
