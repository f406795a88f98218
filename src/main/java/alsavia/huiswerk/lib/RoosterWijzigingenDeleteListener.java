/*
 * Handles the clear-changes dialog: on the positive button it deletes the schedule changes whose
 * date value is at most today's, using RoosterWijzigingen's static cursor and database helper,
 * then sends two refresh broadcasts; the negative button does nothing.
 */
package alsavia.huiswerk.lib;

import android.content.DialogInterface;

import java.util.Calendar;

//D I A L O G   W I N D O W   C L A S S  ***************************************************************************************
final class RoosterWijzigingenDeleteListener implements DialogInterface.OnClickListener
{
	RoosterWijzigingenDeleteListener(RoosterWijzigingen wijzigingen)
	{
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
        switch (which)
        {
        case DialogInterface.BUTTON_POSITIVE:
        	// all old changes
        	Calendar cal = Calendar.getInstance();
        	// Builds a comparable day key; Calendar.MONTH counts from 0, so day 5 of month index 2
        	// in year Y gives 10000*Y + 205.
        	int vandaagDatum = cal.get(Calendar.DAY_OF_MONTH) + 100 * cal.get(Calendar.MONTH) + 10000 * cal.get(Calendar.YEAR);
    		if (RoosterWijzigingen.changesCursor.getCount() > 0)
    		{
    			RoosterWijzigingen.changesCursor.moveToFirst();
    			// The loop stops on the last row, which is checked separately below; after each
    			// delete the cursor is requeried and scanning restarts from the first row.
    			while (!RoosterWijzigingen.changesCursor.isLast())
    			{
    				int changeDate = RoosterWijzigingen.changesCursor.getDate();
    				if (changeDate <= vandaagDatum)
    				{
	    				long id = RoosterWijzigingen.changesCursor.getId();
	    				RoosterWijzigingen.dbHelper.deleteRoosterWijziging(id);
	    				RoosterWijzigingen.changesCursor.requery();
	    				RoosterWijzigingen.changesCursor.moveToFirst();
    				}
    				else
    					RoosterWijzigingen.changesCursor.moveToNext();
    			}
    			if (RoosterWijzigingen.changesCursor.getCount() > 0)
    			{
    				int changeDate = RoosterWijzigingen.changesCursor.getDate();
    				if (changeDate <= vandaagDatum)
    				{
    					long id = RoosterWijzigingen.changesCursor.getId();
    					RoosterWijzigingen.dbHelper.deleteRoosterWijziging(id);
    					RoosterWijzigingen.changesCursor.requery();
    				}
    			}
    		}
    		// Both broadcasts are sent after the positive button even when nothing was deleted.
    		HuisWerkMain.broadcastRefresh(RoosterWijzigingen.activityContext);
    		HuisWerkMain.broadcastPrefsRefresh(RoosterWijzigingen.activityContext);
        	break;
  
        case DialogInterface.BUTTON_NEGATIVE:
        	// no button clicked
            break;
        }
    	
    }
}
