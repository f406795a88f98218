package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Main menu-class that shows a dragdrop menu the user can use
 */
public class MainMenu extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
	/**
	 * Shared by all twelve options. It must exist before setupMenuOption runs, because that method
	 * registers each button with it.
	 */
	private DragController m_dragController; // Object that handles the drag/drop stuff on the layout	
	private DragLayer m_dragLayer; // The drag layer for the main menu
	private Context m_oContext; // Context for this activity
	private LinearLayout lnMain;

	/**
	 * Method to set up a dragdrop view for the main menu
	 * 
	 * @param iButtonID resource ID of the button
	 * @param iImgID resource ID of the image to show in the button
	 * @param iLblID resource ID of the label to show in the button
	 * @param iID menu ID that will be used to identify the menu option
	 * @param sMenuPref name of the preference variable for this menu
	 * @param iNormalIndex normal index for this menu option
	 * @return the created view
	 */
	private DragDropMenuOption setupMenuOption(int iButtonID, int iImgID, int iLblID, int iID, String sMenuPref,
		int iNormalIndex)
	{
		// Set up some variables
		DragDropMenuOption oButton = (DragDropMenuOption) findViewById(iButtonID);
		ImageView oImage = (ImageView) findViewById(iImgID);
		TextView oText = (TextView) findViewById(iLblID);

		// Add some settings to the item
		oButton.setViews(oImage, oText);
		// The button's view ID is replaced by the menu ID, so findViewById(iButtonID) no longer
		// finds it after this call.
		oButton.setId(iID);

		// Now get the stored index
		int iIndex = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(sMenuPref,
			iNormalIndex);
		// The stored index, not iID, decides the picture, the label and which screen onClick
		// opens. Indices outside 1..12 keep the layout's image and text, and clicking them does
		// nothing.
		oButton.setIndex(iIndex);
		oButton.setPrefKey(sMenuPref);

		// Set up the image and text
		switch (iIndex)
		{
		case 1:
			oImage.setImageResource(R.drawable.homework_large);
			oText.setText(getString(R.string.huiswerk_menu_toevoegen));
			break;

		case 2:
			oImage.setImageResource(R.drawable.temptimetable_large);
			oText.setText(getString(R.string.rooster_menu_tijdelijk));
			break;

		case 3:
			oImage.setImageResource(R.drawable.grades_large);
			oText.setText(getString(R.string.cijferlist));
			break;

		case 4:
			oImage.setImageResource(R.drawable.internet_large);
			oText.setText(getString(R.string.schoolurl));
			break;

		case 5:
			oImage.setImageResource(R.drawable.timetable_large);
			oText.setText(getString(R.string.rooster_menu_wijzigen));
			break;

		case 6:
			// Index 6 shows classes in docent mode and subjects otherwise, but onClick opens
			// Vakken in both cases.
			if (HuisWerkMain.isDocentMode())
			{
				oImage.setImageResource(R.drawable.classes_large);
				oText.setText(getString(R.string.rooster_menu_klassen));
			}
			else
			{
				oImage.setImageResource(R.drawable.subjects_large);
				oText.setText(getString(R.string.rooster_menu_vakken));
			}
			break;

		case 7:
			oImage.setImageResource(R.drawable.hours_large);
			oText.setText(getString(R.string.rooster_menu_uren));
			break;

		case 8:
			oImage.setImageResource(R.drawable.holiday_large);
			oText.setText(getString(R.string.vakantie));
			break;

		case 9:
			oImage.setImageResource(R.drawable.backup_large);
			oText.setText(getString(R.string.menubackup));
			break;

		case 10:
			oImage.setImageResource(R.drawable.settings_large);
			oText.setText(getString(R.string.instellingen));
			break;

		case 11:
			oImage.setImageResource(R.drawable.whatsnew_large);
			oText.setText(getString(R.string.relnotes));
			break;

		case 12:
			oImage.setImageResource(R.drawable.help_large);
			oText.setText(getString(R.string.help));
			break;
		}

		// Add event handlers and return created view
		oButton.setOnTouchListener(this);
		oButton.setOnClickListener(this);
		oButton.setOnLongClickListener(this);
		// Registered so that the other buttons can be dropped on this one.
		m_dragController.addDropTarget(oButton);
		return oButton;
	}

	/**
	 * Method to apply the language settings from the preferences
	 * 
	 * @param oContext Context to set the locale to
	 */
	private void applyLanguage(Context oContext)
	{
		// Get the language value from the preferences
		String sLang =
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HW_PREF_LANGUAGE", "");

		// Set up the configuration for the activity
		Configuration oConfig = oContext.getResources().getConfiguration();
		// An empty preference means no override, and the system locale stays. Locale.setDefault
		// changes the default for the whole process, not just this activity.
		if (sLang.length() > 0)
		{
			// NOT the default
			Locale oLoc = new Locale(sLang);
			Locale.setDefault(oLoc);
			oConfig.locale = oLoc;
			oContext.getResources().updateConfiguration(oConfig, oContext.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Method called when the user clicks one of the menu options
	 * 
	 * @param oView view that was clicked
	 */
	public void onClick(View oView)
	{
		Intent oIntent;
		// Only buttons set up in setupMenuOption get this listener, so the cast holds for them.
		switch (((DragDropMenuOption) oView).getIndex())
		{
		case 1:
			oIntent = new Intent(m_oContext, EditHuiswerk.class);
			startActivity(oIntent);
			break;

		case 2:
			oIntent = new Intent(m_oContext, RoosterWijzigingen.class);
			startActivity(oIntent);
			break;

		case 3:
			oIntent = new Intent(m_oContext, CijferList.class);
			startActivity(oIntent);
			break;

		case 4:
			oIntent = new Intent(m_oContext, SchoolUrl.class);
			startActivity(oIntent);
			break;

		case 5:
			oIntent = new Intent(m_oContext, Roosters.class);
			startActivity(oIntent);
			break;

		case 6:
			oIntent = new Intent(m_oContext, Vakken.class);
			startActivity(oIntent);
			break;

		case 7:
			oIntent = new Intent(m_oContext, EditUren.class);
			startActivity(oIntent);
			break;

		case 8:
			oIntent = new Intent(m_oContext, VakantieList.class);
			startActivity(oIntent);
			break;

		case 9:
			oIntent = new Intent(m_oContext, BackupRestore.class);
			startActivity(oIntent);
			break;

		case 10:
			oIntent = new Intent(m_oContext, Instellingen.class);
			startActivity(oIntent);
			break;

		case 11:
			oIntent = new Intent(m_oContext, WhatsNew.class);
			startActivity(oIntent);
			break;

		case 12:
			oIntent = new Intent(m_oContext, Handleiding.class);
			startActivity(oIntent);
			break;
		}
	}

	/**
	 * Method called when the configuration of the activity changes
	 * 
	 * @param oNewConfig new config value
	 */
	public void onConfigurationChanged(Configuration oNewConfig)
	{
		super.onConfigurationChanged(oNewConfig);
		// Reapplied because a configuration change can bring back the system locale.
		applyLanguage(m_oContext);
	}

	/**
	 * Method that is called when the activity is first created
	 * 
	 * @param savedInstanceState bundle containing any saved instances of the class
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and setContentView so that the inflated views use
		// it.
		TimeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		// Set the context
		m_oContext = this;

		// Set the app language in the config
		applyLanguage(m_oContext);

		// Set up the main layout and other stuff
		this.lnMain = (LinearLayout) findViewById(R.id.MainMenu);
		// The controller and the layer refer to each other. Both links must be in place before any
		// option is registered.
		m_dragController = new DragController(this);
		m_dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		m_dragLayer.setDragController(m_dragController);
		m_dragController.setDragLayer(m_dragLayer);

		// Add all the view to the main menu
		setupMenuOption(R.id.btn1, R.id.img1, R.id.txt1, 1, "HW_PREF_MENU_BTN1", 1);
		setupMenuOption(R.id.btn2, R.id.img2, R.id.txt2, 2, "HW_PREF_MENU_BTN2", 2);
		setupMenuOption(R.id.btn3, R.id.img3, R.id.txt3, 3, "HW_PREF_MENU_BTN3", 3);
		setupMenuOption(R.id.btn4, R.id.img4, R.id.txt4, 4, "HW_PREF_MENU_BTN4", 4);
		setupMenuOption(R.id.btn5, R.id.img5, R.id.txt5, 5, "HW_PREF_MENU_BTN5", 5);
		setupMenuOption(R.id.btn6, R.id.img6, R.id.txt6, 6, "HW_PREF_MENU_BTN6", 6);
		setupMenuOption(R.id.btn7, R.id.img7, R.id.txt7, 7, "HW_PREF_MENU_BTN7", 7);
		setupMenuOption(R.id.btn8, R.id.img8, R.id.txt8, 8, "HW_PREF_MENU_BTN8", 8);
		setupMenuOption(R.id.btn9, R.id.img9, R.id.txt9, 9, "HW_PREF_MENU_BTN9", 9);
		setupMenuOption(R.id.btn10, R.id.img10, R.id.txt10, 10, "HW_PREF_MENU_BTN10", 10);
		setupMenuOption(R.id.btn11, R.id.img11, R.id.txt11, 11, "HW_PREF_MENU_BTN11", 11);
		setupMenuOption(R.id.btn12, R.id.img12, R.id.txt12, 12, "HW_PREF_MENU_BTN12", 12);
	}

	/**
	 * Method called when a long click is done on the view
	 * 
	 * @param v view that was clicked
	 */
	public boolean onLongClick(View v)
	{
		// Outside touch mode the long click is not consumed and no drag starts.
		if (!v.isInTouchMode())
		{
			return false;
		}
		// The view must implement DragSource. It is passed both as the drag source and as the drag
		// info.
		DragSource w = (DragSource) v;
		m_dragController.startDrag(v, w, w, DragController.DRAG_ACTION_MOVE);
		return true;
	}

	@Override
	public void onResume()
	{
		// Check for background color
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The colour only applies when HW_PREF_USE_BACKGROUND is set. This is read in onResume so
		// changed settings show on return.
		boolean bUseBG = settings.getBoolean("HW_PREF_USE_BACKGROUND", false);
		int iBGColor = settings.getInt("HW_PREF_BACKGROUND", Color.BLACK);
		if (bUseBG)
		{
			this.lnMain.setBackgroundColor(iBGColor);
		}
		else
		{
			// Colour 0 is fully transparent, so the theme background shows through.
			this.lnMain.setBackgroundColor(0);
		}
		super.onResume();
	}

	/**
	 * Method called when the user touches the screen
	 * 
	 * @param v view that was touched
	 * @param oEvent event that occured
	 * @return value indicating completion
	 */
	public boolean onTouch(View v, MotionEvent oEvent)
	{
		DragDropMenuOption oButton = ((DragDropMenuOption) v);

		switch (oEvent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Show the pressed state
			oButton.showSelected();
			break;

		case MotionEvent.ACTION_UP:
			oButton.showNormal();
			break;
		}
		// Returning false keeps the click and long-click listeners receiving this touch.
		return false;
	}
}
