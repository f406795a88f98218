/*
 * Edits one homework or test entry: the screen shows subject, due date, chapter, page,
 * description, a test flag, a photo and an optional reminder, and hands button clicks to separate
 * listener classes that each receive this activity. Most state lives in static fields, so those
 * listeners and the static helpers read and write the same values, and the values outlive a
 * recreated activity but not the process. onCreate fills them from the intent extras, from the
 * database, or by guessing the subject being taught now; onResume redraws them. Dates are packed
 * as year*10000 + zero-based month*100 + day, and times as hours*100 + minutes.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditHuiswerk extends Activity {
    /**
     * Widgets are static so the listener classes and the static methods can reach them; each
     * onCreate replaces them with the views of the newly inflated layout.
     */
    static Spinner subjectSpinner;
    static Button dateButton;
    private static TextView chapterLabel;
    private static TextView pageLabel;
    static EditText chapterInput;
    static EditText pageInput;
    static EditText descriptionInput;
    static CheckBox testCheckBox;
    static CheckBox notificationCheckBox;
    private static Button takePictureButton;
    private static Button showPictureButton;
    private static Button saveButton;
    private static Button deleteButton;
    private static Button cancelButton;
    private static ImageButton nextButton;
    private static ImageButton prevButton;
    static Button notificationDateButton;
    static Button notificationTimeButton;
    static Button editMarkButton;
    /**
     * Database id of the chosen subject; 0 means none. The spinner list uses -1 for its hint entry
     * and -2 for its add entry.
     */
    static long subjectId = 0;
    /**
     * Due date in packed form; 0 means not set, and updateDateDisplay then shows dueDate as it is.
     */
    static int dueDateValue = 0;
    /**
     * Id of the edited homework row; 0 means a new entry, for which onResume keeps the delete
     * button disabled.
     */
    static long homeworkId = 0;
    /**
     * Reminder time as hours*100 + minutes, so 1830 stands for 18:30.
     */
    static int notificationTime = 0;
    /**
     * Path of the attached photo; the empty string means no photo, which hides the show button.
     */
    public static String photoPath = "";
    public static String tempPhotoPath = "";
    public static File photoFile;
    /**
     * False while photoPath is a photo made on this screen and not saved yet; only then is the
     * previous file deleted on replacement.
     */
    static boolean photoSaved = true;
    static long done = 0;
    static Calendar dueDate = null;
    static Calendar notificationDate = null;
    private static ScrollView scrollView;
    static Context context;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    HuiswerkDatabase database;
    /**
     * Each listener gets this activity, and the date and time set listeners below are read by the
     * picker openers.
     */
    private final View.OnClickListener dateButtonListener = new DatePickerClickListener(this);
    DatePickerDialog.OnDateSetListener dateSetListener = new SecondDateSetListener(this);
    private final View.OnClickListener nextListener = new NextButtonClickListener(this);
    private final View.OnClickListener prevListener = new EditHuiswerkClickListener(this);
    private final View.OnClickListener saveListener = new EditHuiswerkSaveListener(this);
    private final View.OnClickListener cancelListener = new EditHuiswerkCancelListener(this);
    private final View.OnClickListener showPictureListener = new EditHuiswerkPhotoListener(this);
    private final View.OnClickListener takePictureListener = new EditHuiswerkFotoButtonListener(this);
    private final View.OnClickListener deleteListener = new DeleteHuiswerkListener(this);
    private final View.OnClickListener notificationTimeListener = new TimePickerClickListener(this);
    private final View.OnClickListener editMarkListener = new ActionClickListener(this);
    TimePickerDialog.OnTimeSetListener timeSetListener = new HomeworkTimeSetListener(this);
    private final Button.OnClickListener notificationDateListener = new DueDatePickerOpener(this);
    DatePickerDialog.OnDateSetListener notificationDateSetListener = new DueDateSetListener(this);

    /**
     * Sets photoSaved; the save listener sets it once the photo is stored with the item.
     */
    static void setPhotoSaved(final boolean saved) {
        photoSaved = saved;
    }

    /**
     * Selects the spinner entry whose id equals subjectId. Nothing changes when subjectId is 0 or
     * negative, already selected, or not in the list. getSelectedItem is read first, so the
     * spinner must hold entries, which populateSubjects always adds.
     */
    public static void selectSubjectInSpinner() {
        NamedItem selectedSubject = (NamedItem) subjectSpinner.getSelectedItem();
        if (subjectId > 0) {
            if (subjectId != selectedSubject.id) {
                int n = subjectSpinner.getCount();
                for (int i = 0; i < n; i++) {
                    if (((NamedItem) subjectSpinner.getItemAtPosition(i)).id == subjectId) {
                        subjectSpinner.setSelection(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Switches to the language code stored under HW_PREF_LANGUAGE, both as the JVM default locale
     * and in the resources' configuration; an empty setting leaves the current language.
     */
    private void applyLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lang = prefs.getString("HW_PREF_LANGUAGE", "");
        Configuration config = context.getResources().getConfiguration();
        if (lang.length() > 0) {
            Locale newLocale = new Locale(lang);
            Locale.setDefault(newLocale);
            config.locale = newLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    // Moves dueDate back to the nearest earlier day (within 31 days) that has a lesson for the subject.
    final Boolean findPreviousLessonDate() {
        Boolean result = false;
        Calendar newDueDate = (Calendar) dueDate.clone();
        // With no subject the method returns false and leaves dueDate untouched.
        if (subjectId != 0) {
            // Up to 31 days are tried, starting one day before the current due date; holidays are
            // skipped without any lookup.
            for (int i = 0; i < 31; i++) {
                newDueDate.add(Calendar.DATE, -1);
                // Same packing as dueDateValue: year Y with MONTH 11 and DATE 31 gives Y*10000 +
                // 1131.
                int newDate = newDueDate.get(Calendar.YEAR) * 10000
                        + newDueDate.get(Calendar.MONTH) * 100
                        + newDueDate.get(Calendar.DATE);
                if (!HolidayChecker.isHoliday(newDueDate)) {
                    // A day counts when the weekly timetable has a lesson for this subject on the
                    // schedule weekday of that date.
                    int weekday = (int) database.getScheduleDay(getApplicationContext(), newDueDate);
                    LessonCursor lessons = database.getLessonsForWeekdaySubject(weekday, subjectId);
                    if (lessons.getCount() > 0) {
                        lessons.close();
                        result = true;
                        // Only on a hit are dueDate and dueDateValue replaced; when no day in
                        // range matches, both keep their old values and false is returned.
                        dueDate = (Calendar) newDueDate.clone();
                        dueDateValue = newDate;
                        break;
                    }
                    lessons.close();
                    // Failing the weekly timetable, a lesson for the subject stored for that exact
                    // packed date also counts.
                    LessonCursor adhoc = database.getLessonsForDateAndSubject(newDate, subjectId);
                    if (adhoc.getCount() > 0) {
                        adhoc.close();
                        result = true;
                        dueDate = (Calendar) newDueDate.clone();
                        dueDateValue = newDate;
                        break;
                    }
                    adhoc.close();
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the spinner list: a hint entry with id -1 first, then each subject ordered by name
     * with its colour from vakinfo (-1 when there is none), then an add entry with id -2. In
     * docent mode both texts speak of classes instead of subjects. onResume calls
     * selectSubjectInSpinner after this to pick subjectId again in the new adapter.
     */
    private void populateSubjects() {
        List<NamedItem> subjectList = new ArrayList<NamedItem>();
        String hintText;
        if (HuisWerkMain.isDocentMode()) {
            hintText = getString(R.string.kieseenklas);
        } else {
            hintText = getString(R.string.kieseenvak);
        }
        subjectList.add(new NamedItem(-1, hintText, -1));
        SubjectCursor3 subjects = database.getSubjects(SubjectColumns.naam);
        for (int i = 0; i < subjects.getCount(); i++) {
            subjects.moveToPosition(i);
            SubjectCursor2 vakinfo = database.getVakinfo(subjects.getId());
            int color = -1;
            if (vakinfo.getCount() > 0) {
                color = vakinfo.getColor();
            }
            vakinfo.close();
            subjectList.add(new NamedItem(subjects.getId(), subjects.getName(), color));
        }
        String addText;
        if (HuisWerkMain.isDocentMode()) {
            addText = getString(R.string.klastoevoegen);
        } else {
            addText = getString(R.string.vaktoevoegen);
        }
        subjectList.add(new NamedItem(-2, addText, -1));
        subjects.close();
        SubjectAdapter2 adapter = new SubjectAdapter2(this, R.layout.spinner_layout, subjectList);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        subjectSpinner.setAdapter(adapter);
    }

    /**
     * The title follows the test checkbox: a test title when checked, the homework title
     * otherwise.
     */
    final void updateTitle() {
        String title;
        if (testCheckBox.isChecked()) {
            title = getString(R.string.toets) + " " + getString(R.string.wijzigen);
        } else {
            title = getString(R.string.huiswerkwijzigen);
        }
        setTitle(title);
    }

    // Moves dueDate forward to the nearest later day (within 31 days) that has a lesson for the subject.
    final Boolean findNextLessonDate() {
        Boolean result = false;
        Calendar newDueDate = (Calendar) dueDate.clone();
        // Same search as findPreviousLessonDate, stepping one day forward each time.
        if (subjectId != 0) {
            for (int i = 0; i < 31; i++) {
                newDueDate.add(Calendar.DATE, 1);
                int newDate = newDueDate.get(Calendar.YEAR) * 10000
                        + newDueDate.get(Calendar.MONTH) * 100
                        + newDueDate.get(Calendar.DATE);
                if (!HolidayChecker.isHoliday(newDueDate)) {
                    int weekday = (int) database.getScheduleDay(getApplicationContext(), newDueDate);
                    LessonCursor lessons = database.getLessonsForWeekdaySubject(weekday, subjectId);
                    if (lessons.getCount() > 0) {
                        lessons.close();
                        result = true;
                        dueDate = (Calendar) newDueDate.clone();
                        dueDateValue = newDate;
                        break;
                    }
                    lessons.close();
                    LessonCursor adhoc = database.getLessonsForDateAndSubject(newDate, subjectId);
                    if (adhoc.getCount() > 0) {
                        adhoc.close();
                        result = true;
                        dueDate = (Calendar) newDueDate.clone();
                        dueDateValue = newDate;
                        break;
                    }
                    adhoc.close();
                }
            }
        }
        return result;
    }

    /**
     * With a photo the show button appears and the take button offers to change it; without one
     * the show button is gone and the take button offers a new photo.
     */
    private void updateImageButtons() {
        if (photoPath.length() > 0) {
            showPictureButton.setVisibility(View.VISIBLE);
            takePictureButton.setText(getString(R.string.wijzigfoto));
        } else {
            showPictureButton.setVisibility(View.GONE);
            takePictureButton.setText(getString(R.string.maakfoto));
        }
    }

    private static void updateNotificationDisplay() {
        // Date takes the year minus 1900 and the same zero-based month as Calendar, so the button
        // shows the reminder day.
        Date dt = new Date(notificationDate.get(Calendar.YEAR) - 1900,
                notificationDate.get(Calendar.MONTH),
                notificationDate.get(Calendar.DAY_OF_MONTH));
        String dateStr = TimeUtils.formatDate("EEE dd MMMM", dt);
        notificationDateButton.setText(dateStr);
        int time = notificationTime;
        // 1830 splits into hours 18 and minutes 30.
        int hours = time / 100;
        int mins = time % 100;
        String timeStr = TimeUtils.formatTimeOfDay(hours, mins);
        notificationTimeButton.setText(timeStr);
    }

    public final void updateDateDisplay() {
        // With no packed value the current dueDate is shown unchanged.
        if (dueDateValue > 0) {
            // Unpacking: Y*10000 + 1131 splits back into year Y, MONTH 11 and DATE 31.
            Integer jaar = dueDateValue / 10000;
            Integer maand = (dueDateValue % 10000) / 100;
            Integer dag = dueDateValue % 100;
            dueDate.set(Calendar.YEAR, jaar);
            dueDate.set(Calendar.MONTH, maand);
            dueDate.set(Calendar.DATE, dag);
        }
        Date dt = new Date(dueDate.get(Calendar.YEAR) - 1900, dueDate.get(Calendar.MONTH), dueDate.get(Calendar.DAY_OF_MONTH));
        String dateStr = TimeUtils.formatDate("EEE dd MMMM", dt);
        dateButton.setText(dateStr);
        // This resets the reminder to 18:00 on the day before the due date; onResume keeps a
        // loaded reminder.
        notificationDate = (Calendar) dueDate.clone();
        notificationDate.add(Calendar.DATE, -1);
        notificationTime = 1800;
        updateNotificationDisplay();
    }

    /**
     * Opens EditCijfer for the grade tied to this entry. A grade with the spinner's subject, the
     * packed dueDate and the current description is looked up; if one exists only its id is
     * passed, otherwise subject, date and description are passed so the editor can start a new
     * grade.
     */
    public final void openGradeEditor() {
        NamedItem selectedSubject = (NamedItem) subjectSpinner.getSelectedItem();
        Integer newDate = dueDate.get(Calendar.YEAR) * 10000
                + dueDate.get(Calendar.MONTH) * 100
                + dueDate.get(Calendar.DATE);
        String descr = descriptionInput.getText().toString();
        Intent intent = new Intent(this, EditCijfer.class);
        Bundle bundle = new Bundle();
        GradeCursor cijfers = database.getCijfersForSubjectDateDescription(selectedSubject.id, newDate, descr);
        if (cijfers.getCount() > 0) {
            bundle.putInt("_id", (int) cijfers.getId());
        } else {
            bundle.putInt("_vakid", (int) selectedSubject.id);
            bundle.putInt("_datum", newDate);
            bundle.putString("_omschrijving", descr);
        }
        cijfers.close();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera result, 2 the gallery pick.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a photo made earlier on this screen is deleted. A photo loaded from the
                // database keeps photoSaved true and is left alone.
                if (photoSaved == false) {
                    File f = new File(photoPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                // The camera result is taken from photoFile when it is set, else from
                // tempPhotoPath.
                if (photoFile != null) {
                    photoPath = photoFile.getAbsolutePath();
                } else {
                    photoPath = tempPhotoPath;
                }
                // The new photo counts as unsaved until the save listener marks it, so a later
                // replacement deletes it.
                photoSaved = false;
                updateImageButtons();
                TimeUtils.deleteLatestCameraPhoto(context);
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column.
                Uri startingUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cur = getContentResolver().query(startingUri, projection, null, null, null);
                cur.moveToFirst();
                String path = cur.getString(cur.getColumnIndex(projection[0]));
                cur.close();
                // The picked image is copied into an alsavia.huiswerk folder on external storage,
                // named after the current milliseconds, so the entry holds its own copy.
                File mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory(), "alsavia.huiswerk");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }
                String photofname = String.valueOf(System.currentTimeMillis()) + ".jpg";
                photoFile = new File(mediaStorageDir, photofname);
                // Both streams close when the block ends; a read or write error prints the trace
                // and returns, leaving photoPath and photoSaved as they were.
                try (InputStream in = new FileInputStream(path);
                        OutputStream out = new FileOutputStream(photoFile.getAbsolutePath())) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only once the copy is made is a photo made earlier on this screen deleted; the
                // picked image itself is the user's and stays.
                if (photoSaved == false) {
                    File f = new File(photoPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                photoPath = photoFile.getAbsolutePath();
                photoSaved = false;
                updateImageButtons();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language after the configuration changes.
        applyLanguage(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        TimeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edithuiswerk);
        // Static, so the helpers and listeners can use this activity as their context.
        context = this;
        applyLanguage(context);
        setTitle(getString(R.string.huiswerkwijzigen));
        database = new HuiswerkDatabase(this);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Chapter and page labels use the texts set in preferences, falling back to the built-in
        // strings when those are empty.
        String hoofdstukStr = prefs.getString("HW_PREF_CHAPTER_STRING", "");
        if (hoofdstukStr.length() == 0) {
            hoofdstukStr = getString(R.string.hoofdstuk);
        }
        String paginaStr = prefs.getString("HW_PREF_PAGE_STRING", "");
        if (paginaStr.length() == 0) {
            paginaStr = getString(R.string.pagina);
        }
        // dueDate starts as now on each creation; when dueDateValue is set, updateDateDisplay
        // overwrites its year, month and day from it.
        dueDate = Calendar.getInstance();
        // On recreation the reminder chosen before is kept, like the other state fields, unless
        // they were lost with the process (notificationDate null).
        boolean fresh = savedInstanceState == null || notificationDate == null;
        if (fresh) {
            notificationDate = Calendar.getInstance();
        }
        // Reset so that a photo loaded with the record is never deleted by a later replacement.
        photoSaved = true;
        TextView lblVak = (TextView) findViewById(R.id.lblVak);
        if (HuisWerkMain.isDocentMode()) {
            lblVak.setText(getString(R.string.klas));
        } else {
            lblVak.setText(getString(R.string.vak));
        }
        scrollView = (ScrollView) findViewById(R.id.svMain);
        subjectSpinner = (Spinner) findViewById(R.id.spnVak);
        dateButton = (Button) findViewById(R.id.btnDatum);
        chapterLabel = (TextView) findViewById(R.id.lblHoofdstuk);
        pageLabel = (TextView) findViewById(R.id.lblPagina);
        chapterInput = (EditText) findViewById(R.id.txtHoofdstuk);
        pageInput = (EditText) findViewById(R.id.txtPagina);
        descriptionInput = (EditText) findViewById(R.id.txtOmschrijving);
        testCheckBox = (CheckBox) findViewById(R.id.checkToets);
        notificationCheckBox = (CheckBox) findViewById(R.id.checkNotification);
        saveButton = (Button) findViewById(R.id.btn1);
        deleteButton = (Button) findViewById(R.id.btn2);
        cancelButton = (Button) findViewById(R.id.btn3);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        prevButton = (ImageButton) findViewById(R.id.btnPrev);
        chapterLabel.setText(hoofdstukStr);
        pageLabel.setText(paginaStr);
        notificationDateButton = (Button) findViewById(R.id.btnDatumNotification);
        notificationDateButton.setOnClickListener(notificationDateListener);
        notificationTimeButton = (Button) findViewById(R.id.btnTijdNotification);
        notificationTimeButton.setOnClickListener(notificationTimeListener);
        editMarkButton = (Button) findViewById(R.id.btnEditMark);
        editMarkButton.setOnClickListener(editMarkListener);
        takePictureButton = (Button) findViewById(R.id.btnTakePicture);
        showPictureButton = (Button) findViewById(R.id.btnShowPicture);
        saveButton.setText(getString(R.string.opslaan));
        deleteButton.setText(getString(R.string.verwijderen));
        cancelButton.setText(getString(R.string.annuleren));
        saveButton.setOnClickListener(saveListener);
        deleteButton.setOnClickListener(deleteListener);
        cancelButton.setOnClickListener(cancelListener);
        takePictureButton.setOnClickListener(takePictureListener);
        showPictureButton.setOnClickListener(showPictureListener);
        nextButton.setOnClickListener(nextListener);
        prevButton.setOnClickListener(prevListener);
        dateButton.setOnClickListener(dateButtonListener);
        notificationCheckBox.setOnClickListener(new ToggleEnabledListener(this));
        populateSubjects();
        subjectSpinner.setOnItemSelectedListener(new EditHuiswerkSubjectSelectListener(this));
        testCheckBox.setOnCheckedChangeListener(new EditHuiswerkCheckedChangeListener(this));
        // Runs on first creation, or when the process was killed; on recreation the static state
        // from before is kept.
        if (fresh) {
            // _id selects an existing homework; _vakid, _datum and _toets preset a new one. A
            // missing key reads as 0 or false.
            Bundle bundle = this.getIntent().getExtras();
            photoPath = "";
            homeworkId = 0;
            subjectId = 0;
            dueDateValue = 0;
            Boolean toets = false;
            if (bundle != null) {
                homeworkId = bundle.getInt("_id");
                subjectId = bundle.getInt("_vakid");
                dueDateValue = bundle.getInt("_datum");
                toets = bundle.getBoolean("_toets");
            }
            // A loaded record overrides the subject and date passed in the extras.
            if (homeworkId != 0) {
                HomeworkCursor2 hw = database.getHomeworkById(homeworkId);
                chapterInput.setText(hw.getChapter());
                pageInput.setText(hw.getPage());
                descriptionInput.setText(hw.getDescription());
                if (hw.getTest() != 0) {
                    testCheckBox.setChecked(true);
                }
                done = hw.getDone();
                dueDateValue = hw.getDate();
                subjectId = hw.getSubjectId();
                hw.close();
                PhotoCursor photo = database.getHomeworkPhoto(homeworkId);
                if (photo.getCount() > 0) {
                    photoPath = photo.getPhotoPath();
                }
                photo.close();
                NotificationCursor notification = database.getHomeworkNotify(homeworkId);
                // Subject and due date are shown before the reminder is parsed, because
                // updateDateDisplay resets the reminder to 18:00 the day before.
                selectSubjectInSpinner();
                updateDateDisplay();
                updateImageButtons();
                if (notification.getCount() > 0) {
                    // stored as yyyy mm dd hhmm digits
                    long nummer = notification.getDateTime();
                    // A stored value of Y*100000000 + 11311830 gives year Y, MONTH 11, DATE 31 and
                    // time 1830.
                    int nyear = (int) (nummer / 100000000L);
                    int nmonth = (int) ((nummer % 100000000L) / 1000000L);
                    int nday = (int) ((nummer % 1000000L) / 10000L);
                    notificationDate.set(Calendar.YEAR, nyear);
                    notificationDate.set(Calendar.MONTH, nmonth);
                    notificationDate.set(Calendar.DATE, nday);
                    notificationTime = (int) (nummer % 10000L);
                    updateNotificationDisplay();
                    updateNotificationDisplay();
                    // A stored reminder turns the checkbox on and enables its date and time
                    // buttons.
                    notificationCheckBox.setChecked(true);
                    notificationDateButton.setEnabled(true);
                    notificationTimeButton.setEnabled(true);
                }
                notification.close();
            } else {
                // Without a given subject, the subject being taught now is guessed from the
                // timetable.
                if (subjectId == 0) {
                    dueDateValue = 0;
                    Calendar cal = Calendar.getInstance();
                    Integer d = cal.get(Calendar.YEAR) * 10000
                            + cal.get(Calendar.MONTH) * 100
                            + cal.get(Calendar.DATE);
                    // 10:45 gives 1045, compared with the lesson start and end times in the same
                    // form, both ends included.
                    Integer currentTime = cal.get(Calendar.HOUR_OF_DAY) * 100
                            + cal.get(Calendar.MINUTE);
                    int currentPeriodId = 0;
                    int weekday = (int) database.getScheduleDay(this, cal);
                    LessonCursor pcur = database.getLessonsForWeekdayInActiveTimetable(weekday);
                    for (; !pcur.isAfterLast(); pcur.moveToNext()) {
                        if (currentTime >= pcur.getStartTime() && currentTime <= pcur.getEndTime()) {
                            currentPeriodId = pcur.getPeriod();
                            break;
                        }
                    }
                    pcur.close();
                    // A lesson stored for this period and today's packed date wins over the weekly
                    // timetable's lesson for this schedule day and period; with no current period
                    // the subject stays 0.
                    if (currentPeriodId > 0) {
                        LessonCursor rw = database.getLessonsForPeriodAndDate(currentPeriodId, d);
                        if (rw.getCount() > 0) {
                            subjectId = rw.getSubjectId();
                        } else {
                            LessonCursor current = database.getCurrentLessonForWeekdayAndPeriod(
                                    database.getScheduleDay(getApplicationContext(), cal),
                                    currentPeriodId);
                            if (current.getCount() > 0) {
                                subjectId = current.getSubjectId();
                            }
                            current.close();
                        }
                        rw.close();
                    }
                }
                // With no due date the next lesson day after today is searched; with no subject or
                // no hit, today stays the due date.
                if (dueDateValue == 0) {
                    findNextLessonDate();
                }
                selectSubjectInSpinner();
                updateDateDisplay();
                updateImageButtons();
            }
            // The _toets extra can only set the checkbox, never clear one loaded from the record.
            if (toets) {
                testCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        database.close();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean useBackground = prefs2.getBoolean("HW_PREF_USE_BACKGROUND", false);
        // When the background option is off the colour is 0, which is fully transparent.
        int backgroundColor = prefs2.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        if (useBackground) {
            scrollView.setBackgroundColor(backgroundColor);
        } else {
            scrollView.setBackgroundColor(0);
        }
        // A new entry has no row to delete.
        if (homeworkId == 0) {
            deleteButton.setEnabled(false);
        }
        updateImageButtons();
        // The due date is shown again; the reminder keeps the date and time it was loaded or
        // given.
        Calendar reminderDate = notificationDate;
        int reminderTime = notificationTime;
        updateDateDisplay();
        notificationDate = reminderDate;
        notificationTime = reminderTime;
        updateNotificationDisplay();
        updateTitle();
        // The subject list is rebuilt on each resume and subjectId selected again in it.
        populateSubjects();
        selectSubjectInSpinner();
        super.onResume();
    }

}
