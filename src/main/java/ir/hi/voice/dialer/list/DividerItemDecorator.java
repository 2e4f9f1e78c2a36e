package ir.hi.voice.dialer.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A simple divider decoration for RecyclerView.
 *
 * <p>You can add a divider as below:</p>
 *
 * ```
 * DividerItemDecorator divider = new DividerItemDecorator(
 * context, DividerItemDecorator.VERTICAL_LIST);
 * recyclerView.addItemDecoration(divider);
 * ```
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * Reads the theme's listDivider drawable, so dividers follow the app theme.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;
    private int mOrientation;

    /**
     * Creates a divider {@link android.support.v7.widget.RecyclerView.ItemDecoration} that can be used with a
     * {@link android.support.v7.widget.RecyclerView}.
     *
     * @param context The current context.
     * @param orientation The divider orientation. Should be most commonly
     *                    {@link #HORIZONTAL_LIST} or {@link #VERTICAL_LIST}.
     */
    public DividerItemDecorator(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // TypedArray must be recycled once read. The drawable taken from it stays usable.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link android.support.v7.widget.RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation The divider orientation. Should be most commonly
     *                    {@link #HORIZONTAL_LIST} or {@link #VERTICAL_LIST}.
     */
    public void setOrientation(int orientation) {
        // Only the two constants are accepted and anything else throws, so mOrientation never
        // holds another value.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * onDrawOver runs after the item views are drawn, so dividers paint on top of them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws one horizontal line under every attached child, spanning the width inside the padding.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Only children currently laid out get a divider, and that includes the last one.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts below the child's bottom margin, in the space getItemOffsets
            // reserves. A 2px divider under a child ending at 100 with no margin covers 100 to
            // 102.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * Draws one vertical line right of every attached child, spanning the height inside the
     * padding.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * Reserves room for the divider after every item: below it for vertical lists, to its right
     * for horizontal ones.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
            .State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
