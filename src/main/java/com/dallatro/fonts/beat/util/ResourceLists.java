/*
 * Static UI lookup data: six colours and six grid icon resource ids, each list filled on its first
 * request and shared afterwards. Grid key strings are built from row and column numbers.
 */
package com.dallatro.fonts.beat.util;

import android.graphics.Color;

import com.dallatro.fonts.beat.R;

import java.util.ArrayList;
import java.util.List;

public class ResourceLists {

    /**
     * One list shared by every caller of getIconResIds(), so changes a caller makes to it are seen
     * by later callers.
     */
    private static final ArrayList<Integer> iconList;
    private static final ArrayList<Integer> colorList;

    static {
        iconList = new ArrayList<>();
        colorList = new ArrayList<>();
    }

    public static ArrayList<Integer> getColors() {
        // Filled only when empty, so a caller that clears the returned list causes a refill on the
        // next call.
        if (colorList.isEmpty()) {
            colorList.add(Color.WHITE);
            colorList.add(Color.BLACK);
            colorList.add(Color.RED);
            colorList.add(Color.parseColor("#0066DB"));
            colorList.add(Color.parseColor("#1B8061"));
            colorList.add(Color.parseColor("#707171"));
        }
        return colorList;
    }

    public static ArrayList<Integer> getIconResIds() {
        if (iconList.isEmpty()) {
            iconList.add(R.mipmap.ic_grid01);
            iconList.add(R.mipmap.ic_grid02);
            iconList.add(R.mipmap.ic_grid03);
            iconList.add(R.mipmap.ic_grid04);
            iconList.add(R.mipmap.ic_grid05);
            iconList.add(R.mipmap.ic_grid06);
        }
        return iconList;
    }

    public static List<String> createGridKeys(int rows, int columns) {
        List<String> gridKeys = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Keys are the row number followed by the column number with no separator, in
                // row-major order: row 1, column 2 gives "12".
                gridKeys.add(row + "" + column);
            }
        }
        return gridKeys;
    }

}
