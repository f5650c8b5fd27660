/*
 * Holds the items of one line together with running totals that FlexLayout reads and later
 * overrides. Adding an item grows mainSize by that item's main extent including margins. It also
 * raises crossSize to the largest cross extent seen so far. Items added through addItemAt at index
 * 0 make the totals the same as appending, because only sums and maxima are kept.
 */
package zalravik.erudit_words_from_words.classes.flex;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class FlexLine {
    @SuppressWarnings("FieldCanBeLocal")
    private final FlexContainer container;
    private final List<FlexItem> items = new ArrayList<>();
    private int crossSize;
    private int mainOffset;
    private int mainSize;
    private int crossOffset;

    public FlexLine(FlexContainer container) {
        this.container = container;
        this.crossOffset = 0;
        this.mainOffset = 0;
    }

    public int getCrossOffset() {
        return crossOffset;
    }

    public void setCrossOffset(int crossOffset) {
        this.crossOffset = crossOffset;
    }

    public void addItemAt(int index, FlexItem item) {
        this.items.add(index, item);
        // Adding items of widths 50 and 70 with no margins and heights 20 and 30 gives a main size
        // of 120 and a cross size of 30.
        this.mainSize += (item.getMainSize() + item.getMainMargin());
        this.crossSize = Math.max(crossSize, item.getCrossSize() + item.getCrossMargin());
    }

    public void addItem(FlexItem item) {
        addItemAt(items.size(), item);
    }

    public int getCrossSize() {
        return crossSize;
    }

    public boolean canFit(FlexItem item) {
        // An item fits while the new total stays within container.getStart(); reaching the limit
        // exactly still fits.
        return ((mainSize + item.getMainSize() + item.getMainMargin()) <= container.getStart());
    }

    public void setMainOffset(int mainOffset) {
        this.mainOffset = mainOffset;
    }

    public int getMainSize() {
        return mainSize;
    }

    public void setCrossSize(int crossSize) {
        this.crossSize = crossSize;
    }

    public int getMainOffset() {
        return mainOffset;
    }

    public void setMainSize(int mainSize) {
        this.mainSize = mainSize;
    }

    public List<FlexItem> getItems() {
        return items;
    }

    public int getStartOffset() {
        // In horizontal mode the start offset is mainOffset and the end offset is crossOffset;
        // vertical mode swaps them.
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? mainOffset : crossOffset;
    }

    public int getEndOffset() {
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? crossOffset : mainOffset;
    }
}
