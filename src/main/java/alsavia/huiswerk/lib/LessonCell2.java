package alsavia.huiswerk.lib;

/**
 * One lesson slot of the 14-day grid that BackupRestore fills and renders as text. A slot starts
 * empty (hasLesson false, empty strings) and is filled from the lesson cursors.
 */
final class LessonCell2
{
   public boolean hasLesson;
   public boolean cancelled;
   public boolean isHoliday;
   public int     dayOfMonth;
   public int     dayOfWeek;
   public int     lessonNumber;
   public int     startTime;
   public int     endTime;
   public String  email;
   public String  room;
   public String  subjectName;
   public int     vakId;
   public int     datum;
   public int     color;
   public String  teacher;
   public String  contact;

   /**
    * The activity is passed by its caller but not kept. Arguments that the text never reads are
    * accepted and dropped.
    */
   LessonCell2(final BackupRestore backupRestore, final boolean hasLesson, final boolean cancelled,
         final boolean isHoliday, final int dayOfMonth, final int dayOfWeek, final int lessonNumber,
         final int startTime, final int endTime, final String email, final String room,
         final String subjectName, final int vakId, final int datum, final int status,
         final boolean visible, final boolean selected, final int flags, final int color,
         final String teacher, final String contact, final String extra, final boolean hasAlarm)
   {
      this.hasLesson = hasLesson;
      this.cancelled = cancelled;
      this.isHoliday = isHoliday;
      this.dayOfMonth = dayOfMonth;
      this.dayOfWeek = dayOfWeek;
      this.lessonNumber = lessonNumber;
      this.startTime = startTime;
      this.endTime = endTime;
      this.email = email;
      this.room = room;
      this.subjectName = subjectName;
      this.vakId = vakId;
      this.datum = datum;
      this.color = color;
      this.teacher = teacher;
      this.contact = contact;
   }
}
