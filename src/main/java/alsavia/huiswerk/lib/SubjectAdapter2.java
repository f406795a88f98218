package alsavia.huiswerk.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of the subject (or class) spinners. Each item's color holds the subject's colour,
 * or -1 when it has none; a coloured subject gets a square of its colour before its name.
 */
final class SubjectAdapter2 extends ArrayAdapter<NamedItem> {

    SubjectAdapter2(final Context context, final int resource, final List<NamedItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return showColor(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return showColor(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The row view is the layout's TextView; a recycled row loses the square of its former item.
     */
    private View showColor(final int position, final View view) {
        TextView text = (TextView) view;
        int color = getItem(position).color;
        ColorDrawable square = null;
        if (color != -1) {
            square = new ColorDrawable(color);
            int size = (int) text.getTextSize();
            square.setBounds(0, 0, size, size);
        }
        text.setCompoundDrawables(square, null, null, null);
        text.setCompoundDrawablePadding((int) (text.getTextSize() / 2));
        return view;
    }
}
