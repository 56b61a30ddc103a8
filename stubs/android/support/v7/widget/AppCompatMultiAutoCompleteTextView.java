package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the pre-AndroidX class that MaterialEditText 2.1.4 extends (what Gradle's Jetifier would rewrite). */
public class AppCompatMultiAutoCompleteTextView extends androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView {
    public AppCompatMultiAutoCompleteTextView(Context context) { super(context); }
    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
