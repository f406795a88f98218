/*
 * Runs the app's main screen as a tab activity. onCreate reads the preferences, applies the chosen
 * language, and fills either a side drawer or an extra menu tab. It then opens the database,
 * builds the homework, test, day, week and optional pro tabs, and selects the start tab. onResume
 * compares the preferences with values cached in static fields at creation, then either relaunches
 * the activity or applies background colours and the drawer toggle. Static helpers share the
 * calendar, app mode and context, and send explicit broadcasts that make the alarm receiver and
 * each listed widget class refresh.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import tracking.support.ActivityTracker;

import java.util.Calendar;
import java.util.Locale;

public class HuisWerkMain extends TabActivity {

    /**
     * Opened in onCreate, handed to HolidayChecker.load there, and closed in onDestroy.
     */
    private HuiswerkDatabase database;
    /**
     * Static, like the fields below, so it outlives this instance; each onCreate assigns it again
     * before onResume reads it.
     */
    private static RelativeLayout mainLayout;
    static DrawerLayout drawerLayout;
    static ListView drawerMenu;
    static LinearLayout leftDrawer;
    private static ActionBarDrawerToggle drawerToggle;
    /**
     * Set to this activity in onCreate; it is the context for the screens opened from the drawer
     * and for the first broadcastRefresh.
     */
    static Context activityContext;
    public static Context appContext;
    /**
     * Shared date set to the current time in onCreate; read through getCalendar and replaced
     * through setCalendar.
     */
    private static Calendar calendar;
    static ImageView arrowImage;
    /**
     * Read from HW_PREF_APPMODE; 0 means no mode chosen yet, which makes onCreate show the mode
     * dialog, and only 2 makes isDocentMode true.
     */
    static int appMode = 0;
    /**
     * prefLanguage and theme are snapshots taken in onCreate that onResume compares with the
     * current preferences to decide on a relaunch; systemLanguage ends up holding the stored
     * system language.
     */
    private static String prefLanguage = "", theme = "", systemLanguage = "";
    /**
     * Positions of the homework and test tabs inside the tab widget; onCreate shifts both by one
     * when the menu tab takes position 0.
     */
    private static int homeworkTabIndex = 0, testTabIndex = 1;
    /**
     * Cached HW_PREF_USE_OLD_MENU: true means a menu tab plus a locked drawer, false means the
     * side drawer.
     */
    private static boolean useOldMenu = false;
    /**
     * Twelve entries each, allocated in onCreate and filled by initMenu; index i of both arrays
     * describes the drawer row that selectMenuItem opens at position i.
     */
    static String menuTitles[];
    static int menuIcons[];

    /**
     * Returns the shared instance itself, so a caller that changes it changes it for every other
     * reader.
     */
    public static Calendar getCalendar() {
        return calendar;
    }

    public static void setCalendar(Calendar cal) {
        // Stores a clone, so later changes to the caller's Calendar do not reach the shared one.
        calendar = (Calendar) cal.clone();
    }

    public static Boolean isDocentMode() {
        Boolean boolDocentMode = false;
        if (appMode == 2) {
            boolDocentMode = true;
        }
        return boolDocentMode;
    }

    /**
     * Both intents name HuisWerkAlarmReceiver as their component, so only that receiver gets them:
     * one makes it read its preferences again, the other makes it plan the ringer again.
     */
    public static void broadcastPrefsRefresh(Context context) {
        context.sendBroadcast(new Intent(context, HuisWerkAlarmReceiver.class)
                .setAction("alsavia.huiswerk.FORCE_READ_PREFS"));
        context.sendBroadcast(new Intent(context, HuisWerkAlarmReceiver.class)
                .setAction("alsavia.huiswerk.REFRESH_RINGER"));
    }

    /**
     * Sends one explicit broadcast to the alarm receiver and one to each widget class below, each
     * with its own action string, so the alarm and every listed widget are refreshed from current
     * data.
     */
    public static void broadcastRefresh(Context context) {
        context.sendBroadcast(new Intent(context, HuisWerkAlarmReceiver.class)
                .setAction("alsavia.huiswerk.REFRESH_ALARM"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget4x1.class)
                .setAction("alsavia.huiswerk.HuisWerkWidget4x1.REFRESH"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget4x2.class)
                .setAction("alsavia.huiswerk.HuisWerkWidget4x2.REFRESH"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget4x4.class)
                .setAction("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget4x1HuisWerk.class)
                .setAction("alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.REFRESHHUISWERK"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget4x2HuisWerk.class)
                .setAction("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.REFRESHHUISWERK"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget4x4HuisWerk.class)
                .setAction("alsavia.huiswerk.HuisWerkWidget4x4HuisWerk.REFRESHHUISWERK"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget2x2HuisWerk.class)
                .setAction("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK"));
        context.sendBroadcast(new Intent(context, HuisWerkWidget2x4HuisWerk.class)
                .setAction("alsavia.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK"));
    }

    /**
     * Re-reads what a restore may have changed in the preferences: the cached first lesson label
     * here, and the alarm receiver's preferences.
     */
    public static void refreshData(Context context) {
        TimeUtils.loadFirstLessonLabel(context);
        broadcastPrefsRefresh(context);
    }

    /**
     * The week tab rebuilds its grid on resume; a changed timetable also moves the silent mode of
     * the lessons, so the alarm receiver plans the ringer again.
     */
    public static void updateWeek(Context context) {
        context.sendBroadcast(new Intent(context, HuisWerkAlarmReceiver.class)
                .setAction("alsavia.huiswerk.REFRESH_RINGER"));
    }

    /**
     * Positions 0 to 11 open the screens in the same order in which initMenu fills titles and
     * icons, so changing one order requires changing the other; any other position only closes the
     * drawer.
     */
    void selectMenuItem(int position) {
        // Deselect the item and close the drawer before opening the chosen screen
        drawerMenu.setItemChecked(position, false);
        drawerLayout.closeDrawer(leftDrawer);
        switch (position) {
            case 0:
                startActivity(new Intent(activityContext, EditHuiswerk.class));
                break;
            case 1:
                startActivity(new Intent(activityContext, RoosterWijzigingen.class));
                break;
            case 2:
                startActivity(new Intent(activityContext, CijferList.class));
                break;
            case 3:
                startActivity(new Intent(activityContext, SchoolUrl.class));
                break;
            case 4:
                startActivity(new Intent(activityContext, Roosters.class));
                break;
            case 5:
                startActivity(new Intent(activityContext, Vakken.class));
                break;
            case 6:
                startActivity(new Intent(activityContext, EditUren.class));
                break;
            case 7:
                startActivity(new Intent(activityContext, VakantieList.class));
                break;
            case 8:
                startActivity(new Intent(activityContext, BackupRestore.class));
                break;
            case 9:
                startActivity(new Intent(activityContext, Instellingen.class));
                break;
            case 10:
                startActivity(new Intent(activityContext, WhatsNew.class));
                break;
            case 11:
                startActivity(new Intent(activityContext, Handleiding.class));
                break;
            default:
                break;
        }
    }

    final void setupDrawerToggle() {
        // Setup up the drawer if we're not on simple menu
        boolean bUseOpenMenu = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("HW_PREF_SIDEMENU_OPEN", false);
        // HW_PREF_SIDEMENU_OPEN set to true skips the toggle and the arrow; onCreate saves that
        // flag as true whenever the old menu is in use.
        if (!useOldMenu && !bUseOpenMenu) {

            // Both activity arguments are this instance, and one string resource serves as both
            // the open and the close description.
            drawerToggle = new SideMenuToggle(
                    this,
                    this,
                    drawerLayout,
                    R.drawable.achteruit,
                    R.string.af,
                    R.string.af
            );
            drawerLayout.setDrawerListener(drawerToggle);
            // The arrow is made visible before its animation starts, and only on this path, so in
            // old-menu mode or with the flag set it keeps its layout visibility.
            arrowImage.setVisibility(ImageView.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_pijl);
            animation.setAnimationListener(new ArrowAnimationListener(this));
            arrowImage.startAnimation(animation);
        }
    }

    /**
     * Must run after the locale is applied, and runs again from onResume when the app mode
     * changes, because entry 5 depends on isDocentMode: classes and their icon in docent mode,
     * subjects otherwise. The arrays must already be allocated, which onCreate does first.
     */
    void initMenu() {
        menuTitles[0] = getString(R.string.huiswerk_menu_toevoegen);
        menuTitles[1] = getString(R.string.rooster_menu_tijdelijk);
        menuTitles[2] = getString(R.string.cijferlist);
        menuTitles[3] = getString(R.string.schoolurl);
        menuTitles[4] = getString(R.string.rooster_menu_wijzigen);
        if (isDocentMode()) {
            menuTitles[5] = getString(R.string.rooster_menu_klassen);
        } else {
            menuTitles[5] = getString(R.string.rooster_menu_vakken);
        }
        menuTitles[6] = getString(R.string.rooster_menu_uren);
        menuTitles[7] = getString(R.string.vakantie);
        menuTitles[8] = getString(R.string.menubackup);
        menuTitles[9] = getString(R.string.instellingen);
        menuTitles[10] = getString(R.string.relnotes);
        menuTitles[11] = getString(R.string.help);
        menuIcons[0] = R.drawable.homework_small;
        menuIcons[1] = R.drawable.temptimetable_small;
        menuIcons[2] = R.drawable.grades_small;
        menuIcons[3] = R.drawable.internet_small;
        menuIcons[4] = R.drawable.timetable_small;
        if (isDocentMode()) {
            menuIcons[5] = R.drawable.classes_small;
        } else {
            menuIcons[5] = R.drawable.subjects_small;
        }
        menuIcons[6] = R.drawable.hours_small;
        menuIcons[7] = R.drawable.holiday_small;
        menuIcons[8] = R.drawable.backup_small;
        menuIcons[9] = R.drawable.settings_small;
        menuIcons[10] = R.drawable.whatsnew_small;
        menuIcons[11] = R.drawable.help_small;
    }

    /**
     * Walks the tab widget: the indicator at homeworkTabIndex is a RelativeLayout whose second
     * child holds the title view. A count of 3 gives " (3)" followed by the homework tab label.
     */
    public final void updateHomeworkTabCount(int iCount) {
        TextView tvChild = (TextView) ((RelativeLayout) getTabWidget()
                .getChildAt(homeworkTabIndex)).getChildAt(1).findViewById(R.id.title);
        tvChild.setText(" (" + iCount + ")" + getString(R.string.rooster_menu_huiswerk));
    }

    /**
     * Same lookup as updateHomeworkTabCount, applied to the test tab at testTabIndex.
     */
    public final void updateTestTabCount(int iCount) {
        TextView tvChild = (TextView) ((RelativeLayout) getTabWidget()
                .getChildAt(testTabIndex)).getChildAt(1).findViewById(R.id.title);
        tvChild.setText(" (" + iCount + ")" + getString(R.string.toetstab));
    }

    /**
     * Reached from onPrepareOptionsMenu, so the menu key opens or closes the drawer; in old-menu
     * mode it jumps to tab 0, which is the menu tab in that mode.
     */
    public final void toggleSideMenu() {
        // Check if we have old style menu
        if (useOldMenu) {
            getTabHost().setCurrentTab(0);
        } else { // No old style menu
            // Open het menu als het dicht is, anders sluiten
            if (!drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.openDrawer(leftDrawer);
            } else {
                drawerLayout.closeDrawer(leftDrawer);
            }
        }
    }

    /**
     * Called by tab content activities such as HuisWerkPro on back: in old-menu mode back returns
     * to the menu tab instead of leaving, otherwise the whole tab activity finishes.
     */
    public final void handleBack() {
        // Check if we need to go back to the menu
        if (useOldMenu) {
            getTabHost().setCurrentTab(0);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets on this activity is
        // in effect before any view is inflated.
        TimeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        // The platform requires requestWindowFeature before setContentView, so this order cannot
        // be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.huiswerkmain);

        appContext = getApplicationContext();

        // Caches the first lesson label; refreshData repeats this after the preferences change.
        TimeUtils.loadFirstLessonLabel(appContext);

        // Haal alle waarden uit de prefs
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        // Start screen in menu numbering: 0 menu, 1 homework, 2 test, 3 day, 4 week, the same
        // values the intent actions below set.
        int startScherm = sharedPref.getInt("HW_PREF_STARTSCHERM", 0);
        prefLanguage = sharedPref.getString("HW_PREF_LANGUAGE", "");
        theme = sharedPref.getString("HW_PREF_THEME", "0");
        // Set to 1 by onResume just before it relaunches for a new language; the locale block
        // below reads and clears it.
        int languageChanged = sharedPref.getInt("HW_PREF_LANGUAGE_CHANGED", 0);
        // side menu
        boolean bUseOpenMenu = sharedPref.getBoolean("HW_PREF_SIDEMENU_OPEN", false);
        useOldMenu = sharedPref.getBoolean("HW_PREF_USE_OLD_MENU", false);
        // Get view and other stuff for sliding menu
        appMode = sharedPref.getInt("HW_PREF_APPMODE", 0);
        mainLayout = (RelativeLayout) findViewById(R.id.llMain);
        arrowImage = (ImageView) findViewById(R.id.pijl);
        // Sized for the twelve drawer entries that initMenu fills and selectMenuItem handles.
        menuTitles = new String[12];
        menuIcons = new int[12];

        // Setup up the drawer if we're not on simple menu
        if (!useOldMenu) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
            drawerMenu = (ListView) findViewById(R.id.drawer_menu);
            // Populate the menu
            MenuAdapter menuAdapter = new MenuAdapter(this);
            drawerMenu.setAdapter(menuAdapter);
            drawerMenu.setOnItemClickListener(new MenuItemClickListener(this));
        } else {
            // The drawer stays in the layout but is locked closed so it cannot be swiped open;
            // drawerMenu and leftDrawer stay unset, which is why onResume, setupDrawerToggle and
            // toggleSideMenu check useOldMenu before touching them.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Initialize the themes for the various widgets
        String widgetTheme = sharedPref.getString("HW_PREF_THEME_WIDGET", "x");
        boolean bTransparent = sharedPref.getBoolean("HW_PREF_TRANSPARANT", false);
        if (widgetTheme.equalsIgnoreCase("x")) {
            // x wil zeggen, nog geen theme ingesteld
            if (bTransparent) {
                // Widget theme 1
                Editor editor = sharedPref.edit();
                editor.putString("HW_PREF_THEME_WIDGET", "1");
                editor.commit();
            } else {
                // Widget theme 2
                Editor editor = sharedPref.edit();
                editor.putString("HW_PREF_THEME_WIDGET", "2");
                editor.commit();
            }
        }
        // Look for the appropriate locale
        systemLanguage = Locale.getDefault().getLanguage();
        if (languageChanged == 0) {
            if (!systemLanguage.equalsIgnoreCase(prefLanguage)) {
                // Locale niet hetzelfde want geforceerd op een taal, dus sla system locale op
                Editor editor = sharedPref.edit();
                editor.putString("HW_PREF_LANGUAGE_SYSTEM", systemLanguage);
                editor.commit();
            }
        } else {
            // Taal is gewijzigd, zet de vlag weer terug
            Editor editor = sharedPref.edit();
            editor.putInt("HW_PREF_LANGUAGE_CHANGED", 0);
            editor.commit();
        }
        // Example: preference "de" on a "nl" system saves "nl", the default is "nl", and since
        // "de" differs Locale("de") is applied. With no preference and a default equal to the
        // saved system language, locale stays null and nothing changes.
        systemLanguage = sharedPref.getString("HW_PREF_LANGUAGE_SYSTEM", "en");
        String strAppLocale = Locale.getDefault().getLanguage();
        Locale locale;
        if (prefLanguage.equalsIgnoreCase("")) {
            // Gebruik systeem locale
            if (!systemLanguage.equalsIgnoreCase(strAppLocale)) {
                // Locale verschillend dus pas aan
                locale = new Locale(systemLanguage);
            } else {
                // Locale niet verschillend, dan hoeven we niet aan te passen
                locale = null;
            }
        } else {
            // Gebruik gewenste locale
            if (!prefLanguage.equalsIgnoreCase(strAppLocale)) {
                // Locale verschillend dus pas aan
                locale = new Locale(prefLanguage);
            } else {
                // Locale niet verschillend, dan hoeven we niet aan te passen
                locale = null;
            }
        }
        // Locale.setDefault plus the updated resource configuration make later getString calls in
        // this process, including initMenu and the tab labels below, use the chosen language.
        if (locale != null) {
            // Locale anders dan standaard gekozen
            Configuration config = appContext.getResources().getConfiguration();
            Locale.setDefault(locale);
            config.locale = locale;
            appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());
        }
        if (!useOldMenu) {
            // Fill the titles and icons for the navigation drawer, in the language just applied
            initMenu();
        }
        // Setup Resources
        activityContext = this;
        // Initialize database
        database = new HuiswerkDatabase(this);

        // Check for app mode selection by user if adviced
        if (appMode == 0) {
            // App mode not yet set, check with user
            ModeDialogListener clickListener = new ModeDialogListener(this);
            // The dialog is only shown; the rest of onCreate carries on without waiting for the
            // choice.
            new AlertDialog.Builder(this).setMessage(getString(R.string.modedialog))
                    .setPositiveButton(getString(R.string.student), clickListener)
                    .setNegativeButton(getString(R.string.docent), clickListener).show();
        }

        // Gather information about the running instance and display info if needed
        boolean newVersion = database.checkVersionUpgrade(getApplicationContext());
        database.initCalendarIfNeeded(this);
        // Initialize Holiday Checker
        HolidayChecker.load(database);
        calendar = Calendar.getInstance();
        // Force refresh widgets
        HuisWerkMain.broadcastRefresh(activityContext);

        // Set up the tabs
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

        // Tags do not set positions: tabs land in the order of the addTab calls below, so "tab3"
        // (tests) ends up after "tab2" (homework).
        TabSpec tabMenuspec = tabHost.newTabSpec("tab1");
        TabSpec tabToetsspec = tabHost.newTabSpec("tab3");
        TabSpec tabHuiswerkspec = tabHost.newTabSpec("tab2");
        TabSpec tabDagspec = tabHost.newTabSpec("tab4");
        TabSpec tabWeekspec = tabHost.newTabSpec("tab5");
        Intent intent;

        Resources ressources = getResources();
        View menuTabview = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView tvHuiswerk = (TextView) menuTabview.findViewById(R.id.title);
        tvHuiswerk.setText(getString(R.string.mainmenu));
        ImageView iconHuiswerk = (ImageView) menuTabview.findViewById(R.id.icon);
        iconHuiswerk.setImageResource(R.drawable.menutab);
        tabMenuspec.setIndicator(menuTabview);
        // Each tab shows the activity started by its intent; the intent variable is reused for
        // every tab and later holds getIntent.
        intent = new Intent(this, MainMenu.class);
        tabMenuspec.setContent(intent);

        View huiswerkTabview = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        tvHuiswerk = (TextView) huiswerkTabview.findViewById(R.id.title);
        tvHuiswerk.setText(getString(R.string.rooster_menu_huiswerk));
        iconHuiswerk = (ImageView) huiswerkTabview.findViewById(R.id.icon);
        iconHuiswerk.setImageResource(R.drawable.homeworktab);
        tabHuiswerkspec.setIndicator(huiswerkTabview);
        intent = new Intent(this, HuisWerkList1.class);
        tabHuiswerkspec.setContent(intent);

        View toetsView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView tvToets = (TextView) toetsView.findViewById(R.id.title);
        tvToets.setText(getString(R.string.toetstab));
        ImageView iconToets = (ImageView) toetsView.findViewById(R.id.icon);
        iconToets.setImageResource(R.drawable.examstab);
        tabToetsspec.setIndicator(toetsView);
        intent = new Intent(this, HuisWerkList2.class);
        tabToetsspec.setContent(intent);

        View dagView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView tvDag = (TextView) dagView.findViewById(R.id.title);
        tvDag.setText(getString(R.string.dag));
        ImageView iconDag = (ImageView) dagView.findViewById(R.id.icon);
        iconDag.setImageResource(R.drawable.daytab);
        tabDagspec.setIndicator(dagView);
        tabDagspec.setContent(new Intent(this, RoosterDag.class));

        View weekView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView tvWeek = (TextView) weekView.findViewById(R.id.title);
        tvWeek.setText(getString(R.string.week));
        ImageView iconWeek = (ImageView) weekView.findViewById(R.id.icon);
        iconWeek.setImageResource(R.drawable.weektab);
        tabWeekspec.setIndicator(weekView);
        intent = new Intent(this, RoosterWeek.class);
        tabWeekspec.setContent(intent);

        if (ressources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape, make tab labels vertical (so below icon)
            getTabWidget().setOrientation(LinearLayout.VERTICAL);
        }
        // Without the menu tab the counters address the first two positions, also after a
        // switch from the old menu in the same process.
        homeworkTabIndex = 0;
        testTabIndex = 1;
        // Add menu tab if in old menu mode
        if (useOldMenu) {
            // The menu tab occupies position 0 here and pushes the homework and test tabs to 1 and
            // 2.
            homeworkTabIndex = 1;
            testTabIndex = 2;
            tabHost.addTab(tabMenuspec);
            // Saving HW_PREF_SIDEMENU_OPEN as true also makes setupDrawerToggle skip the toggle
            // and arrow animation from then on.
            if (!bUseOpenMenu) {
                // Gebruik de zijmenu als standaard aan
                Editor editor = sharedPref.edit();
                editor.putBoolean("HW_PREF_SIDEMENU_OPEN", true);
                editor.commit();
            }
        }
        // Add other tabs
        tabHost.addTab(tabHuiswerkspec);
        tabHost.addTab(tabToetsspec);
        tabHost.addTab(tabDagspec);
        tabHost.addTab(tabWeekspec);
        // The pro tab is appended last and only in the standard edition, so it never shifts the
        // counter indices.
        if (TimeUtils.isStandardEdition(activityContext)) {
            // Prepare pro tab
            TabSpec tabProspec = tabHost.newTabSpec("tab6");
            View proTabview = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
            TextView tvPro = (TextView) proTabview.findViewById(R.id.title);
            tvPro.setText(getString(R.string.pro));
            ImageView iconPro = (ImageView) proTabview.findViewById(R.id.icon);
            iconPro.setImageResource(R.drawable.protab);
            tabProspec.setIndicator(proTabview);
            tabProspec.setContent(new Intent(this, HuisWerkPro.class));
            tabHost.addTab(tabProspec);
        }

        // Kijk ook naar een eventueel startscherm uit de intent
        intent = getIntent();
        // A matching action overrides the stored start screen, for example
        // HW_PREF_STARTSCHERM_TOETS gives 2; any other action keeps the stored value.
        if (intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase("HW_PREF_STARTSCHERM_MENU")) {
                startScherm = 0;
            }
            if (intent.getAction().equalsIgnoreCase("HW_PREF_STARTSCHERM_HUISWERK")) {
                startScherm = 1;
            }
            if (intent.getAction().equalsIgnoreCase("HW_PREF_STARTSCHERM_TOETS")) {
                startScherm = 2;
            }
            if (intent.getAction().equalsIgnoreCase("HW_PREF_STARTSCHERM_DAG")) {
                startScherm = 3;
            }
            if (intent.getAction().equalsIgnoreCase("HW_PREF_STARTSCHERM_WEEK")) {
                startScherm = 4;
            }
        }
        if (!useOldMenu) {
            // Als we het oude menu niet gebruiken, zit pagina 0 niet in de tabs
            startScherm--;
        }
        // Zet startscherm goed
        if (startScherm < 0) {
            // Without the old menu a stored 2 (test) becomes tab 1, while 0 (menu) becomes -1 and
            // is clamped to the homework tab at 0; with the old menu 4 (week) stays tab 4.
            startScherm = 0;
        }
        // Open het juiste scherm
        tabHost.setCurrentTab(startScherm);

        // Should we display information about new version
        if (newVersion) {
            // Started after the tabs exist, so the new version notes open on top of the main
            // screen.
            Intent whatsNew = new Intent(activityContext, WhatsNew.class);
            startActivity(whatsNew);
        }
        // Track this activity
        ActivityTracker.track(this);
    }

    @Override
    public void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Preparing the options menu toggles the drawer instead; returning true lets the platform
        // go on with the options menu.
        toggleSideMenu();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        appContext = getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean bUseBackground = sharedPref.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int iBackground = sharedPref.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        String newTheme = sharedPref.getString("HW_PREF_THEME", "0");
        boolean bUseOpenMenu = sharedPref.getBoolean("HW_PREF_SIDEMENU_OPEN", false);
        boolean bUseOldMenu = sharedPref.getBoolean("HW_PREF_USE_OLD_MENU", false);
        String language = sharedPref.getString("HW_PREF_LANGUAGE", "");
        int newAppMode = sharedPref.getInt("HW_PREF_APPMODE", 0);
        // Only in drawer mode, because drawerMenu is set only then; the adapter is told its data
        // changed after initMenu has rewritten the arrays.
        if (newAppMode != appMode && !useOldMenu) {
            // We need to rebuild the menu because the mode changed from student to docent or back
            appMode = newAppMode;
            initMenu();
            MenuAdapter menuAdapter = (MenuAdapter) drawerMenu.getAdapter();
            menuAdapter.notifyDataSetChanged();
        }
        // Check if language is changed in order to store this in the prefs in onCreate
        if (!language.equalsIgnoreCase(prefLanguage)) {
            // Tells the next onCreate that the default locale was set by this app, so it must not
            // be saved as the system language.
            Editor editor = sharedPref.edit();
            editor.putInt("HW_PREF_LANGUAGE_CHANGED", 1);
            editor.commit();
        }

        // Any change of language, theme or menu style finishes this instance and starts a fresh
        // one whose onCreate reads all preferences again; the comparison is against the values
        // cached at the last onCreate.
        if (!(language.equalsIgnoreCase(prefLanguage)) || !(newTheme.equalsIgnoreCase(theme)) || (bUseOldMenu != useOldMenu)) {
            // Verschillende taal gekozen, theme gewijzigd so opnieuw laden van activity
            // of change in old-mode/side menu
            this.finish();
            Intent intent = new Intent(this, HuisWerkMain.class);
            startActivity(intent);
        } else {
            // Taal niet veranderd, Kijk naar het opgeslagen kleurenschema
            if (bUseBackground) {
                // Colour from HW_PREF_BACKGROUND, black when unset, on both the main layout and
                // the drawer list.
                mainLayout.setBackgroundColor(iBackground);
                if (!useOldMenu) {
                    drawerMenu.setBackgroundColor(iBackground);
                }
            } else {
                // Zero makes the main layout fully transparent; the drawer list gets theme 1's own
                // colour and black for any other theme.
                mainLayout.setBackgroundColor(00000000);
                if (!useOldMenu) {
                    drawerMenu.setBackgroundColor(Color.BLACK);
                    if (newTheme.equalsIgnoreCase("1")) {
                        drawerMenu.setBackgroundColor(0xfff3f3f3);
                    }
                    if (newTheme.equalsIgnoreCase("2")) {
                        drawerMenu.setBackgroundColor(Color.BLACK);
                    }
                }
            }
            // Only reached when this instance stays, since the other branch finishes it.
            setupDrawerToggle();
        }
    }
}
