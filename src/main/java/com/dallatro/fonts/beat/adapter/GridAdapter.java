/*
 * Shows a list of grid images and marks one position as selected with a visible overlay.
 */
package com.dallatro.fonts.beat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallatro.fonts.beat.R;

import java.util.List;

public class GridAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selected;
    public GridAdapter(List<Integer> data) {
        super(R.layout.item_grid, data);
        // Starts at index 3, so the data list needs at least four items for the mark to show.
        selected = 3;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_item2, item);
        holder.setVisible(R.id.iv_item1, this.selected == getItemPosition(item));
    }

    /**
     * Rebinds only the old and new positions.
     */
    public void setSelected(int position){
        if(position==this.selected)return;
        int old=this.selected;
        this.selected=position;
        notifyItemChanged(old);
        notifyItemChanged(selected);
    }
}
