/*
 * Keeps a CardView square from its height: after the normal measure pass, the width is replaced by
 * the measured height, so in a fixed-height row each card becomes as wide as the row is tall.
 */
package galrevia.lyrical.videostatusmaker.Custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SqureCardView extends CardView {
    public SqureCardView(Context context) {
        super(context);
    }

    public SqureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SqureCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();

        setMeasuredDimension(measuredHeight, measuredHeight);
    }
}
