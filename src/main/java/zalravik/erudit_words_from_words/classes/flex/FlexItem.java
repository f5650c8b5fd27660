/*
 * Wraps one View together with its size, margins, position, gravity, flex weight and line-break
 * flag for FlexLayout. The mainSize field holds the horizontal extent and crossSize the vertical
 * one. The main and cross accessors swap them according to the container's direction, so layout
 * code can work in axis terms. The direction is read on every call, so changing the container's
 * direction changes what those accessors return.
 */
package zalravik.erudit_words_from_words.classes.flex;

import android.view.Gravity;
import android.view.View;

@SuppressWarnings("WeakerAccess")
public class FlexItem {
    private final View view;
    private final FlexContainer container;
    private int marginBottom;
    private int crossSize;
    private int mainSize;
    private int marginTop;
    private int marginLeft;
    private int marginRight;
    private int leftPos;
    private float flexGrow;
    private int gravity;
    private int topPos;
    private boolean breakBefore;

    public FlexItem(FlexContainer container, View view) {
        this.container = container;
        this.view = view;
    }

    public int getMainSize() {
        // In vertical mode the main axis is vertical, and that extent is stored in crossSize.
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? mainSize : crossSize;
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
    }

    public void setMainSize(int size) {
        if (container.getDirection() == FlexContainer.HORIZONTAL) {
            mainSize = size;
        } else {
            crossSize = size;
        }
    }

    public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    public int getMainMargin() {
        // With margins (4, 2, 6, 3), the main margin is 10 in horizontal mode and 5 in vertical
        // mode.
        return (container.getDirection() == FlexContainer.HORIZONTAL
                ? marginLeft + marginRight : marginTop + marginBottom);
    }

    public void setCrossSize(int size) {
        if (container.getDirection() == FlexContainer.HORIZONTAL) {
            crossSize = size;
        } else {
            mainSize = size;
        }
    }

    public int getCrossSize() {
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? crossSize : mainSize;
    }

    public void setLeftPos(int leftPos) {
        this.leftPos = leftPos;
    }

    public int getCrossMargin() {
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? marginTop + marginBottom : marginLeft + marginRight;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    /**
     * The Fixed setters and Raw getters write and read the fields directly, ignoring direction.
     */
    public void setMainSizeFixed(int mainSize) {
        this.mainSize = mainSize;
    }

    public void setCrossSizeFixed(int crossSize) {
        this.crossSize = crossSize;
    }

    public boolean isFlexible() {
        // The default weight of 0 counts as flexible; only a negative weight makes
        // FlexLayout.itemSize use the container's weight instead.
        return (flexGrow >= 0.0f);
    }

    public int getLeftPos() {
        return leftPos;
    }

    public void setTopPos(int topPos) {
        this.topPos = topPos;
    }

    public boolean hasGravity() {
        // An unset gravity is 0, which equals NO_GRAVITY, so the container's default gravity
        // applies.
        return gravity != Gravity.NO_GRAVITY;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isBreakBefore() {
        return breakBefore;
    }

    public View getView() {
        return view;
    }

    public int getMainSizeRaw() {
        return mainSize;
    }

    public int getCrossSizeRaw() {
        return crossSize;
    }

    public int getLeftOrTop() {
        // leftPos and topPos are stored as set; in horizontal mode leftPos is the position along
        // the main axis.
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? leftPos : topPos;
    }

    public int getTopOrLeft() {
        return container.getDirection() == FlexContainer.HORIZONTAL
                ? topPos : leftPos;
    }

    /**
     * A set break flag starts a new line in splitIntoLines even when wrapping is off.
     */
    public void setBreakBefore(boolean breakBefore) {
        this.breakBefore = breakBefore;
    }
}
