/*
 * Shows the settings tab as a vertical list built from four icon resources, with each row's
 * position mapped to a destination. Rows 0 and 1 open the feedback and about-us screens. Rows 2
 * and 3 open PrivacyActivity with type 0 and type 1. Type 1 has no branch of its own there, so it
 * falls through to the user agreement page.
 */
package com.dallatro.fonts.beat.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.activity.AboutUsActivity
import com.dallatro.fonts.beat.activity.FeedbackActivity
import com.dallatro.fonts.beat.activity.PrivacyActivity
import com.dallatro.fonts.beat.adapter.MineAdapter
import com.dallatro.fonts.beat.ui.BaseFragment
import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {

    override fun initData() {
        super.initData()
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("我的")

        // The order of these icons has to match the positions handled in the click handler below:
        // adding, removing or reordering an icon shifts which screen each row opens.
        val list = arrayListOf<Int>()
        list.add(R.mipmap.icon_set_feedback)
        list.add(R.mipmap.icon_set_about_us)
        list.add(R.mipmap.icon_set_privacy_policy)
        list.add(R.mipmap.icon_set_user_agreement)

        val adapter = MineAdapter(list)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> requireActivity().startActivity<FeedbackActivity>()
                1 -> requireActivity().startActivity<AboutUsActivity>()
                2 -> PrivacyActivity.start(requireContext(), 0)
                // PrivacyActivity sends type 1 to its else branch, which loads
                // user_agreement.html.
                3 -> PrivacyActivity.start(requireContext(), 1)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_mine).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_mine).adapter = adapter
    }

    override fun getLayoutId() = R.layout.activity_mine
}
