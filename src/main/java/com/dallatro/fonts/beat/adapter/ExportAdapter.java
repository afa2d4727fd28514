/*
 * Lays out an ExportModel's content in the model's grid, one page at a time, taking text style,
 * colour, size, grid image and tint from the model. The character list is built once in the
 * constructor, so later content changes in the model do not reach it. reset returns to page one,
 * and nextPage and prevPage report whether a further step exists.
 */
package com.dallatro.fonts.beat.adapter;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallatro.fonts.beat.R;
import com.dallatro.fonts.beat.util.ResourceLists;
import com.dallatro.fonts.beat.entity.ExportModel;

import java.util.ArrayList;
import java.util.List;

public class ExportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Filled once from the model's content and never cleared, so the page count stays fixed.
     */
    private final List<Character> characters = new ArrayList<>();
    private final Typeface typeface;
    private final ExportModel model;
    private final int cellSize;
    private int pageCount;
    private int pageIndex;

    public ExportAdapter(Typeface typeface, ExportModel model, int cellSize) {
        // One key per cell, so getItemCount is the number of cells on a page.
        super(R.layout.item_calligraphy, ResourceLists.createGridKeys(model.getColumn(), model.getRow()));
        this.typeface = typeface;
        this.model = model;
        this.cellSize = cellSize;
        buildCharacters();
    }

    private void buildCharacters() {
        // Line breaks are dropped, so the text fills the cells continuously. For example, "ab\ncd"
        // gives four characters.
        for (char c : model.getContent().replace("\n", "").toCharArray()) {
            characters.add(c);
        }
        updatePageCount();
    }

    /**
     * Rounds up: 45 characters in 20 cells makes 3 pages. Empty content counts as one page.
     */
    private void updatePageCount() {
        if (characters != null && characters.size() > 0) {
            pageCount = characters.size() / getItemCount();
            if (characters.size() % getItemCount() > 0) {
                pageCount++;
            }
        } else {
            pageCount = 1;
        }
        this.pageIndex = 0;
    }

    public void reset() {
        this.pageIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = lp.height = cellSize;
        holder.itemView.setLayoutParams(lp);
        // Cell position plus a full page of cells per earlier page: with 20 cells on pageIndex 2,
        // position 4 maps to character 44.
        int index = getItemPosition(item) + getItemCount() * pageIndex;
        TextView textView = holder.getView(R.id.tv_item);
        if (characters != null && characters.size() > index) {
            textView.setTypeface(Typeface.create(typeface, model.getTypefaceStyle()));
            textView.setTextColor(model.getTextColor());
            textView.setTextSize(model.getTextSize());
            textView.setText(characters.get(index).toString());
        } else {
            // A reused cell past the last character is blanked so it does not keep text from an
            // earlier page.
            textView.setText("");
        }
        ImageView imageView = holder.getView(R.id.iv_item);
        imageView.setImageResource(model.getGrid());
        imageView.setColorFilter(model.getGridColor());
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNumber() {
        return pageIndex + 1;
    }

    /**
     * With 3 pages, 0→1 returns true and 1→2 returns false, meaning the last page was reached.
     */
    public boolean nextPage() {
        this.pageIndex++;
        notifyDataSetChanged();
        return this.pageIndex < pageCount - 1;
    }

    public boolean prevPage() {
        this.pageIndex--;
        notifyDataSetChanged();
        return this.pageIndex > 0;
    }

}
