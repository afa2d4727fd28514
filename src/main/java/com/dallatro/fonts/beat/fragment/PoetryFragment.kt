/*
 * Fetches poems 20 at a time from a web endpoint with RxHttp, parses each response into a
 * PoetryModel and appends its result list to the adapter. initData makes the first request behind
 * a loading dialog, with no pull action. After that, each bottom-edge pull calls loadNextPage,
 * which advances page and passes the pull action along, so the response handlers can finish that
 * pull instead of dismissing the dialog. RxLife.toMain delivers the results on the main thread and
 * ties the subscription to this fragment. Tapping a poem opens CalligraphyActivity with one fixed
 * font and that poem's content.
 */
package com.dallatro.fonts.beat.fragment

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.rxjava.rxlife.RxLife
import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.activity.CalligraphyActivity
import com.dallatro.fonts.beat.adapter.PoetryAdapter
import com.dallatro.fonts.beat.entity.MainMode
import com.dallatro.fonts.beat.entity.PoetryModel
import com.dallatro.fonts.beat.ui.BaseFragment
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity

class PoetryFragment : BaseFragment() {

    /**
     * Created in initData before the first request, and the load callbacks only ever append to it.
     */
    private lateinit var adapter: PoetryAdapter
    /**
     * This is sent as the "page" query value. It starts at 1 and is incremented before each pull
     * load, so the first pull asks for page 2; a failed pull takes it back.
     */
    private var page: Int = 1

    private fun loadPoetry(pullAction: QMUIPullLayout.PullAction?) {
        // The count of 20 is fixed in the URL, and only the page value changes between requests.
        RxHttp.get("http://poetry.apiopen.top/poetry?count=20")
            .add("page", page.toString())
            .asClass(PoetryModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                val data = it.result
                adapter.addData(data)
                // A pull load ends its pull indicator and returns early, because no loading dialog
                // was shown for it.
                if (pullAction != null) {
                    requireView().findViewById<QMUIPullLayout>(R.id.pullLayout).finishActionRun(pullAction)
                    return@subscribe
                }
                dismissLoadingDialog()
            }, {
                showTipDialog(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "加载失败！")
                if (pullAction != null) {
                    // The failed page is asked for again on the next pull.
                    page--
                    requireView().findViewById<QMUIPullLayout>(R.id.pullLayout).finishActionRun(pullAction)
                    return@subscribe
                }
                dismissLoadingDialog()
            })
    }

    /**
     * Example: the first load requests page 1, so the first pull requests 2. If that pull fails,
     * page drops back to 1, and the next pull requests 2 again.
     */
    private fun loadNextPage(pullAction: QMUIPullLayout.PullAction?) {
        page++
        loadPoetry(pullAction)
    }

    override fun initData() {
        super.initData()
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("古诗文集")
        adapter = PoetryAdapter(arrayListOf())

        adapter.setOnItemClickListener { _, _, position ->
            val model = adapter.getItem(position)
            // Every poem opens with the same font asset, whichever item was tapped, and only the
            // content extra comes from the item.
            requireActivity().startActivity<CalligraphyActivity>(
                "model" to MainMode("华康POP", "fonts/华康POP.ttc"),
                "content" to model.content
            )
        }

        // The override makes rows created by default fill the list's width and wrap their
        // content's height.
        requireView().findViewById<RecyclerView>(R.id.recycler_poetry).layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_poetry).adapter = adapter
        requireView().findViewById<QMUIPullLayout>(R.id.pullLayout)
            .setActionListener { action ->
                if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    loadNextPage(action)
                }
            }
        // The first page has no pull action, so its result handlers dismiss this dialog.
        showLoadingDialog("")
        loadPoetry(null)
    }

    override fun getLayoutId() = R.layout.fragment_poetry
}
