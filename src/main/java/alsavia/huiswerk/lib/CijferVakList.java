/*
 * Lists the grade records of one subject, chosen by the intent extras "_vakid" and "_naam",
 * through a managed cursor and a CijferListAdapter. Menu items 0, 1 and 2 call openEditCijfer,
 * shareCijfers and confirmClearAll, and the three image buttons get listener objects built with
 * this activity. openEditCijfer sends "_id" 0 to EditCijfer for a new grade, and a row tap sends
 * that row's record id. The database, cursor, subject and views are static fields set in onCreate,
 * so onCreate must run before any action. onResume applies the background preference, and
 * onDestroy closes the database.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hzj.jizuoye.R;

import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CijferVakList extends ListActivity {

	/**
	 * Built when the instance is created and attached to the buttons at the end of onCreate.
	 */
	private final View.OnClickListener newClickListener = new NewCijferListener(this);
	private final View.OnClickListener shareClickListener = new ShareListener(this);
	private final View.OnClickListener clearClickListener = new ClearListener(this);
	
	private static ImageButton newButton;
	private static ImageButton clearButton;
	
	/**
	 * Set in onCreate before applyLanguage uses it; onConfigurationChanged reads it again later.
	 */
	private static Context context;

	/**
	 * Package-visible and replaced by every onCreate; onDestroy closes the current one.
	 */
	static HuiswerkDatabase database;
	static CijferCursor cijferCursor;
	/**
	 * Static, so vakId and vakName outlive the activity instance; a recreated activity skips the
	 * extras and reuses these values, unless they were lost with the process (vakId 0).
	 */
	static int vakId = 0;
    private static String vakName = "";
    private static ImageButton shareButton;
    private static RelativeLayout mainLayout;
	
	/**
	 * With no saved "HW_PREF_LANGUAGE" the configuration is left as it is. Otherwise a Locale
	 * built from the saved code becomes the JVM default and is written into the resources, so
	 * later getString calls use that language.
	 */
	private void applyLanguage(Context context) {
		String pf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HW_PREF_LANGUAGE","");
		Resources myResource = context.getResources();
		Configuration myConfig = myResource.getConfiguration();
		if (pf.length() > 0) {
			Locale myLocale = new Locale(pf);
			Locale.setDefault(myLocale);
			myConfig.locale = myLocale;
			myResource.updateConfiguration(myConfig, myResource.getDisplayMetrics());
		}
	}

	/**
	 * "_id" 0 tells EditCijfer to make a new record, and "_vakid" makes it preselect this subject
	 * and fill in factor "1".
	 */
	public final void openEditCijfer() {
        Intent i = new Intent(this, EditCijfer.class);
        Bundle b = new Bundle();
        b.putInt("_id", 0);
        b.putInt("_vakid", vakId);
        i.putExtras(b);
        startActivity(i);
	}

	/**
	 * sbf holds the title, the subject name and the average, and sb holds one line per grade. The
	 * average is known only after the loop, but sbf is placed first in the message.
	 */
	public final void shareCijfers() {
		StringBuilder sbf = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		sbf.append("\n\n");
		sbf.append(getString(R.string.cijferlist));
		sbf.append(" ");
		sbf.append(vakName);
		sbf.append(": ");
		// The loop reads from the cursor's current row without moving to the first row, and the
		// cursor is closed after the loop.
		CijferCursor cursor = database.getCijfersForVak(vakId);
		int numerator = 0;
		int weightSum = 0;
		Integer jaar, maand, dag;
		
        while(!cursor.isAfterLast()) {
			// Grades of 0 are neither listed nor counted in the average.
			if (cursor.getGrade()!= 0) {
				sb.append(". . . ");
				sb.append(TimeUtils.formatDecimal(cursor.getGrade()));
				sb.append(" ");
				// Factor 100 is the plain weight and is left out of the text; any other factor is
				// printed through formatDecimal, followed by "x".
				if (cursor.getFactor() != 100) {
					sb.append("(");
					sb.append(TimeUtils.formatDecimal(cursor.getFactor()));
					sb.append("x) ");
				}
				sb.append(cursor.getDescription());
				// The date is an integer packed as year*10000 + month*100 + day. The deprecated
				// Date constructor expects the year minus 1900, which is why 1900 is subtracted
				// below.
				jaar = cursor.getDate() / 10000;
				maand = (cursor.getDate() % 10000)/100;
				dag = cursor.getDate() % 100;
				sb.append(TimeUtils.formatDate(" (dd MMMM)\n", new Date((jaar - 1900), maand, dag)));
				
				// Weighted sums. For example, grade 600 with factor 100 and grade 800 with factor
				// 200 give numerator = 220000 and weightSum = 300, so the average is 733,
				// truncated by integer division.
				numerator = numerator + cursor.getGrade() * cursor.getFactor();
				weightSum = weightSum + cursor.getFactor();
        	}
	    	// Runs for skipped rows too, so a zero grade cannot stall the loop.
	    	cursor.moveToNext();
	    }
        cursor.close();
		sb.append("\n");
		int gemiddelde = 0;
		// With no counted records weightSum stays 0; the average is then 0 rather than a division
		// by zero.
		if (weightSum > 0) {
			gemiddelde = numerator / weightSum;
		}
		sbf.append(TimeUtils.formatScore(gemiddelde));
		sbf.append("\n\n");

		String msg = sbf.toString()+sb.toString();
		
		// The subject and the message text go into a plain-text ACTION_SEND, and the user picks
		// the receiving app from a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "HomeWork " + getString(R.string.cijferlist) + " " + vakName);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(intent, ""));
	}

	/**
	 * Both buttons share one ConfirmClearListener, which gets the pressed button's id.
	 */
	public final void confirmClearAll() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(CijferVakList.this);
        dialog.setMessage(getString(R.string.wiscijfers));
        DialogInterface.OnClickListener diListener = new ConfirmClearListener(this);
        dialog.setPositiveButton(getString(R.string.ja), diListener);
        dialog.setNegativeButton(getString(R.string.nee), diListener);

        dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Applies the saved language again after a configuration change, so it overrides the new
		// configuration's locale.
		applyLanguage(context);
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Applied before super.onCreate and setContentView so the inflated views get the theme.
    	TimeUtils.applyTheme(this);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.cijfervaklist);
        CijferVakList.context = this;
        applyLanguage(context);
        mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
        newButton = (ImageButton)findViewById(R.id.lblNieuw);
        shareButton = (ImageButton)findViewById(R.id.lblShare);
        clearButton = (ImageButton)findViewById(R.id.lblOpruimen);

        // Created before the extras are read because the cursor below needs it.
        database = new HuiswerkDatabase(this);
		// Check if there is something to restore.
		if (savedInstanceState == null || vakId == 0) {
	        // Read on a fresh start, or when the process was killed. A missing _vakid gives 0.
	        Bundle extras = getIntent().getExtras();
		    if(extras != null)
		    {
		    	vakId = extras.getInt("_vakid");
		    	// String.valueOf turns a missing "_naam" into the text "null".
		    	vakName = String.valueOf(extras.getString("_naam"));
		    }
	    }
	      
	    setTitle(vakName);
	    cijferCursor = database.getCijfersForVak(vakId);
        // Hands the cursor's lifecycle to the activity, which deactivates and requeries it with
        // the activity's lifecycle.
        startManagingCursor(cijferCursor);
        // Maps the "description" column to the standard text1 view of each row.
        setListAdapter(new CijferListAdapter(
    	    	this,
    	        this,
    	        android.R.layout.simple_list_item_1,
    	        cijferCursor, 
    	        new String[] {"description"},
    	        new int[] {android.R.id.text1}));
        getListView().setDividerHeight(4);
        
        newButton.setOnClickListener(newClickListener);
        shareButton.setOnClickListener(shareClickListener);
        clearButton.setOnClickListener(clearClickListener);

    }

	@Override
  	protected void onListItemClick(ListView l, View v, int position, long id) {
  		// The static cursor is moved to the tapped row before its id is read, so list positions
  		// must match cursor rows.
  		cijferCursor.moveToPosition(position);

  		Intent i = new Intent(this, EditCijfer.class);
        Bundle b = new Bundle();
        // The id is cast to int because EditCijfer reads "_id" with getInt. No "_vakid" is sent,
        // because EditCijfer takes the subject from the stored record.
        b.putInt("_id", (int)cijferCursor.getId());
        i.putExtras(b);
        startActivity(i);
		super.onListItemClick(l, v, position, id);
  	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
	  	// The item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
	  	menu.add(0, 0, 0, getString(R.string.toevoegen));
		menu.add(0, 1, 0, getString(R.string.share));
		menu.add(0, 2, 0, getString(R.string.verwijderen));
		return result;
	}

  	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
  			case 0: {
  				openEditCijfer();
  				break;
  			}
  			case 1: {
  				shareCijfers();
  				break;
  			}
  			case 2: {
  				confirmClearAll();
  				break;
  			}
  			default: {  				
  				// Returning false lets the framework handle item ids this activity does not know.
  				result = false;
  				break;
  			}
  		}
        return result;
  	}  	

    @Override
    public void onPause() {
    	// Always call the superclass so it can save the view hierarchy state
        super.onPause();
    }
    
    @Override
    public void onResume() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	boolean bgSetting = sp.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int bgColor = sp.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        // Color 0 is fully transparent. The black default is used only when the flag is on but no
        // color was saved.
        if (bgSetting) {
        	mainLayout.setBackgroundColor(bgColor);
        } else {
        	mainLayout.setBackgroundColor(0);
        }
        super.onResume();
    }

	@Override
	public void onDestroy() {
    	database.close();
    	super.onDestroy();
	}
    
}
