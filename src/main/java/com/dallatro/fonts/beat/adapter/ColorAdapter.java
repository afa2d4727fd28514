/*
 * Shows a list of colours as tinted swatches and marks one position as selected with a visible
 * overlay.
 */
package com.dallatro.fonts.beat.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallatro.fonts.beat.R;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Index into the data list; it defaults to 0 through the one-argument constructor.
     */
    private int selected;

    public ColorAdapter(List<Integer> data) {
        this(data, 0);
    }

    public ColorAdapter(List<Integer> data, int selected) {
        super(R.layout.item_color, data);
        this.selected = selected;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setVisible(R.id.iv_item1, this.selected == getItemPosition(item));
        ImageView imageView = holder.getView(R.id.iv_item2);
        imageView.setColorFilter(item);
    }

    /**
     * Both the old and the new positions are rebound, so the mark moves without redrawing the
     * whole list.
     */
    public void setSelected(int position) {
        if (this.selected == position) return;
        int old = this.selected;
        this.selected = position;
        notifyItemChanged(old);
        notifyItemChanged(selected);
    }

}
