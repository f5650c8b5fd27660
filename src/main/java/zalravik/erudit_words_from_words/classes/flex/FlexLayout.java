/*
 * Static layout passes that change FlexLine and FlexItem objects in place. The expected order is:
 * splitIntoLines groups items into lines, positionLines gives lines and items running offsets, and
 * alignLines spreads spare cross-axis space over the lines and calls distributeLine on each one.
 * Every placement runs Gravity.apply on a Rect whose x axis is the main axis and whose y axis is
 * the cross axis. For that reason, gravity is rotated for vertical containers and mirrored for
 * right-to-left ones.
 */
package zalravik.erudit_words_from_words.classes.flex;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class FlexLayout {
    /**
     * Expects the mode part of a measure spec, since the cases are mode constants: with AT_MOST, a
     * limit of 300 and a size of 450, it returns 300; with UNSPECIFIED it keeps 450.
     */
    public static int clampSize(int measureSpec, int maxSize, int size) {
        switch (measureSpec) {
            case View.MeasureSpec.AT_MOST:
                return Math.min(size, maxSize);
            case View.MeasureSpec.EXACTLY:
                return maxSize;
            default:
                return size;
        }
    }

    private static float itemSize(FlexItem item, FlexContainer container) {
        // The share weight is the item's own flexGrow, or the container's weight when the item's
        // is negative.
        return (item.isFlexible() ? item.getFlexGrow() : container.getFlexGrow());
    }

    public static int resolveGravity(int gravity, FlexContainer container) {
        if (container.getDirection() == FlexContainer.VERTICAL) {
            // Swaps the axes so that physical gravity fits the main/cross frame: LEFT (0x03)
            // becomes TOP (0x30), and TOP becomes LEFT.
            if ((gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) == 0) {
                // Для вертикального направления меняем местами горизонтальную и вертикальную гравитацию
                gravity = ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) >> Gravity.AXIS_X_SHIFT << Gravity.AXIS_Y_SHIFT)
                        | ((gravity & Gravity.VERTICAL_GRAVITY_MASK) >> Gravity.AXIS_Y_SHIFT << Gravity.AXIS_X_SHIFT);
            }
        }

        if (container.getRtl() == FlexContainer.RTL) {
            // Only relative gravities are mirrored: START becomes RIGHT and END becomes LEFT.
            // Vertical bits and the relative flag are dropped, and resolveItemGravity fills them
            // in later.
            if ((gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) != 0) {
                return ((((gravity & Gravity.LEFT) == Gravity.LEFT) ? Gravity.RIGHT : 0)
                        | (((gravity & Gravity.RIGHT) == Gravity.RIGHT) ? Gravity.LEFT : 0));
            }
        }

        return gravity;
    }

    public static void distributeLine(FlexLine line, FlexContainer container) {
        List<FlexItem> items = line.getItems();
        int itemCount = items.size();
        if (itemCount > 0) {
            float flexSum = 0.0f;   // sum of flex's from all items

            for (int idx = 0; idx < itemCount; ++idx) {
                flexSum += itemSize(items.get(idx), container);
            }

            FlexItem last = items.get(itemCount - 1);
            // Spare main-axis space after the last item. It is 0 when items are packed from 0,
            // because the line's main size equals the sum of their extents, unless alignLines
            // stretched the line.
            int endOffset = line.getMainSize() - (last.getLeftPos() + (last.getMainSize()
                    + last.getMainMargin()));
            int offset = 0;

            for (int idx = 0; idx < itemCount; ++idx) {
                FlexItem item = items.get(idx);
                float flex = itemSize(item, container);
                int gravity = resolveItemGravity(item, container);

                // With weights summing to 0, the space is split evenly. Otherwise it goes by
                // weight: a spare of 90 with weights 1 and 2 gives 30 and 60.
                int width = flexSum == 0.0f ? (endOffset / itemCount)
                        : Math.round(flex * endOffset / flexSum);
                int w = item.getMainSize() + item.getMainMargin();
                int h = item.getCrossSize() + item.getCrossMargin();

                Rect frame = new Rect();
                frame.top = 0;
                frame.left = offset;
                frame.right = offset + w + width;
                frame.bottom = line.getCrossSize();

                Rect target = new Rect();
                Gravity.apply(gravity, w, h, frame, target);
                // Adds the slot offset and the gravity shift to the base position set by
                // positionLines. With two 100-wide items, a 300 line and weight 0, each slot grows
                // by 50, and under LEFT gravity the second item moves from 100 to 150.
                item.setLeftPos(item.getLeftPos() + target.left);
                item.setTopPos(target.top);

                // Sizes change only when the gravity fills that axis, because Gravity.apply keeps
                // w×h otherwise.
                item.setMainSize(target.width() - item.getMainMargin());
                item.setCrossSize(target.height() - item.getCrossMargin());
                offset += width;
            }
        }
    }

    public static void positionLines(List<FlexLine> lines) {
        int lineCount = lines.size();
        int offset = 0;

        for (int i = 0; i < lineCount; ++i) {
            FlexLine line = lines.get(i);
            // Each line starts where the previous one ended; for lines of cross size 40 and 60 the
            // offsets are 0 and 40.
            line.setCrossOffset(offset);
            offset += line.getCrossSize();
            int pos = 0;
            List<FlexItem> items = line.getItems();
            int itemCount = items.size();
            for (int j = 0; j < itemCount; ++j) {
                FlexItem item = items.get(j);
                // Item positions restart at 0 on each line and add up each item's size plus its
                // margins.
                item.setLeftPos(pos);
                pos += item.getMainSize() + item.getMainMargin();
            }
        }
    }

    public static void alignLines(List<FlexLine> lines, int width, int height, FlexContainer container) {
        int lineCount = lines.size();
        if (lineCount > 0) {
            FlexLine lastLine = lines.get(lineCount - 1);
            // Spare cross-axis space below the last line, clamped so that overflow never gives a
            // negative share.
            int endOffset = height - (lastLine.getCrossOffset() + lastLine.getCrossSize());
            int offset = 0;

            if (endOffset < 0) {
                endOffset = 0;
            }
            for (int idx = 0; idx < lineCount; ++idx) {
                FlexLine line = lines.get(idx);
                int gravity = resolveItemGravity(null, container);

                int lineWeight = 1;
                // This is integer arithmetic, so a spare of 100 over 3 lines gives 33 each, and 1
                // pixel stays unassigned.
                int cross = Math.round(lineWeight * endOffset / lineCount);
                int w = line.getMainSize();
                int h = line.getCrossSize();

                Rect frame = new Rect();
                frame.top = offset;
                frame.left = 0;
                frame.right = width;
                frame.bottom = offset + h + cross;

                Rect target = new Rect();
                Gravity.apply(gravity, w, h, frame, target);
                offset += cross;
                line.setMainOffset(line.getMainOffset() + target.left);
                line.setCrossOffset(line.getCrossOffset() + target.top);
                // Under a fill gravity the line takes the full frame width, and that gives
                // distributeLine spare space to share; otherwise the size is unchanged.
                line.setMainSize(target.width());
                line.setCrossSize(target.height());
                distributeLine(line, container);
            }
        }
    }

    public static void splitIntoLines(List<FlexItem> itemList, List<FlexLine> lines, FlexContainer container) {
        // An initial line is always added, so empty input yields one empty line. A break flag on
        // the first item also leaves this line empty.
        FlexLine line = new FlexLine(container);
        lines.add(line);
        int cnt = itemList.size();
        for (int i = 0; i < cnt; i++) {
            FlexItem item = itemList.get(i);
            // A new line starts when an item asks for a break, or when wrapping is on and the item
            // would exceed the container's main limit.
            if (item.isBreakBefore() || (container.isWrap() && !line.canFit(item))) {
                line = new FlexLine(container);
                if (container.getDirection() == FlexContainer.VERTICAL
                        && container.getRtl() == FlexContainer.RTL) {
                    // Vertical right-to-left layout inserts new lines at the front, which reverses
                    // the line order.
                    lines.add(0, line);
                } else {
                    lines.add(line);
                }
            }
            if (container.getDirection() == FlexContainer.HORIZONTAL
                    && container.getRtl() == FlexContainer.RTL) {
                // Horizontal right-to-left layout inserts each item at the front of its line,
                // which reverses the item order.
                line.addItemAt(0, item);
            } else {
                line.addItem(item);
            }
        }
    }

    private static int resolveItemGravity(FlexItem item, FlexContainer container) {
        int defaultGravity = container.getDefaultGravity();
        int gravity = resolveGravity((item != null && item.hasGravity()) ? item.getGravity() : defaultGravity, container);
        int defaultGravityResolved = resolveGravity(defaultGravity, container);

        // Any axis still empty is filled first from the resolved default gravity, then from LEFT
        // or TOP. For example, CENTER_VERTICAL with no default becomes LEFT | CENTER_VERTICAL.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= (defaultGravityResolved & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= (defaultGravityResolved & Gravity.VERTICAL_GRAVITY_MASK);
        }
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        return gravity;
    }
}
