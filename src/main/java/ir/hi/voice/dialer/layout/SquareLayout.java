/*
 * A LinearLayout that measures itself as a square whose side is the larger of the width and height
 * it is offered.
 */
package ir.hi.voice.dialer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Offered 300 wide by 500 high, the width becomes 500; offered 600 by 400, the height
        // becomes 600.
        int maxWidth = height;

        // take the larger side for both dimensions
        if (width < maxWidth) {
            width = maxWidth;
        } else {
            height = width;
        }

        // Both specs are forced to EXACTLY, so the parent lays out its children against the
        // squared size whatever the original modes were.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
