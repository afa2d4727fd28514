/*
 * Lists poems with title, writer and content in three text views.
 */
package com.dallatro.fonts.beat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallatro.fonts.beat.R;
import com.dallatro.fonts.beat.entity.PoetryModel;

import java.util.List;

public class PoetryAdapter extends BaseQuickAdapter<PoetryModel.ResultModel, BaseViewHolder> {
    public PoetryAdapter(List<PoetryModel.ResultModel> data) {
        super(R.layout.item_poetry, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PoetryModel.ResultModel item) {
        holder.setText(R.id.tv_item1, item.getTitle());
        // The writer 佚名 (anonymous) is shown as empty text.
        holder.setText(R.id.tv_item2, item.getWriter().equals("佚名") ? "" : item.getWriter());
        holder.setText(R.id.tv_item3, item.getContent());
    }
}
