/*
 * Shows the pro screen as the content of a tab in HuisWerkMain, with its buy button wired to a
 * BuyClickListener, and hands the back key to the hosting activity.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.hzj.jizuoye.R;

public class HuisWerkPro extends Activity 
{
	private ImageButton btnBuy;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro);
        
        // Get Buy button
        btnBuy = (ImageButton)findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener( new BuyClickListener(this) );
    }
	
	/** Handle back-button */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Check backbutton
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
	    	((HuisWerkMain)this.getParent()).handleBack();
	    	// getParent is the hosting HuisWerkMain, whose handleBack returns to the menu tab or
	    	// finishes; true marks the key as handled.
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
}
