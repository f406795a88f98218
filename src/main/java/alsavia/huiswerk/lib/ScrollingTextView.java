package alsavia.huiswerk.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for the teacher and homework line of a day row. It reports itself as focused, so a
 * single-line text with marquee ellipsizing scrolls without the row taking the focus.
 */
public class ScrollingTextView extends TextView
{
    public ScrollingTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The marquee only runs on a focused view, so this always answers true.
     */
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
