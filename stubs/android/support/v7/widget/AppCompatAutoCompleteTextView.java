package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the pre-AndroidX class that MaterialEditText 2.1.4 extends (what Gradle's Jetifier would rewrite). */
public class AppCompatAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    public AppCompatAutoCompleteTextView(Context context) { super(context); }
    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
