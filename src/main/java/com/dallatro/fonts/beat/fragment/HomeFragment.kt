/*
 * Builds a three-column grid with one entry for each file in the assets "fonts" folder. A tap does
 * not open anything directly. It stores the tapped item in model and calls showAd from
 * ListFragment. loadData later opens CalligraphyActivity with whatever model holds at that moment,
 * so the tap has to happen before loadData runs for the right font to be sent. initData triggers
 * the listing.
 */
package com.dallatro.fonts.beat.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.activity.CalligraphyActivity
import com.dallatro.fonts.beat.ads.ListFragment
import com.dallatro.fonts.beat.adapter.MainModeAdapter
import com.dallatro.fonts.beat.entity.MainMode
import com.dallatro.fonts.beat.util.GridSpaceItemDecoration
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.jetbrains.anko.startActivity

class HomeFragment : ListFragment() {

    /**
     * Stays null until an item is tapped, and loadData passes it on even when it is null.
     */
    private var model: MainMode? = null

    private fun loadFonts() {
        val list = arrayListOf<MainMode>()
        // The !! asserts that listing the "fonts" asset folder returned an array and not null.
        context.assets.list("fonts")!!.forEach {
            // the title is the font file name without its extension
            val suffix = it.indexOf(".")
            // indexOf finds the first dot, so "华康POP.ttc" gives the title "华康POP" and the path
            // "fonts/华康POP.ttc".
            val title = it.substring(0, suffix)
            val path = "fonts/$it"
            list.add(MainMode(title, path))
        }
        val adapter = MainModeAdapter(list)
        adapter.setOnItemClickListener { _, _, position ->
            model = adapter.getItem(position)
            // The tapped font is saved first because loadData reads model to build its launch
            // extras.
            showAd()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_main).layoutManager =
            GridLayoutManager(requireContext(), 3)
        // This is a three-column grid. The two spacing values are computed by QMUIDisplayHelper.dp2px from 18 and 14
        // against the activity.
        requireView().findViewById<RecyclerView>(R.id.recycler_main).addItemDecoration(
            GridSpaceItemDecoration(
                3, QMUIDisplayHelper.dp2px(activity, 18),
                QMUIDisplayHelper.dp2px(activity, 14)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_main).adapter = adapter
    }

    override fun initData() {
        super.initData()
        loadFonts()
    }

    override fun loadData() {
        super.loadData()
        // Posting to the view's queue runs the launch on the main thread after the current
        // callback returns.
        requireView().findViewById<RecyclerView>(R.id.recycler_main).post {
            requireActivity().startActivity<CalligraphyActivity>("model" to model)
        }
    }

    override fun getLayoutId() = R.layout.fragment_home
}
