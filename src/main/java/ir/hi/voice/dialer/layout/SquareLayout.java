package ir.hi.voice.dialer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout forced square, using the larger of the offered width and height for both sides.
 */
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

        // With a ratio of 1.0 this equals the height, for example 300 stays 300.
        int maxWidth = (int) (height * 1.0 + 0.5);

        // take the larger side for both dimensions
        if (width < maxWidth) {
            width = maxWidth;
        } else {
            height = (int) (width / 1 + 0.5);
        }

        // Both sides are passed as EXACTLY, so the square size replaces the parent's original
        // measure modes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
