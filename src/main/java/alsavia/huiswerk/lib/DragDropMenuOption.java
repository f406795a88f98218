package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzj.jizuoye.R;

/**
 * A menu option that is both a drag source and a drop target. acceptDrop shows the source's icon,
 * label, id and index, and keeps its own in saved fields.
 */
public class DragDropMenuOption extends LinearLayout implements DragSource, DropTarget {

	private ImageView icon = null;
	private TextView label = null;
	private Drawable iconDrawable = null;
	
	
	/**
	 * Field initializers run after the LinearLayout constructor, so this captures the background
	 * set from the XML attributes.
	 */
	private Drawable normalBackground = this.getBackground();
	private Resources res = getResources();
	private Drawable dropBackground = res.getDrawable(R.drawable.menubackgrounddrop);
	private Drawable selectedBackground = res.getDrawable(R.drawable.menubackgroundselected);

	private String text = "";
	private int index = 0;
	private int previousIndex = 0;
	private int savedId = 0;
	private String prefKey = "";
	
	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
	public DragDropMenuOption(Context context) {
        super(context);
    }

    public DragDropMenuOption(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
    /**
     * Takes over the icon, text, id and index saved from the dropped option
     * and stores the indexes of both options in the preferences.
     */        
    @Override
    public final void onDrop(View item, boolean success) {
		if (success) {
	    	// item must be a DragDropMenuOption, and setViews must have been called on this one.
	    	// When item is the option whose acceptDrop got this as source, the two end up
	    	// swapped.
	    	DragDropMenuOption dddm = ((DragDropMenuOption)item);
			this.icon.setImageDrawable(dddm.iconDrawable);
			this.label.setText(dddm.text);
			this.setId(dddm.savedId);
			this.index = dddm.previousIndex;
			// Uses the static HuisWerkMain.appContext, not this view's context.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HuisWerkMain.appContext).edit();
			editor.putInt(this.prefKey, this.index);
			// Both indexes are stored in one commit.
			editor.putInt(dddm.prefKey, dddm.index);
			editor.commit();
		}        		
	}

	public final void setViews(ImageView icon, TextView text) {
		this.icon = icon;
		this.label = text;
	}
	
	public final void setPrefKey(String newPrefKey) {
		this.prefKey = newPrefKey;
	}

	@Override
	public final void acceptDrop(DragSource source) {
		
		// Clears any drop highlight before the contents change.
		this.setBackgroundDrawable(this.normalBackground);
		// Saved so that onDrop on the other option can take these values over.
		this.iconDrawable = this.icon.getDrawable();
		this.text = this.label.getText().toString();
		this.savedId = this.getId();
		this.previousIndex = this.index;
		
		// The source must be a DragDropMenuOption.
		DragDropMenuOption dddm = ((DragDropMenuOption)source);
		this.icon.setImageDrawable(dddm.icon.getDrawable());
		this.label.setText(dddm.label.getText());
		this.index = dddm.index;
		this.setId(dddm.getId());
	}

	@Override
	public final void highlightDrop() {
		this.setBackgroundDrawable(this.dropBackground);
	}

	@Override
	public final void clearHighlight() {
		this.setBackgroundDrawable(this.normalBackground);
	}
    
	public final void showSelected() {
		this.setBackgroundDrawable(this.selectedBackground);
		
	}
	
	public final void showNormal() {
		this.setBackgroundDrawable(this.normalBackground);
	}
	
	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		return result;
	}

	@Override
	public boolean performLongClick() {
		boolean result = super.performLongClick();
		return result;
	}

}
