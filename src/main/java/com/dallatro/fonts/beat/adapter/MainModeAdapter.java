/*
 * Lists font modes by title, each shown in its own font, which is loaded from the app's assets on
 * a separate thread per bind.
 */
package com.dallatro.fonts.beat.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dallatro.fonts.beat.R;
import com.dallatro.fonts.beat.entity.MainMode;

import java.util.List;

public class MainModeAdapter extends BaseQuickAdapter<MainMode, BaseViewHolder> {

    public MainModeAdapter(List<MainMode> data) {
        super(R.layout.item_main, data);

    }

    private void loadFont(MainMode item, TextView view) {
        // Runs on the background thread. The Typeface is applied on the UI thread through
        // view.post.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), item.getPath());
        // A view rebound to another item meanwhile is left to that item's own load.
        view.post(() -> {
            if (view.getTag() == item) view.setTypeface(typeface);
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, MainMode item) {
        TextView textView = holder.getView(R.id.tv_item1);
        textView.setText(item.getTitle());
        // The tag records which item the view currently shows, and loadFont checks it by identity
        // before applying the font.
        textView.setTag(item);
        new Thread(() -> loadFont(item, textView)).start();
        holder.setText(R.id.tv_item2, item.getTitle());
    }
}
