/*
 * Shows a character list one page at a time in a column × row grid of square cells, each with a
 * tinted grid image behind the text. Setters store a value and redraw. setGrid always rebuilds the
 * key list and recounts pages, and setCellSize and setTextSize do so when their value changes,
 * which returns the view to the first page. Callers step through pages with nextPage and prevPage,
 * using their return values to know whether a further step exists.
 */
package com.dallatro.fonts.beat.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallatro.fonts.beat.R;
import com.dallatro.fonts.beat.util.ResourceLists;

import java.util.List;

/**
 * Shows one page of characters in a column × row grid. Each data item is a grid key, and the
 * character in a cell is getItemPosition(item) plus one page of cells per pageIndex.
 */
public class CalligraphyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final Typeface typeface;
    private List<Character> characters;
    private int textColor = Color.BLACK;
    /**
     * A Typeface style constant, applied over the base typeface on every bind through
     * Typeface.create.
     */
    private int textStyle = Typeface.NORMAL;
    /**
     * Passed to TextView.setTextSize(float), which reads it in scaled pixels.
     */
    private int textSize = 16;
    private int gridColor = Color.RED;
    /**
     * A drawable resource id that every cell shows, tinted with gridColor through setColorFilter.
     */
    private int gridRes = R.mipmap.ic_calligraphy04;
    private int cellSize;
    private int column;
    private int row;
    /**
     * Zero-based; getPageNumber reports it plus one, and updatePageCount sets it back to 0.
     */
    private int pageIndex = 0;
    private int pageCount = 1;

    public CalligraphyAdapter(Typeface typeface, int cellSize, int column, int row) {
        // The data list holds one key per cell, so getItemCount is the number of cells on a page.
        super(R.layout.item_calligraphy, ResourceLists.createGridKeys(column, row));
        this.typeface = typeface;
        this.cellSize = cellSize;
        this.column = column;
        this.row = row;
    }

    /**
     * setList must run before updatePageCount, because the page count divides by the item count of
     * the new grid.
     */
    private void refreshGrid() {
        setList(ResourceLists.createGridKeys(column, row));
        updatePageCount();
        notifyDataSetChanged();
    }

    /**
     * Rounds up: 45 characters in 20 cells gives 45 / 20 = 2 with remainder 5, so 3 pages. A null
     * or empty list counts as one page.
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

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // The size is reapplied on every bind, so a new cellSize reaches each cell once it is
        // redrawn.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = lp.height = cellSize;
        holder.itemView.setLayoutParams(lp);
        // With 20 cells on pageIndex 1, getItemPosition(item) 3 maps to character 23.
        int index = getItemPosition(item) + getItemCount() * pageIndex;
        TextView textView = holder.getView(R.id.tv_item);
        // Cells past the last character skip the text styling and are blanked, as a reused cell
        // may still hold an earlier page's character. The grid image below is set for every cell.
        if (characters != null && characters.size() > index) {
            textView.setTypeface(Typeface.create(typeface, textStyle));
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setText(characters.get(index).toString());
        } else {
            textView.setText("");
        }
        ImageView imageView = holder.getView(R.id.iv_item);
        imageView.setImageResource(gridRes);
        imageView.setColorFilter(gridColor);
    }

    public int getColumn() {
        return column;
    }


    public int getPageCount() {
        return pageCount;
    }

    public int getPageNumber() {
        return pageIndex + 1;
    }

    public int getGridRes() {
        return gridRes;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getRow() {
        return row;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * Returns whether a page remains after the new one: with 3 pages, 0→1 gives 1 < 2, true, and
     * 1→2 gives false.
     */
    public boolean nextPage() {
        this.pageIndex++;
        notifyDataSetChanged();
        return this.pageIndex < pageCount - 1;
    }

    /**
     * Returns whether a page remains before the new one, so it is false once index 0 is reached.
     */
    public boolean prevPage() {
        this.pageIndex--;
        notifyDataSetChanged();
        return this.pageIndex > 0;
    }

    /**
     * Any new list sends the view back to the first page. A null list blanks every cell and counts
     * as one page.
     */
    public void setCharacters(List<Character> characters) {
        this.characters = characters;
        updatePageCount();
        notifyDataSetChanged();
    }

    public void setGrid(int column, int row) {
        this.column = column;
        this.row = row;
        refreshGrid();
    }

    public void setGridRes(int res) {
        this.gridRes = res;
        notifyDataSetChanged();
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        notifyDataSetChanged();
    }

    public void setCellSize(int cellSize, int column, int row) {
        // An unchanged cellSize returns before column and row are stored, so the grid is not
        // rebuilt.
        if (this.cellSize == cellSize) return;
        this.cellSize = cellSize;
        this.column = column;
        this.row = row;
        refreshGrid();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    public void setTextSize(int textSize, int cellSize, int column, int row) {
        // An unchanged textSize returns before cellSize, column and row are stored.
        if (this.textSize == textSize) return;
        this.textSize = textSize;
        this.cellSize = cellSize;
        this.column = column;
        this.row = row;
        refreshGrid();
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        notifyDataSetChanged();
    }
}
