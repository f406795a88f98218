/*
 * Expandable list adapter for homework. Each group is a date from the GroupCursor, and its
 * children are that date's homework, filtered by the list's showDone flag. For each child row it
 * fills inherited display fields from the database: subject colour, photo presence and a lesson
 * end time. It then delegates to the base ExpandableCursorAdapter. Group rows look up the vacation
 * for their date.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public final class HuisWerkList1Adapter extends ExpandableCursorAdapter {
  private HuisWerkList1 list;

  public HuisWerkList1Adapter(HuisWerkList1 huisWerkList1, GroupCursor cursor,
      Context context, int groupLayout, int childLayout, String[] groupFrom,
      int[] groupTo, String[] childFrom, int[] childTo) {
    // The groupLayout and childLayout arguments are not passed on; the base receives the platform
    // simple_expandable_list_item_1 for both.
    super(huisWerkList1, cursor, context,
        android.R.layout.simple_expandable_list_item_1,
        android.R.layout.simple_expandable_list_item_1, groupFrom, groupTo,
        childFrom, childTo);

    list = huisWerkList1;
  }

  protected final Cursor getChildrenCursor(Cursor c) {
    GroupCursor cur = (GroupCursor) c;
    // A child cursor is queried per group from the group's date, using the showDone value at that
    // moment.
    return list.database.getOpenHomeworkForDate(cur.getDate(),
        list.showDone);
  }

  public final View getChildView(int groupPosition, int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    // The child must be a ChildCursor, as the cast requires; the inherited fields below are all
    // set before the base call.
    ChildCursor c = (ChildCursor) getChild(groupPosition, childPosition);
    subjectName = c.getSubjectName();
    chapter = c.getChapter();
    page = c.getPage();
    description = c.getDescription();
    isTest = c.getTest() > 0; // Test yes or no
    isDone = c.getDone() > 0; // Homwork done yes or no
    homeworkId = c.getId(); // homework ID

    SubjectCursor2 vakCur = list.database.getVakinfo(c.getSubjectId());
    // -1 remains when no subject row is found.
    subjectColor = -1;
    if (vakCur.getCount() > 0) {
      subjectColor = vakCur.getColor();
    }
    vakCur.close();

    PhotoCursor fc = list.database.getHomeworkPhoto(homeworkId);
    // Any photo row for this homework id marks the entry as having a photo.
    hasPhoto = fc.getCount() > 0; // Photo yes or no
    fc.close();

    timeText = "";
    // Get begin and end lesson
    int datum = c.getDate();
    // The end time of this subject's lesson on that exact date is used first; the weekly schedule
    // is consulted only when no such lesson exists.
    LessonCursor lesCur = list.database.getLessonsForDateAndSubject(datum, 
        c.getSubjectId());
    if (lesCur.getCount() > 0) {
      timeText = TimeUtils.formatHhmm(lesCur.getEndTime());
    } else {
      // No lesson found for the date, fall back to the regular schedule for
      // that day so we can show the time
      Integer HW_jaar = datum / 10000;
      // The YYYYMMDD integer is split into year, month and day, and the month goes into
      // Calendar.MONTH unchanged.
      Integer HW_maand = (datum % 10000) / 100;
      Integer HW_dag = datum % 100;
      Calendar cal1 = Calendar.getInstance();
      cal1.set(Calendar.YEAR, HW_jaar);
      cal1.set(Calendar.MONTH, HW_maand);
      cal1.set(Calendar.DAY_OF_MONTH, HW_dag);
      // getScheduleDay maps the calendar date to a schedule day, whose lesson for this subject
      // supplies the end time; if there is none, timeText stays empty.
      int scheduledDay = (int) list.database.getScheduleDay(list
          .getApplicationContext(), cal1);

      LessonCursor wlCur = list.database.getLessonsForWeekdaySubject(
          scheduledDay, c.getSubjectId());
      if (wlCur.getCount() > 0) {
        timeText = TimeUtils.formatHhmm(wlCur.getEndTime());
      }

      wlCur.close();
    }
    // Every cursor opened in this method is closed before it returns.
    lesCur.close();
    return super.getChildView(groupPosition, childPosition, isLastChild,
        convertView, parent);
  }

  public final View getGroupView(int groupPosition, boolean isExpanded,
      View convertView, ViewGroup parent) {
    // The group cursor is moved to this row before its date is read; the vacation found for that
    // date is set before the base getGroupView runs.
    groupCursor.moveToPosition(groupPosition);
    groupDate = groupCursor.getDate();
    vacation = list.database.getVakantie(groupDate);
    return super.getGroupView(groupPosition, isExpanded, convertView, parent);
  }
}
