/*
 * Shows timetable changes in a list backed by a LessonCursor. For each row, getView positions the
 * shared cursor and colours the row: white for a cancelled lesson, otherwise from the subject's
 * colour. It then decodes the change's date and looks up the regular lesson for that schedule day
 * and period through the static RoosterWijzigingen.dbHelper. Where the regular lesson differs, its
 * value is put in front as "old -> new" in the period, subject and room texts.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Adapter that shows the timetable changes in a list
 */
public final class RoosterWijzigingenAdapter extends SimpleCursorAdapter {
   

   /**
    * Activity that supplies string resources and the application context for the schedule-day
    * lookup.
    */
   private RoosterWijzigingen roosterWijzigingen;
   private Context context;   
   /**
    * The same cursor given to the superclass, cast so lesson fields can be read; a cursor of any
    * other type fails with ClassCastException in the constructor.
    */
   private LessonCursor cursor;   

   /**
    * Class constructor
    */
   public RoosterWijzigingenAdapter(RoosterWijzigingen roosterWijzigingen,
		   Context context, int layout, Cursor cursor, String[] from,
		   int[] to) {
      super(context, android.R.layout.simple_list_item_1, cursor, from, to);
      this.roosterWijzigingen = roosterWijzigingen;
      this.context = context;
      this.cursor = (LessonCursor) cursor;
   }

   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	   TextView lblDatum;
	   TextView lblUur, lblLokaal;
	   TextView txtUur, txtVak, txtLokaal;
	   LinearLayout rowLayout;
	      
      // Inflate a view template
      if (convertView == null) {
         LayoutInflater layoutInflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = layoutInflater.inflate(R.layout.roosterwijzigingenrow,
               null);
      }
      // The cursor is shared by all rows, so it must be positioned before every read below.
      cursor.moveToPosition(position);
	  Date changeDate;
      
      rowLayout = (LinearLayout) convertView.findViewById(R.id.row);
      lblDatum = (TextView) convertView.findViewById(R.id.lblDatum);
      lblUur = (TextView) convertView.findViewById(R.id.lblUur);
      lblLokaal = (TextView) convertView.findViewById(R.id.lblLokaal);
      
	  txtUur = (TextView) convertView.findViewById(R.id.txtUur);
      txtVak = (TextView) convertView.findViewById(R.id.txtVak);
      txtLokaal = (TextView) convertView.findViewById(R.id.txtLokaal);
      
      SubjectCursor2 subject;
	  // Stays black unless a subject colour is found; in that case the contrasting colour from
	  // TimeUtils is used for all six labels.
	  int tekstkleur = Color.BLACK;
      
	  if (rowLayout != null) {
		  // Type -99 marks a cancelled lesson
		  if (cursor.getDayOfWeek() == -99L) {
			  int colors[] = { Color.WHITE, Color.WHITE };
			  rowLayout.setBackgroundDrawable( new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)); 
		  }
		  else {
			  // The subject cursor may be empty; then the row gets the layout's own background and
			  // the text stays black.
			  subject = RoosterWijzigingen.dbHelper.getVakinfo(cursor.getSubjectId());
			  if (subject.getCount() > 0) {
				  tekstkleur = TimeUtils.contrastingTextColor(subject.getColor());
				  // The gradient runs from the subject colour at the top to a lightened version of
				  // it at the bottom.
				  int colors[] = { subject.getColor(), TimeUtils.lightenColor(subject.getColor()) };

				  rowLayout.setBackgroundDrawable( new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)); 
			  }
			  else
				  rowLayout.setBackgroundColor(0xFFEEEEEE);
			  subject.close();
		  }
	  }

	  // The date is packed as year * 10000 + month * 100 + day, so the division and remainders
	  // below split off the year, the middle two digits and the last two digits.
	  Integer datum = cursor.getDate();
      final Integer jaar = datum / 10000;
      final Integer maand = (datum % 10000) / 100;
      final Integer dag = datum % 100;
      
      String oudUurNr = "";
      String oudVak = "";
      String oudLokaal = "";

      String uurnr = "";
      String vaknaam = "";
      String lokaal = "";
        
      
	  // Starts from the current time; only year, month and day are replaced, so the time of day is
	  // kept.
	  Calendar calendar = Calendar.getInstance();
      
	  calendar.set(Calendar.YEAR, jaar);
      // The month is passed on unchanged here and to the Date constructor below; both count months
      // from zero, so the two read it the same way.
      calendar.set(Calendar.MONTH, maand);
      calendar.set(Calendar.DAY_OF_MONTH, dag);
      
      // Finds the schedule day of this date, so the regular lesson can be looked up for
      // comparison.
      long weekday = RoosterWijzigingen.dbHelper.getScheduleDay(roosterWijzigingen.getApplicationContext(),calendar);

      LessonCursor oudeLes = RoosterWijzigingen.dbHelper.getCurrentLessonForWeekdayAndPeriod(weekday, cursor.getPeriod());
      if (oudeLes.getCount() > 0) {
    	  // For a cancelled lesson the old subject and room are always shown in front of the
    	  // cancellation text.
    	  if (oudeLes.getSubjectId() == cursor.getSubjectId() && cursor.getDayOfWeek() != -99L) {
        	  oudVak = "";
          }
          else {
        	  oudVak = oudeLes.getSubjectName() + " -> ";
          }
    	  if (oudeLes.getPeriod() == cursor.getPeriod()) {
        	  oudUurNr = "";
          }
          else {
        	  oudUurNr = String.format("%s -> ", 
        			  TimeUtils.formatLessonNumber(oudeLes.getPeriod(), false));
          }
    	  if (oudeLes.getRoom().compareTo(cursor.getRoom()) == 0 && cursor.getDayOfWeek() != -99L) {
        	  oudLokaal = "";
          }
          else {
        	  oudLokaal = oudeLes.getRoom() + " -> ";
          }
      }
      oudeLes.close();
      
      if (cursor.getDayOfWeek() == -99L) {
          vaknaam = oudVak + roosterWijzigingen.getString(R.string.lesuitval);
          lokaal = oudLokaal + roosterWijzigingen.getString(R.string.lesuitval);
      }
      else {
          vaknaam = oudVak + cursor.getSubjectName();
          lokaal = oudLokaal + cursor.getRoom();
      }
      final String startTijd = TimeUtils.formatHhmm(cursor.getStartTime());
      final String eindTijd = TimeUtils.formatHhmm(cursor.getEndTime());
      String lesUur = TimeUtils.formatLessonNumber(cursor.getPeriod(), false);
	  // Gives the lesson number followed by the start and end time in parentheses, with the old
	  // number in front when the periods differ.
	  uurnr = oudUurNr + String.format("%s  (%s - %s)",lesUur,startTijd,eindTijd);
      
	  // Date counts years from 1900, hence the subtraction.
	  changeDate = new Date(jaar - 1900, maand, dag);
      if (lblDatum != null) {
    	  lblDatum.setText( TimeUtils.formatDate("EEEE dd MMMM yyyy", changeDate));
      }
	  if (lblUur != null) {
		  lblUur.setText(roosterWijzigingen.getString(R.string.lesuur));
	  }
	  if (lblLokaal != null) {
		  lblLokaal.setText(roosterWijzigingen.getString(R.string.lokaal));
	  }
	  if (txtUur != null) {
		  txtUur.setText(uurnr);
	  }
	  if (txtVak != null) {
		  txtVak.setText(vaknaam);
	  }
	  if (txtLokaal != null) {
		  txtLokaal.setText(lokaal);
	  }
	  
	  lblDatum.setTextColor(tekstkleur);	            
	  lblUur.setTextColor(tekstkleur);	            
	  lblLokaal.setTextColor(tekstkleur);	            
	  txtUur.setTextColor(tekstkleur);	            
	  txtVak.setTextColor(tekstkleur);	            
	  txtLokaal.setTextColor(tekstkleur);	            

      return convertView;
   }
}
