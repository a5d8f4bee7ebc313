/*
 * Lays out a set of popup characters in a grid of one or two rows, tracks which cell a pointer is
 * over and reports the chosen label. setItems fills the cells back to front, padding unused cells
 * at the start with spaces. show then anchors the grid, moves the first item to the cell under the
 * anchor and selects it, and later selectAt calls follow the pointer. Positions are measured from
 * the origin passed to show, offset by the view's left and top padding.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.controller.DrawableManager;

public class PopupKeyboard {

    private GridView gridView;
    private LayoutInflater inflater;
    private Context context;

    private PopupGridAdapter adapter;

    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int rows;
    private int cellCount;
    private int itemCount;
    private CharSequence[] labels;
    private int selectedIndex;
    private int minOffset;

    private int originX;
    private int originY;

    private int anchorX;
    private int anchorY;

    public PopupKeyboard(Context context, String demName) {
        this.context = context;
        // Lower bound for the row split in indexAt, derived from display density.
        minOffset = 3 - (int) AppConstants.density;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView = (GridView) inflater.inflate(R.layout.popup_gridview, null);
        setBackground(demName);
    }

    public void setBackground(String demName) {
        DrawableManager.INSTANCE.createForNinePatchBackground(gridView, demName);
    }

    public void setItems(CharSequence[] items, int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        itemCount = items.length;
        // Five items give two rows of three columns and six cells.
        rows = (itemCount > 4 ? 2 : 1);
        columns = (itemCount > 4) ? ((itemCount + 1) >> 1) : itemCount;
        cellCount = rows * columns;
        labels = new CharSequence[cellCount];

        for (int i = 0; i < itemCount; i++) {
            // Items fill from the last cell backwards, so with five items cells 5 down to 1 hold
            // items 0 to 4 and cell 0 is a space pad.
            labels[cellCount - 1 - i] = items[i];
        }
        for (int j = 0; j < cellCount - itemCount; j++) {
            labels[j] = String.valueOf(' ');
        }
        gridView.setNumColumns(columns);

        if (adapter == null) {
            adapter = new PopupGridAdapter(context, labels, cellWidth, cellHeight);
            gridView.setAdapter(adapter);
        } else {
            adapter.setItems(labels, cellWidth, cellHeight);
        }
    }

    public void show(int originX, int originY, int anchorX, int anchorY) {
        this.originX = originX + getLeftPadding();
        this.originY = originY + getTopPadding();
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        // The half-cell shift makes the lookup use the anchor's center point.
        int idx = indexAt(anchorX + cellWidth / 2, anchorY);
        // Swaps the first item, held in the last cell, into the cell under the anchor, so it is
        // the one preselected.
        if (idx != cellCount - 1) {
            CharSequence temp = labels[idx];
            labels[idx] = labels[cellCount - 1];
            labels[cellCount - 1] = temp;
        }
        select(idx);
    }

    private int indexAt(int pointX, int pointY) {
        int idx = -1;
        // The column is the first boundary past the point: with originX 10, cellWidth 40 and three
        // columns, x 45 gives column 0 and x 95 falls through to the last column.
        for (int i = 1; i < columns; ++i) {
            if (pointX < originX + cellWidth * i) {
                idx = i - 1;
                break;
            }
        }
        if (idx < 0) {
            idx = columns - 1;
        }
        // In a two-row grid, a point below anchorY minus one cell height, or below minOffset if
        // that is larger, lands in the bottom row.
        if (rows > 1 && pointY > Math.max(anchorY - cellHeight, minOffset)) {
            idx += columns;
        }
        return idx;
    }

    private void select(int index) {
        // Padding cells cannot be selected; pointing at one keeps the previous selection.
        if (index >= cellCount - itemCount) {
            adapter.setSelectedPosition(index);
            selectedIndex = index;
        }
    }

    public String getSelectedLabel() {
        return labels[selectedIndex].toString();
    }

    public void selectAt(int pointX, int pointY) {
        select(indexAt(pointX, pointY));
    }

    public GridView getGridView() {
        return gridView;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getHorizontalPadding() {
        return gridView.getPaddingLeft() + gridView.getPaddingRight();
    }

    public int getLeftPadding() {
        return gridView.getPaddingLeft();
    }

    public int getTopPadding() {
        return gridView.getPaddingTop();
    }

    public int getVerticalPadding() {
        return gridView.getPaddingTop() + gridView.getPaddingBottom();
    }
}
