/*
 * Shows a two-list month and day picker for the daily text, with an optional year-text banner
 * above it. onCreateView loads the saved month, day and display settings from the "DailyTextPrefs"
 * preferences, themes the context and measures the screen height. onActivityCreated then fills the
 * banner, picks localized month names and binds the month and day lists. Both lists are bound to
 * adapters and listener classes that get this fragment and act on its public month and day fields.
 * restoreDate resets both lists to the date stored under "current_day_in_year", and
 * notifyActivityDateChanged asks the host activity to reload its pager.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.R;

public final class DailyTextCalendarFragment extends SherlockFragment {

    /**
     * Zero-based month index (0 is January), as GregorianCalendar expects; it is shifted by one
     * before it is passed to ContentTable.queryByMonth.
     */
    public int day = 0;
    /**
     * One-based day of the month; the day list scrolls to position day - 1, so day 1 shows the
     * first row.
     */
    public int month = 0;
    /**
     * Raw value read from "current_day_in_year" in restoreDate, where 0 means no stored date and
     * the list falls back to January 1.
     */
    public int dayInYear;
    /**
     * Host activity captured in onCreateView; context starts as its application context and is
     * then replaced by a themed wrapper.
     */
    public SherlockFragmentActivity activity;
    public Context context;
    boolean markAsReadOn;
    SharedPreferences.Editor prefsEditor;
    Cursor dayCursor;
    /**
     * Twelve localized month names, split from the comma-separated list chosen in
     * onActivityCreated and shown by the month adapter.
     */
    String[] monthNames;
    CalendarDayAdapter dayAdapter;
    ListView monthList;
    ListView dayList;
    View rootView;
    private String[] dayLabels;
    private boolean nightMode;
    private int nightModeColors;
    int themeId;
    private MonthAdapter monthAdapter;
    private SharedPreferences prefs;
    int yearTextHeight;
    /**
     * Display height in pixels taken in onCreateView, minus a fixed amount for a few Amazon models
     * in non-landscape orientation.
     */
    int screenHeight;
    int monthsHeight;
    int daysHeight;
    int monthRowHeight;
    int dayRowHeight;
    int rowHeight;
    int lastRowHeight;
    int barHeight;
    int contentHeight;
    /**
     * Static, so every instance shares the last language code read from InfoTable.
     */
    private static String languageCode;

    public DailyTextCalendarFragment() {}

    /**
     * Because the instance is retained, rootView and the adapters survive a configuration change
     * and later calls reuse them instead of inflating again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A retained fragment keeps its fields across activity recreation, which is why the checks
        // below test rootView and the adapters for null.
        setRetainInstance(true);
        activity = getSherlockActivity();
        context = activity.getApplicationContext();
        getArguments();
        prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The current field values are the defaults, so on first use month and day stay 0 unless
        // the preferences hold values.
        month = prefs.getInt("current_month_in_year", month);
        day = prefs.getInt("current_day_in_month", day);
        nightMode = prefs.getBoolean("night_mode", false);
        nightMode = prefs.getBoolean("night_mode", false);
        nightModeColors = prefs.getInt("night_mode_colors", 1);
        markAsReadOn = prefs.getBoolean("mark_as_read_on", true);
        // Night mode takes its style from the stored colour setting; otherwise the theme comes
        // from the night-mode flag (false here) with an empty name.
        if (nightMode) {
            themeId = ThemeHelper.getThemeStyleId(context, nightModeColors);
        } else {
            themeId = ThemeHelper.getThemeResourceId(context, nightMode, "");
        }
        // Later inflation goes through this themed context, so the month and day adapters draw
        // with the chosen theme rather than the application's default.
        context = new ContextThemeWrapper(activity, themeId);
        languageCode = InfoTable.getValue("selected_lang_code");
        // A view still attached to a previous parent must be detached before it is returned again.
        // Removing all of that parent's children does this.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.calendar, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeAllViews();
        }

        DeviceInfo deviceInfo = new DeviceInfo(context);
        Display display = ((WindowManager) deviceInfo.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        // Only non-landscape orientations are adjusted; in landscape the raw display height is
        // kept.
        switch (deviceInfo.context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
                // The reduction applies only when the manufacturer and model build fields match
                // exactly; any other device keeps the full height.
                if ("Amazon".equals(deviceInfo.getBuildField("MANUFACTURER"))) {
                    if ("KFJWA".equals(deviceInfo.getBuildField("MODEL")) || "KFJWI".equals(deviceInfo.getBuildField("MODEL"))) {
                        height -= 40;
                    } else if ("KFTT".equals(deviceInfo.getBuildField("MODEL"))) {
                        height -= 35;
                    } else if ("Kindle Fire".equals(deviceInfo.getBuildField("MODEL")) || "KFOT".equals(deviceInfo.getBuildField("MODEL"))) {
                        height -= 27;
                    }
                }
                break;
        }
        screenHeight = height;
        return rootView;
    }

    /**
     * Runs after onCreateView, so rootView and context are already set here. The month and day
     * adapters are built only on the first call, because both are kept when the instance is
     * retained.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.year_text_content);
        TextView titleView = (TextView) rootView.findViewById(R.id.year_text_title);
        TextView headlineView = (TextView) rootView.findViewById(R.id.year_text_headline);

        // The returned cursor decides whether the year-text banner is shown; with no rows the
        // layout keeps its default visibility.
        Cursor cursor = ContentTable.queryByDate("yrt");

        //check if a special content was fetched & display it if one was returned
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            contentLayout.setVisibility(View.VISIBLE);
            // Tapping the banner goes to ResetDateClickListener, which gets this fragment as its
            // target.
            contentLayout.setOnClickListener(new ResetDateClickListener(DailyTextCalendarFragment.this));
            String title = cursor.getString(cursor.getColumnIndex("title"));

            String headline = cursor.getString(cursor.getColumnIndex("headline"));

            // Strips opening and closing p, a, b, strong, i and em tags, with any attributes, and
            // keeps the text between them.
            headline = headline.replaceAll("</?(p|a|b|strong|i|em)([^>]*?)>", "");
            headline = headline.replace("&nbsp;", " ");
            headline = headline.replace(" (", "\n(");
            headline = headline.replace("\u2014", "\n\u2014");
            headline = headline.replace("\u2014\n\u2014", "\u2014\u2014");

            titleView.setText(title);
            headlineView.setText(headline);

            // A global layout listener fires after the banner is measured, so MonthLayoutListener
            // can size the lists from the real banner height.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MonthLayoutListener(this));
        }
        // The cursor is closed on both paths because the title and headline were already copied
        // into the views.
        cursor.close();
        String monthNames;
        // a missing language code falls back to English
        switch (languageCode == null ? "" : languageCode) {
            case "D":
                monthNames = "Januar,Februar,Marts,April,Maj,Juni,Juli,August,September,Oktober,November,December,";
                break;
            case "Z":
                monthNames = "Januari,Februari,Mars,April,Maj,Juni,Juli,Augusti,September,Oktober,November,December,";
                break;
            case "MT":
                monthNames = "Jannar,Frar,Marzu,April,Mejju,\u0120unju,Lulju,Awissu,Settembru,Ottubru,Novembru,Di\u010bembru,";
                break;
            case "O":
                monthNames = "Januari,Februari,Maart,April,Mei,Juni,Juli,Augustus,September,Oktober,November,December,";
                break;
            case "N":
                monthNames = "Januar,Februar,Mars,April,Mai,Juni,Juli,August,September,Oktober,November,Desember,";
                break;
            case "SI":
                monthNames = "\u0e21\u0e01\u0e23\u0e32\u0e04\u0e21,\u0e01\u0e38\u0e21\u0e20\u0e32\u0e1e\u0e31\u0e19\u0e18\u0e4c,\u0e21\u0e35\u0e19\u0e32\u0e04\u0e21,\u0e40\u0e21\u0e29\u0e32\u0e22\u0e19,\u0e1e\u0e24\u0e29\u0e20\u0e32\u0e04\u0e21,\u0e21\u0e34\u0e16\u0e38\u0e19\u0e32\u0e22\u0e19,\u0e01\u0e23\u0e01\u0e0e\u0e32\u0e04\u0e21,\u0e2a\u0e34\u0e07\u0e2b\u0e32\u0e04\u0e21,\u0e01\u0e31\u0e19\u0e22\u0e32\u0e22\u0e19,\u0e15\u0e38\u0e25\u0e32\u0e04\u0e21,\u0e1e\u0e24\u0e28\u0e08\u0e34\u0e01\u0e32\u0e22\u0e19,\u0e18\u0e31\u0e19\u0e27\u0e32\u0e04\u0e21,";
                break;
            case "Ge":
                monthNames = "\u10d8\u10d0\u10dc\u10d5\u10d0\u10e0\u10d8,\u10d7\u10d4\u10d1\u10d4\u10e0\u10d5\u10d0\u10da\u10d8,\u10db\u10d0\u10e0\u10e2\u10d8,\u10d0\u10de\u10e0\u10d8\u10da\u10d8,\u10db\u10d0\u10d8\u10e1\u10d8,\u10d8\u10d5\u10dc\u10d8\u10e1\u10d8,\u10d8\u10d5\u10da\u10d8\u10e1\u10d8,\u10d0\u10d2\u10d5\u10d8\u10e1\u10e2\u10dd,\u10e1\u10d4\u10e5\u10e2\u10d4\u10db\u10d1\u10d4\u10e0\u10d8,\u10dd\u10e5\u10e2\u10dd\u10db\u10d1\u10d4\u10e0\u10d8,\u10dc\u10dd\u10d4\u10db\u10d1\u10d4\u10e0\u10d8,\u10d3\u10d4\u10d9\u10d4\u10db\u10d1\u10d4\u10e0\u10d8,";
                break;
            case "X":
                monthNames = "Januar,Februar,M\u00e4rz,April,Mai,Juni,Juli,August,September,Oktober,November,Dezember,";
                break;
            case "G":
                monthNames = "I\u03b1\u03bd\u03bf\u03c5\u03ac\u03c1\u03b9\u03bf\u03c2,\u03a6\u03b5\u03b2\u03c1\u03bf\u03c5\u03ac\u03c1\u03b9\u03bf\u03c2,\u039c\u03ac\u03c1\u03c4\u03b9\u03bf\u03c2,\u0391\u03c0\u03c1\u03af\u03bb\u03b9\u03bf\u03c2,\u039c\u03ac\u03b9\u03bf\u03c2,I\u03bf\u03cd\u03bd\u03b9\u03bf\u03c2,I\u03bf\u03cd\u03bb\u03b9\u03bf\u03c2,\u0391\u03cd\u03b3\u03bf\u03c5\u03c3\u03c4\u03bf\u03c2,\u03a3\u03b5\u03c0\u03c4\u03ad\u03bc\u03b2\u03c1\u03b9\u03bf\u03c2,O\u03ba\u03c4\u03ce\u03b2\u03c1\u03b9\u03bf\u03c2,\u039d\u03bf\u03ad\u03bc\u03b2\u03c1\u03b9\u03bf\u03c2,\u0394\u03b5\u03ba\u03ad\u03bc\u03b2\u03c1\u03b9\u03bf\u03c2,";
                break;
            case "IL":
                monthNames = "Enero,Pebrero,Marso,Abril,Mayo,Hunio,Hulio,Agosto,Septiembre,Oktubre,Nobiembre,Disiembre,";
                break;
            case "IN":
                monthNames = "Januari,Februari,Maret,April,Mei,Juni,Juli,Agustus,September,Oktober,November,Desember,";
                break;
            case "TG":
                monthNames = "Enero,Pebrero,Marso,Abril,Mayo,Hunyo,Hulyo,Agosto,Setyembre,Oktubre,Nobyembre,Disyembre,";
                break;
            case "I":
                monthNames = "Gennaio,Febbraio,Marzo,Aprile,Maggio,Giugno,Luglio,Agosto,Settembre,Ottobre,Novembre,Dicembre,";
                break;
            case "V":
                monthNames = "Janu\u00e1r,Febru\u00e1r,Marec,Apr\u00edl,M\u00e1j,J\u00fan,J\u00fal,August,September,Okt\u00f3ber,November,December,";
                break;
            case "SV":
                monthNames = "Januar,Februar,Marec,April,Maj,Junij,Julij,Avgust,September,Oktober,November,December,";
                break;
            case "S":
                monthNames = "Enero,Febrero,Marzo,Abril,Mayo,Junio,Julio,Agosto,Septiembre,Octubre,Noviembre,Diciembre,";
                break;
            case "P":
                monthNames = "Stycze\u0144,Luty,Marzec,Kwiecie\u0144,Maj,Czerwiec,Lipiec,Sierpie\u0144,Wrzesie\u0144,Pa\u017adziernik,Listopad,Grudzie\u0144,";
                break;
            case "L":
                monthNames = "Sausis,Vasaris,Kovas,Balandis,Gegu\u017e\u0117,Bir\u017eelis,Liepa,Rugpj\u016btis,Rugs\u0117jis,Spalis,Lapkritis,Gruodis,";
                break;
            case "VT":
                monthNames = "Th\u00e1ng m\u1ed9t,Th\u00e1ng hai,Th\u00e1ng ba,Th\u00e1ng t\u01b0,Th\u00e1ng n\u0103m,Th\u00e1ng s\u00e1u,Th\u00e1ng b\u1ea3y,Th\u00e1ng t\u00e1m,Th\u00e1ng ch\u00edn,Th\u00e1ng m\u01b0\u1eddi,Th\u00e1ng m\u01b0\u1eddi m\u1ed9t,Th\u00e1ng m\u01b0\u1eddi hai,";
                break;
            case "M":
                monthNames = "Ianuarie,Februarie,Martie,Aprilie,Mai,Iunie,Iulie,August,Septembrie,Octombrie,Noiembrie,Decembrie,";
                break;
            case "KO":
                monthNames = "1\uc6d4,2\uc6d4,3\uc6d4,4\uc6d4,5\uc6d4,6\uc6d4,7\uc6d4,8\uc6d4,9\uc6d4,10\uc6d4,11\uc6d4,12\uc6d4,";
                break;
            case "T":
                monthNames = "Janeiro,Fevereiro,Mar\u00e7o,Abril,Maio,Junho,Julho,Agosto,Setembro,Outubro,Novembro,Dezembro,";
                break;
            case "AF":
                monthNames = "Januarie,Februarie,Maart,April,Mei,Junie,Julie,Augustus,September,Oktober,November,Desember,";
                break;
            case "MG":
                monthNames = "Janoary,Febroary,Martsa,Aprily,Mey,Jona,Jolay,Aogositra,Septambra,Oktobra,Novambra,Desambra,";
                break;
            case "CV":
                monthNames = "Enero,Pebrero,Marso,Abril,Mayo,Hunyo,Hulyo,Agosto,Septiyembre,Oktubre,Nobiyembre,Disyembre,";
                break;
            case "TK":
                monthNames = "Ocak,\u015eubat,Mart,Nisan,May\u0131s,Haziran,Temmuz,A\u011fustos,Eyl\u00fcl,Ekim,Kas\u0131m,Aral\u0131k,";
                break;
            case "SB":
                monthNames = "\u0408\u0430\u043d\u0443\u0430\u0440,\u0424\u0435\u0431\u0440\u0443\u0430\u0440,\u041c\u0430\u0440\u0442,\u0410\u043f\u0440\u0438\u043b,\u041c\u0430\u0458,\u0408\u0443\u043d\u0438,\u0408\u0443\u043b\u0438,\u0410\u0432\u0433\u0443\u0441\u0442,\u0421\u0435\u043f\u0442\u0435\u043c\u0431\u0430\u0440,\u041e\u043a\u0442\u043e\u0431\u0430\u0440,\u041d\u043e\u0432\u0435\u043c\u0431\u0430\u0440,\u0414\u0435\u0446\u0435\u043c\u0431\u0430\u0440,";
                break;
            case "AL":
                monthNames = "Janar,Shkurt,Mars,Prill,Maj,Qershor,Korrik,Gusht,Shtator,Tetor,N\u00ebntor,Dhjetor,";
                break;
            case "B":
                monthNames = "Leden,\u00danor,B\u0159ezen,Duben,Kv\u011bten,\u010cerven,\u010cervenec,Srpen,Z\u00e1\u0159\u00ed,\u0158\u00edjen,Listopad,Prosinec,";
                break;
            case "BL":
                monthNames = "\u042f\u043d\u0443\u0430\u0440\u0438,\u0424\u0435\u0432\u0440\u0443\u0430\u0440\u0438,\u041c\u0430\u0440\u0442,\u0410\u043f\u0440\u0438\u043b,\u041c\u0430\u0439,\u042e\u043d\u0438,\u042e\u043b\u0438,\u0410\u0432\u0433\u0443\u0441\u0442,\u0421\u0435\u043f\u0442\u0435\u043c\u0432\u0440\u0438,\u041e\u043a\u0442\u043e\u043c\u0432\u0440\u0438,\u041d\u043e\u0435\u043c\u0432\u0440\u0438,\u0414\u0435\u043a\u0435\u043c\u0432\u0440\u0438,";
                break;
            case "ST":
                monthNames = "Jaanuar,Veebruar,M\u00e4rts,Aprill,Mai,Juuni,Juuli,August,September,Oktoober,November,Detsember,";
                break;
            case "FI":
                monthNames = "Tammikuu,Helmikuu,Maaliskuu,Huhtikuu,Toukokuu,Kes\u00e4kuu,Hein\u00e4kuu,Elokuu,Syyskuu,Lokakuu,Marraskuu,Joulukuu,";
                break;
            case "F":
                monthNames = "Janvier,F\u00e9vrier,Mars,Avril,Mai,Juin,Juillet,Ao\u00fbt,Septembre,Octobre,Novembre,D\u00e9cembre,";
                break;
            case "H":
                monthNames = "Janu\u00e1r,Febru\u00e1r,M\u00e1rcius,\u00c1prilis,M\u00e1jus,J\u00fanius,J\u00falius,Augusztus,Szeptember,Okt\u00f3ber,November,December,";
                break;
            case "U":
                monthNames = "\u042f\u043d\u0432\u0430\u0440\u044c,\u0424\u0435\u0432\u0440\u0430\u043b\u044c,\u041c\u0430\u0440\u0442,\u0410\u043f\u0440\u0435\u043b\u044c,\u041c\u0430\u0439,\u0418\u044e\u043d\u044c,\u0418\u044e\u043b\u044c,\u0410\u0432\u0433\u0443\u0441\u0442,\u0421\u0435\u043d\u0442\u044f\u0431\u0440\u044c,\u041e\u043a\u0442\u044f\u0431\u0440\u044c,\u041d\u043e\u044f\u0431\u0440\u044c,\u0414\u0435\u043a\u0430\u0431\u0440\u044c,";
                break;
            case "REA":
                monthNames = "\u0545\u0578\u0582\u0576\u057e\u0561\u0580,\u0553\u0565\u057f\u0580\u0578\u0582\u0561\u0580,\u0544\u0561\u0580\u057f,\u0531\u057a\u0580\u056b\u056c,\u0544\u0561\u0575\u056b\u057d,\u0545\u0578\u0582\u0576\u056b\u057d,\u0545\u0578\u0582\u056c\u056b\u057d,\u0555\u0563\u0578\u057d\u057f\u0578\u057d,\u054d\u0565\u057a\u057f\u0565\u0574\u0562\u0565\u0580,\u0540\u0578\u056f\u057f\u0565\u0574\u0562\u0565\u0580,\u0546\u0578\u0575\u0565\u0574\u0562\u0565\u0580,\u0534\u0565\u056f\u057f\u0565\u0574\u0562\u0565\u0580,";
                break;
            case "J":
                monthNames = "1\u6708,2\u6708,3\u6708,4\u6708,5\u6708,6\u6708,7\u6708,8\u6708,9\u6708,10\u6708,11\u6708,12\u6708,";
                break;
            case "CHS":
                monthNames = "1\u6708,2\u6708,3\u6708,4\u6708,5\u6708,6\u6708,7\u6708,8\u6708,9\u6708,10\u6708,11\u6708,12\u6708,";
                break;
            case "CH":
                monthNames = "1\u6708,2\u6708,3\u6708,4\u6708,5\u6708,6\u6708,7\u6708,8\u6708,9\u6708,10\u6708,11\u6708,12\u6708,";
                break;
            case "EW":
                monthNames = "Dzove,Dzodze,Tedoxe,Af\u0254fi\u025b,Dam\u025b,Masa,Siaml\u0254m,Dasiamime,Any\u0254ny\u0254,Kele,Ade\u025bmekp\u0254xe,Dzome,";
                break;
            case "K":
                monthNames = "\u0421\u0456\u0447\u0435\u043d\u044c,\u041b\u044e\u0442\u0438\u0439,\u0411\u0435\u0440\u0435\u0437\u0435\u043d\u044c,\u041a\u0432\u0456\u0442\u0435\u043d\u044c,\u0422\u0440\u0430\u0432\u0435\u043d\u044c,\u0427\u0435\u0440\u0432\u0435\u043d\u044c,\u041b\u0438\u043f\u0435\u043d\u044c,\u0421\u0435\u0440\u043f\u0435\u043d\u044c,\u0412\u0435\u0440\u0435\u0441\u0435\u043d\u044c,\u0416\u043e\u0432\u0442\u0435\u043d\u044c,\u041b\u0438\u0441\u0442\u043e\u043f\u0430\u0434,\u0413\u0440\u0443\u0434\u0435\u043d\u044c,";
                break;
            case "A":
                monthNames = "\u064a\u0646\u0627\u064a\u0631,\u0641\u0628\u0631\u0627\u064a\u0631,\u0645\u0627\u0631\u0633,\u0623\u0628\u0631\u064a\u0644,\u0645\u0627\u064a\u0648,\u064a\u0648\u0646\u064a\u0648,\u064a\u0648\u0644\u064a\u0647,\u0623\u063a\u0633\u0637\u0633,\u0633\u0628\u062a\u0645\u0628\u0631,\u0623\u0643\u062a\u0648\u0628\u0631,\u0646\u0648\u0641\u0645\u0628\u0631,\u062f\u064a\u0633\u0645\u0628\u0631,";
                break;
            case "E2":
            case "E":
                monthNames = "January,February,March,April,May,June,July,August,September,October,November,December,";
                break;
            default:
                monthNames = "January,February,March,April,May,June,July,August,September,October,November,December,";
                break;
        }
        // Removes the single trailing comma, so the split yields exactly twelve entries that line
        // up with month indexes 0 to 11.
        monthNames = monthNames.replaceAll(",$","");
        this.monthNames = monthNames.split(",");
        // A null adapter marks the first binding; later calls on a retained instance keep the
        // existing adapters and the scroll position.
        if (monthAdapter == null) {
            monthList = (ListView) rootView.findViewById(R.id.months);
            monthAdapter = new MonthAdapter(DailyTextCalendarFragment.this, context, this.monthNames);
            monthList.setAdapter(monthAdapter);
            monthList.setOnItemClickListener(new MonthItemClickListener(this));
            String[] dayNames = buildDayLabels(month);
            if (dayAdapter == null) {
                dayList = (ListView) rootView.findViewById(R.id.days);
                // The cursor stays open because the day adapter reads from it; restoreDate closes
                // it before replacing it.
                dayCursor = ContentTable.queryByMonth(month + 1);
                dayAdapter = new CalendarDayAdapter(DailyTextCalendarFragment.this, context, dayNames, dayCursor);
                dayList.setAdapter(dayAdapter);
                // Converts the one-based day into a list position and puts that row at the top,
                // for example day 15 shows row 14 first.
                dayList.setSelectionFromTop(day - 1, 0);
                dayList.setOnItemClickListener(new DayItemClickListener(this));
            }
        }
    }

    /**
     * Builds one label per day of the given zero-based month, "1" up to that month's length. The
     * year is fixed at 2015, which is not a leap year, so index 0 gives 31 labels and index 1
     * gives 28. The result is also kept in dayLabels.
     */
    final String[] buildDayLabels(int selectedMonthIndex) {
        GregorianCalendar tempCal = new GregorianCalendar(2015, selectedMonthIndex, 1);
        int days = tempCal.getActualMaximum(Calendar.DATE);
        List<String> dayNames = new ArrayList<String>();
        for (int x = 1; x <= days; x++) {
            dayNames.add(x + "");
        }
        dayLabels = dayNames.toArray(new String[]{});
        return dayLabels;
    }


    /**
     * Needs onActivityCreated to have run first, because it uses monthAdapter, dayCursor and
     * dayList directly. With prefs still null it does nothing.
     */
    public void restoreDate() {
        if (prefs != null) {
            dayInYear = prefs.getInt("current_day_in_year", 0);
            // DateUtils.getField gives a one-based month, and subtracting 1 makes it match the
            // zero-based month field. The day-of-month field is used as it is.
            int monthIndex = DateUtils.getField(dayInYear, "MM") - 1;
            int dayOfMonth = DateUtils.getField(dayInYear, "dd");
            // A stored value of 0 overrides whatever the fields returned and selects January 1
            // (month 0, day 1).
            if (dayInYear == 0) {
                dayOfMonth = 1;
                monthIndex = 0;
            }
            month = monthIndex;
            day = dayOfMonth;
            // Redraws the month list so it reflects the new month field.
            monthAdapter.notifyDataSetChanged();
            // The old cursor is closed before the new month is queried. A new day adapter is built
            // because the number of day labels changes between months.
            dayCursor.close();
            dayCursor = ContentTable.queryByMonth(month + 1);
            dayAdapter = new CalendarDayAdapter(DailyTextCalendarFragment.this, context, buildDayLabels(month), dayCursor);
            dayList.setAdapter(dayAdapter);
            dayList.setSelectionFromTop(day - 1, 0);
        }
    }

    /**
     * Static so listener classes can call it with the fragment they hold. It does nothing when the
     * fragment is detached (getActivity is null) or the host is not a DailyTextActivity.
     */
    static void notifyActivityDateChanged(DailyTextCalendarFragment fragment) {
        if (fragment.getActivity() != null && fragment.getActivity() instanceof DailyTextActivity) {
            ((DailyTextActivity) fragment.getActivity()).reloadPager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
