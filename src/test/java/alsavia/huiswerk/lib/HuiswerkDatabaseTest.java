/*
 * Exercises HuiswerkDatabase on the Robolectric application context. Each test writes through the
 * insert and update methods and reads the rows back through the typed cursor classes or plain SQL.
 * Cursors are closed before later writes, and the database is closed at the end of each test.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer: the schema from the resources, and rows read back through the cursor classes. */
@RunWith(RobolectricTestRunner.class)
public class HuiswerkDatabaseTest {

  @Test
  public void createsTablesAndReadsRowsBackThroughItsCursors() {
    Context context = RuntimeEnvironment.getApplication();
    HuiswerkDatabase database = new HuiswerkDatabase(context);
    database.insertSubject("Maths", "Ma");

    // The name is read without moveToFirst, so the test relies on the cursor starting on its first
    // row.
    SubjectCursor3 subjects = database.getSubjects(SubjectColumns.naam);
    assertEquals(1, subjects.getCount());
    assertEquals("Maths", subjects.getName());
    long subjectId = subjects.getId();
    subjects.close();

    // A new item is stored the way EditHuiswerk stores it: a marker row, then the update.
    database.insertHomework(-99, "", "", "", 0, 0, 20261218);
    HomeworkStatusCursor status = database.getHomeworkStatus(HomeworkStatusOrder.datum);
    long homeworkId = status.getHomeworkId();
    status.close();
    // The update supplies the real subject, chapter, page and description, done 0 and test flag 1.
    database.updateHomework(homeworkId, subjectId, "4", "12", "Exercises", 0, 1, 20261218);

    HomeworkCursor2 homework = database.getHomeworkById(homeworkId);
    assertEquals(1, homework.getCount());
    assertEquals("Maths", homework.getSubjectName());
    assertEquals("Exercises", homework.getDescription());
    assertEquals(1, homework.getTest());
    assertEquals(20261218, homework.getDate());
    homework.close();
    // The item has test flag 1 and done 0, so it is counted as the one undone test.
    assertEquals(1, database.countUndoneTests());
    database.close();
  }

  @Test
  public void insertKeepsTheSubjectAndTestFlagItIsGiven() {
    HuiswerkDatabase database = new HuiswerkDatabase(RuntimeEnvironment.getApplication());
    database.insertSubject("Maths", "Ma");
    SubjectCursor3 subjects = database.getSubjects(SubjectColumns.naam);
    long subjectId = subjects.getId();
    subjects.close();

    // Arguments follow updateHomework's order without the id: subject, chapter, page, description,
    // done, test flag, date.
    database.insertHomework(subjectId, "4", "12", "Exercises", 0, 1, 20261218);
    HomeworkCursor homework = database.getHomework(HomeworkColumns.datum);
    assertEquals(1, homework.getCount());
    assertEquals("Maths", homework.getSubjectName());
    assertEquals(1, homework.getTest());
    homework.close();
    database.close();
  }

  @Test
  public void reminderUpdateStoresTheDoneFlagItIsGiven() {
    HuiswerkDatabase database = new HuiswerkDatabase(RuntimeEnvironment.getApplication());
    // Reminder row 5 is stored with done 0, then updated with a later time and done 1; gedaan is
    // read with plain SQL to see the stored flag.
    database.insertHomeworkNotify(5, 202611180730L, 0);
    database.updateHomeworkNotify(5, 202611180745L, 1);
    assertEquals(1, DatabaseUtils.longForQuery(database.getReadableDatabase(),
        "SELECT gedaan FROM huiswerknotify WHERE _id = 5", null));
    database.close();
  }
}
