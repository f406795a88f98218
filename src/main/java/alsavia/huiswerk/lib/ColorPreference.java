/*
 * Stores an int color under the preference's key in the default shared preferences, reading the
 * stored value in the constructor with black as the default. Each time the dialog opens, a new
 * ColorPickerDialog seeded with the current color supplies the dialog view. Only the positive
 * button converts the picker's HSV value to a color, saves it and passes it to the change
 * listeners. onColorSelected ignores live picks.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

public class ColorPreference extends DialogPreference implements ColorListener {
	private Context context = null;
	private int color;
    private ColorPickerDialog picker;

    @Override
    public final void onColorSelected(int color) {
    	return;
    }
	
	public ColorPreference(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    	// getKey already returns the key from the XML attributes here, because super has parsed
    	// them.
    	this.color = sp.getInt(getKey(), Color.BLACK);
    }
	
	public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	this.context = context;

    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    	this.color = sp.getInt(getKey(), Color.BLACK);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    	super.onClick(dialog, which);
        
		// color is taken from the picker, stored and passed to the change listeners only for the
		// positive button; any other keeps the stored color.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// picker is set by onCreateDialogView, which runs before any dialog button can be
			// pressed.
			color = Color.HSVToColor(picker.hsv);
			onDialogClosed(true);
			callChangeListener(color);
		}
    }

    @Override
	protected View onCreateDialogView() {
        picker = new ColorPickerDialog(context, color, this);
        return picker.container;
	}
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
    	if (positiveResult) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putInt(getKey(), color);
			// commit writes synchronously, so the new color is stored before callChangeListener
			// runs.
			editor.commit();
    	}
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// Restoring keeps the color read in the constructor. Otherwise black is set only in
		// memory, and defaultValue is ignored.
		if (restoreValue) {
			color = this.color;
    	} else {
    		color = Color.BLACK;
    	}   	
    }
    
}
