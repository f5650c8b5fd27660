/*
 * A ViewGroup that wraps its visible children into rows using the flex engine and places them at
 * the offsets that engine computes. onMeasure and onLayout each rebuild the lines through
 * buildLines on the one shared FlexContainer, so both passes see the same split for the same
 * width. Only onLayout then runs alignLines against the final bounds. buildLines reads measured
 * sizes, so children must be measured before it runs.
 */
package zalravik.erudit_words_from_words.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import zalravik.erudit_words_from_words.classes.flex.FlexContainer;
import zalravik.erudit_words_from_words.classes.flex.FlexItem;
import zalravik.erudit_words_from_words.classes.flex.FlexLayout;
import zalravik.erudit_words_from_words.classes.flex.FlexLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in wrapping rows with the flex engine in classes.flex.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Reused by every pass; buildLines sets its width before any item is created from it.
     */
    private final FlexContainer container = new FlexContainer();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Splits the visible children into rows no wider than maxWidth and packs them from the left.
     */
    private List<FlexLine> buildLines(int maxWidth) {
        container.setMainStart(maxWidth);
        List<FlexItem> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children get no item and no place, while INVISIBLE ones still take space.
            if (child.getVisibility() != GONE) {
                FlexItem item = new FlexItem(container, child);
                item.setMainSize(child.getMeasuredWidth());
                item.setCrossSize(child.getMeasuredHeight());
                items.add(item);
            }
        }
        List<FlexLine> lines = new ArrayList<>();
        FlexLayout.splitIntoLines(items, lines, container);
        FlexLayout.positionLines(lines);
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the children first so buildLines reads current sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (FlexLine line : buildLines(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight())) {
            width = Math.max(width, line.getMainSize());
            height += line.getCrossSize();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually granted, which can differ from the spec seen in onMeasure.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        List<FlexLine> lines = buildLines(width);
        FlexLayout.alignLines(lines, width, b - t - getPaddingTop() - getPaddingBottom(), container);
        for (FlexLine line : lines) {
            for (FlexItem item : line.getItems()) {
                // A child's position is the padding plus the line's offset plus the item's offset
                // within its line.
                int left = getPaddingLeft() + line.getMainOffset() + item.getLeftOrTop();
                int top = getPaddingTop() + line.getCrossOffset() + item.getTopOrLeft();
                item.getView().layout(left, top, left + item.getMainSize(), top + item.getCrossSize());
            }
        }
    }
}
