/*
 * Holds the settings that FlexLine, FlexItem and FlexLayout read during layout: direction,
 * wrapping, right-to-left order, default gravity, default flex weight and four edge values.
 * Setters normalise their input, so direction and rtl hold only 0 or 1 and flexGrow is never
 * negative. Edge values are stored as they are set, and the getters swap main and cross values
 * when the direction is vertical.
 */
package zalravik.erudit_words_from_words.classes.flex;

import android.view.Gravity;

public class FlexContainer {
    public static final int VERTICAL = 1;
    /**
     * RTL has the same value as VERTICAL; the rtl field holds only RTL or HORIZONTAL (0).
     */
    public static final int RTL = 1;
    public static final int HORIZONTAL = 0;
    private int direction = HORIZONTAL;
    private boolean wrap;
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int mainStart;
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int mainEnd;
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int crossStart;
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int crossEnd;
    private boolean fitContent = false;
    private float flexGrow = 0.0f;
    private int defaultGravity = Gravity.TOP | Gravity.LEFT;
    private int rtl = HORIZONTAL;

    public FlexContainer() {
        // The constructor overrides the field initialisers: gravity becomes NO_GRAVITY, so
        // FlexLayout falls back to LEFT and TOP, and wrapping is switched on.
        setDirection(HORIZONTAL);
        setFitContent(false);
        setFlexGrow(0.0f);
        setDefaultGravity(Gravity.NO_GRAVITY);
        setRtl(HORIZONTAL);
        setWrap(true);
    }

    public int getDirection() {
        return direction;
    }

    public void setFlexGrow(float flexGrow) {
        // Negative weights are clamped to 0. FlexLayout uses this weight for any item whose own
        // flexGrow is negative.
        this.flexGrow = Math.max(0.0f, flexGrow);
    }

    public void setDirection(int direction) {
        // Any value other than VERTICAL is stored as HORIZONTAL.
        this.direction = direction == VERTICAL ? direction : HORIZONTAL;
    }

    public void setFitContent(boolean fitContent) {
        this.fitContent = fitContent;
    }

    public void setDefaultGravity(int defaultGravity) {
        this.defaultGravity = defaultGravity;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public boolean isFitContent() {
        return fitContent;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public void setRtl(int rtl) {
        this.rtl = rtl == RTL ? rtl : HORIZONTAL;
    }

    public int getDefaultGravity() {
        return defaultGravity;
    }

    public void setMainStart(int mainStart) {
        this.mainStart = mainStart;
    }

    public int getRtl() {
        return rtl;
    }

    public void setMainEnd(int mainEnd) {
        this.mainEnd = mainEnd;
    }

    /**
     * FlexLine.canFit uses this as the main-axis limit for wrapping; in vertical mode it returns
     * mainEnd.
     */
    public int getStart() {
        return (direction == HORIZONTAL)
                ? mainStart : mainEnd;
    }

    public void setCrossStart(int crossStart) {
        this.crossStart = crossStart;
    }

    public int getEnd() {
        return (direction == HORIZONTAL)
                ? mainEnd : mainStart;
    }

    public void setCrossEnd(int crossEnd) {
        this.crossEnd = crossEnd;
    }

    public boolean isWrap() {
        return wrap;
    }

    public int getCrossStart() {
        return (direction == HORIZONTAL)
                ? crossStart : crossEnd;
    }

    public int getCrossEnd() {
        return (direction == HORIZONTAL)
                ? crossEnd : crossStart;
    }
}
