/*
 * Shows one day's text, with its favorite, note and read state, in one WebView, or in two
 * side-by-side WebViews. onCreate reads the day and action-mode arguments. onCreateView reads
 * display preferences and language codes, chooses the one- or two-pane layout and wires the bar
 * buttons. onActivityCreated queries the note, content and read-state tables, rewrites citation
 * links and builds the HTML and CSS loaded into the panes, so it depends on fields set by the two
 * earlier callbacks. showCitation turns a link code into a dialog of extracted passages. The
 * static helpers formatCitation and applyTypography share the static langCode, and
 * onWebViewScrolled keeps the two panes in step.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.R;
import kst.DailyTextPro5.WebView2;

/**
 * Implements the scroll-listener interface so that both panes report their scroll positions back
 * to onWebViewScrolled.
 */
public final class DailyTextFragment extends SherlockFragment implements WebView2ScrollListener {
    /**
     * Static, so every instance shares it; the last fragment to run onCreateView decides the
     * language used by the static formatting helpers for all instances.
     */
    static String langCode;
    
    /**
     * The three text fields below hold plain-text copies of the day's title, headline and
     * description; they are filled only when a content row exists for dateKey.
     */
    public String titleText;
    public String headlineText;
    public String descriptionText;
    public String citationText;
    /**
     * Holds the link code of the last citation that produced no passages, set just before the
     * error dialog is shown.
     */
    public String errorCitation;

    /**
     * Static; it holds whichever instance newInstance created most recently.
     */
    private static DailyTextFragment lastInstance;
    private LinearLayout rootLayout;
    WebView2 mainWebView;
    private WebView2 secondWebView;
    Context themedContext;
    ImageView expandIcon;
    private Cursor favoriteCursor;
    private LanguageDb languageDb;
    /**
     * Static and shared by all instances; the value 1, together with a second language and the
     * two-language preference, selects the two-pane layout.
     */
    private static int orientation;
    private int themeResId;
    private int portraitFontSize;
    private int landscapeFontSize;
    private String fontName;
    private String sansSerifPath;
    private String sansSerifItalicPath;
    private String serifPath;
    private String serifItalicPath;
    Toast toast;
    private int nightModeColor;
    private int nightModeColors;
    private LinearLayout barExpanded;
    private LinearLayout favoritesBar;
    private String langCode1 = "";
    private String langCode2 = "";
    private String langCode3 = "";
    /**
     * "yrt" when the day argument is 0, otherwise the day formatted as yyyy-MM-dd; it keys the
     * note, content and read-state lookups.
     */
    String dateKey;
    private String todayDate;
    private int todayDay;
    private int dayOfYear;
    
    /**
     * True when a second or third language code is non-empty; it gates the two-pane layout.
     */
    private boolean hasLangCode2Flag=false;
    /**
     * These two flags are set at the end of onCreateView and decide which long-click listener the
     * main pane gets.
     */
    private boolean hasLangCode2Value=false;
    private boolean hasLangCode3Value=false;
    
    /**
     * The three heights below are cached in pixels; they stay 0 until onWebViewScrolled measures
     * them and are recomputed only while either content height is still 0.
     */
    private float viewHeight = 0;
    private float mainContentHeight = 0;
    private float secondContentHeight = 0;

    private int textAlignment;

    private int fontFamily;

    private int monthIndex;

    private int dayOfMonth;
    
    boolean nightMode;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set only when the second-pane layout is inflated; secondWebView is null otherwise, so every
     * use of it is guarded by this flag.
     */
    private boolean twoPaneMode = false;
    /**
     * Latches: setMenuVisibility can set it to true but never back to false.
     */
    boolean menuVisible = false;
    boolean barContentExpanded;
    boolean shareVerses;
    boolean hasFavorite = false;
    private boolean markAsReadOn;
    /**
     * Read state from MarkedAsReadTable; 1 means marked, and it adds the mark-as-read class to the
     * page body.
     */
    int readState;

    private boolean twoLanguagesMode;

    private boolean hideActionBar;

    private boolean actionMode;

    private boolean externalFonts;
    
    SherlockFragmentActivity hostActivity;
    NoteEditDialog noteEditDialog;
	
    private String pendingText = "";
	private String pendingNote = "";

	/**
	 * onWebViewScrolled copies main to second only when this is 1, and second to main only when it
	 * is 2; any other value syncs nothing.
	 */
	int scrollSyncMode;

    /**
     * Puts the day and action-mode flag into the argument bundle so the framework can rebuild the
     * fragment with them; the instance is also kept in the static lastInstance.
     */
    public static final DailyTextFragment newInstance(int dayOfYear, boolean actionMode) {
    	lastInstance = new DailyTextFragment();		
		
		Bundle bundle = new Bundle();
		bundle.putInt("day_of_year", dayOfYear);
		bundle.putBoolean("is_action_mode", actionMode);
		lastInstance.setArguments(bundle);
		return lastInstance;
	}

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, while onCreateView
        // and onActivityCreated still run again for the new view.
        this.setRetainInstance(true);
        Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing day argument defaults to 0, which later selects the "yrt" key in place of
			// a date.
			dayOfYear = arguments.getInt("day_of_year", 0);
			actionMode = arguments.getBoolean("is_action_mode");
		}
		
		// Today's date as yyyy-MM-dd is the upper bound of the unread-highlight check and the
		// source of the day number on the today bar.
		todayDate = DateUtils.currentDate("yyyy-MM-dd");

		// The month field is made zero-based: a month of 03 gives monthIndex 2, and the highlight
		// check adds 1 back when it rebuilds the date string.
		monthIndex = DateUtils.getField(dayOfYear, "MM") - 1;
		dayOfMonth = DateUtils.getField(dayOfYear, "dd");
    }
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	    
	    hostActivity = getSherlockActivity();
	    themedContext = hostActivity.getApplicationContext();
	    prefs = themedContext.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
	    prefsEditor = prefs.edit();
	    nightMode = prefs.getBoolean("night_mode", false);
	    nightModeColors = prefs.getInt("night_mode_colors", 1);
	    hideActionBar = prefs.getBoolean("hide_action_bar", false);
	    fontFamily = prefs.getInt("font_family", 0);
        externalFonts = prefs.getBoolean("external_fonts", false);
	    textAlignment = prefs.getInt("text_alignment", 0);
	    // These two reads are overwritten in onActivityCreated, where the defaults are 1 and 2, so
	    // those later reads decide the sizes used when the keys are unset.
	    portraitFontSize = prefs.getInt("portrait_font_size", 2);
	    landscapeFontSize = prefs.getInt("landscape_font_size", 3);
	    barContentExpanded = prefs.getBoolean("bar_content_expanded", false);
	    shareVerses = prefs.getBoolean("share_verses", false);
	    markAsReadOn = prefs.getBoolean("mark_as_read_on", true);
	    twoLanguagesMode = prefs.getBoolean("landscapeModeTwoLanguages", false);
        
	    toast = Toast.makeText(themedContext, "", Toast.LENGTH_SHORT);
	    
        orientation = ThemeHelper.getOrientationMode(themedContext);
        
        // fontFamily 1 gives the system sans-serif font; 0 or any other value gives serif.
        switch (fontFamily) {
            case 1:
                fontName = "sans-serif";
                break;
            default:
                fontName = "serif";
        }
        
        // The external font names ef_arial and ef_times are used only when the regular file for
        // the chosen family exists; a missing italic file falls back to the regular file, so
        // italic text still uses the same face.
        if(externalFonts) {
            sansSerifPath = AppStorage.baseDir + "/sans-serif.ttf";
            sansSerifItalicPath = AppStorage.baseDir + "/sans-serif-italic.ttf";
            serifPath = AppStorage.baseDir + "/serif.ttf";
            serifItalicPath = AppStorage.baseDir + "/serif-italic.ttf";
            File sans = new File(sansSerifPath);
            File sansItalic = new File(sansSerifItalicPath);
            File serif = new File(serifPath);
            File serifItalic = new File(serifItalicPath);
            if (sans.exists() && fontFamily == 1) {
                fontName = "ef_arial";
                if(!sansItalic.exists()) {
                    sansSerifItalicPath = sansSerifPath;
                }
            }
            if (serif.exists() && fontFamily == 0) {
                fontName = "ef_times";
                if(!serifItalic.exists()) {
                    serifItalicPath = serifPath;
                }
            }
        }
        
        // The theme id depends on night mode; wrapping the host activity makes later getColor and
        // dialog calls resolve against that theme.
        themeResId = ThemeHelper.getThemeResourceId(themedContext, nightMode, "");
        themedContext = new ContextThemeWrapper(hostActivity, themeResId);
	    
	    langCode1 = InfoTable.getValue("lang_code");
        langCode2 = InfoTable.getValue("lang_code_2");
        langCode3 = InfoTable.getValue("lang_code_3");
	    langCode = InfoTable.getValue("selected_lang_code");
	    langCode1.equals(langCode);
	    // Null and empty codes both count as absent; one usable second or third code is enough to
	    // set the flag.
	    if((langCode2 != null && !"".equals(langCode2)) || (langCode3 != null && !"".equals(langCode3))) {
	        hasLangCode2Flag=true;
	    }
	    int layoutResourceId = R.layout.main_frame_pager;
	    // All three conditions must hold: a second or third language, orientation value 1 and the
	    // two-languages preference.
	    if(hasLangCode2Flag && orientation == 1 && twoLanguagesMode) {
            twoPaneMode = true;
	        layoutResourceId = R.layout.main_frame_pager_2;
	    }
	    Log.v("kst PagerFragment", "landscapeModeTwoLanguages: " + twoLanguagesMode);
	    Log.v("kst PagerFragment", "CURRENT_ORIENTATION: " + orientation);
	    Log.v("kst PagerFragment", "" + twoPaneMode);
	    
	    // Inflated without a parent, so the layout is returned as the fragment's view and its root
	    // layout parameters are not taken from a container.
	    rootLayout = (LinearLayout) inflater.inflate(layoutResourceId, null);
	    
	    // The pane backgrounds come from the kstBackgroundSlave theme attribute and are set before
	    // any HTML loads, so an empty pane already shows the theme color.
	    int resId = ThemeHelper.getThemeAttrResId(themedContext, themeResId, R.attr.kstBackgroundSlave);
        mainWebView = (WebView2) rootLayout.findViewById(R.id.main_content);
        mainWebView.setBackgroundColor(getResources().getColor(resId));
        if(twoPaneMode) {
            secondWebView = (WebView2) rootLayout.findViewById(R.id.main_content_2);
            secondWebView.setBackgroundColor(getResources().getColor(resId));  
        }
        
        LinearLayout btnShareVersesBar = (LinearLayout) rootLayout.findViewById(R.id.bar_share_verses);
        btnShareVersesBar.setVisibility(View.VISIBLE);
        ImageView btnShareVersesIcon = (ImageView) rootLayout.findViewById(R.id.share_verses_icon);
        // The icon shows the current state: fully opaque (0xff) when sharing is on, about 75%
        // opaque (0xbf of 255) when it is off.
        if (shareVerses) {
            btnShareVersesIcon.setAlpha(0xff);
            btnShareVersesIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_allow_select_verse_on));
        } else {
            btnShareVersesIcon.setAlpha(0xbf);
            btnShareVersesIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_allow_select_verse_off));
        }
        btnShareVersesBar.setOnClickListener(new ShareVersesClickListener(this, btnShareVersesIcon));
        
        barExpanded = (LinearLayout) rootLayout.findViewById(R.id.bar_expanded);
        favoritesBar = (LinearLayout) rootLayout.findViewById(R.id.bar_favorites);
        
        expandIcon = (ImageView) rootLayout.findViewById(R.id.expand_collapse_icon);
        
        
        // The more-menu and today bars appear only when the action bar is hidden and the fragment
        // is not in action mode; otherwise they keep their layout visibility.
        if(hideActionBar && !actionMode) {
            LinearLayout moreMenuBar = (LinearLayout)rootLayout.findViewById(R.id.bar_more_menu);
            moreMenuBar.setVisibility(View.VISIBLE);
            moreMenuBar.setOnClickListener(new ReloadClickListener(this));
            
            RelativeLayout todayBar = (RelativeLayout)rootLayout.findViewById(R.id.bar_today);
            todayBar.setVisibility(View.VISIBLE);
            todayBar.setOnClickListener(new SecondaryActionClickListener(this));
            try {
                // Converts today's date to a day of the year and then to its day of month; on a
                // ParseException the trace is printed and the today text stays as in the layout.
                this.todayDay = DateUtils.getField(DateUtils.dayInYearOf(todayDate), "dd");
                TextView todayText = (TextView)rootLayout.findViewById(R.id.today_text);
                todayText.setText(this.todayDay + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        LinearLayout barExpandCollapse = (LinearLayout) rootLayout.findViewById(R.id.bar_expand_collapse);
        
        // Restores the saved expanded state with loading set to true, so the bar appears at full
        // height at once without animating.
        if(barContentExpanded) {
            expandIcon.setImageResource(R.drawable.ic_collapse);
            animateBar(1, true);
        }
        barExpandCollapse.setOnClickListener(new BarToggleClickListener(this));
        
        if(nightMode) {
            // Night-mode color choices: 1 gray, 2 red, 3 gold, and white for any other value.
            switch(nightModeColors){
            case 1:
                nightModeColor = themedContext.getResources().getColor(R.color.nm_gray);
                break;
            case 2:
                nightModeColor = themedContext.getResources().getColor(R.color.nm_red);
                break;
            case 3:
                nightModeColor = themedContext.getResources().getColor(R.color.nm_gold);
                break;
            default:
                nightModeColor = themedContext.getResources().getColor(R.color.nm_white);
            }
        }
	    languageDb = LanguageDb.getInstance(themedContext);
	    // Re-reads the language codes; unlike hasLangCode2Flag, these flags are kept separately
	    // for the second and third codes.
	    langCode = InfoTable.getValue("selected_lang_code");
	    String selectedLangCode2 = InfoTable.getValue("lang_code_2");
	    String selectedLangCode3 = InfoTable.getValue("lang_code_3");
	    if (!"".equals(selectedLangCode2) && selectedLangCode2 != null) {
	        hasLangCode2Value = true;
	    }
	    if (!"".equals(selectedLangCode3) && selectedLangCode3 != null) {
	        hasLangCode3Value = true;
	    }
	    return rootLayout;
	}

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(menuVisible) {
            this.menuVisible = true;
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
    }
	
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These reads replace the values taken in onCreateView and feed the font-size CSS of both
        // the page and the citation dialog.
        portraitFontSize = prefs.getInt("portrait_font_size", 1);
        landscapeFontSize = prefs.getInt("landscape_font_size", 2);
        
        String html = "";
        String css;
        
        // Day 0 stands for the "yrt" entry in place of a calendar date.
        if (dayOfYear == 0) {
            dateKey = "yrt";
        } else {
            dateKey = DateUtils.formatDayOfYear(dayOfYear, "yyyy-MM-dd");
        }
        
        final ImageView favoriteIcon = (ImageView) rootLayout.findViewById(R.id.bar_favorites_icon);
        
        
        // Action mode hides the favorites bar, but its icon and click listener are still set up
        // below.
        if (actionMode) {
            favoritesBar.setVisibility(View.GONE);
        }
        
        // A day counts as a favorite when at least one active note row exists for its date and
        // language; the cursor is closed right after the icon is chosen.
        favoriteCursor = NoteTable.queryActiveByDateAndLang(dateKey, langCode);
        
        if (favoriteCursor.getCount() > 0) {
            favoriteCursor.moveToFirst();
            hasFavorite = true;
            favoriteIcon.setBackgroundDrawable(ThemeHelper.getTintedDrawable(themedContext, R.drawable.ic_star_w, R.drawable.ic_star, R.color.favorites_blue, nightMode));
        } else {
            hasFavorite = false;
            favoriteIcon.setBackgroundDrawable(ThemeHelper.getTintedDrawable(themedContext, R.drawable.ic_star, R.drawable.ic_star, R.color.favorites_gray, PorterDuff.Mode.MULTIPLY, nightMode));
        }
        favoriteCursor.close();
        favoritesBar.setOnClickListener(new FavoriteClickListener(this, favoriteIcon));
        
        LinearLayout shareBar = (LinearLayout) rootLayout.findViewById(R.id.bar_share);
        shareBar.setOnClickListener(new ShareClickListener(this));
        
        getResources().getText(R.string.added_to_favorites).toString();
        getResources().getText(R.string.your_comment).toString();
        
        // The main pane's touch listener and the second pane's listener differ, so each pane can
        // become the one that drives scroll sync.
        mainWebView.setOnTouchListener(new ScrollStartTouchListener(this));
        
        InfoTable.getValue("lang_code_2");
        InfoTable.getValue("lang_code_3");
        
        // The context-menu long click is installed only when a second or third language code
        // exists; otherwise a listener that does nothing takes the long press.
        if (hasLangCode2Value || hasLangCode3Value) {
            mainWebView.setOnLongClickListener(new ContextMenuLongClickListener(this));
        } else {
            mainWebView.setOnLongClickListener(new NoopLongClickListener(this));
        }
        mainWebView.setLongClickable(true);
        // Scrolling to the top and hiding the scrollbar happen before content loads, so a reused
        // view does not keep an old offset.
        mainWebView.setWebViewClient(new ReaderWebViewClient(this));
        mainWebView.scrollTo(0, 0);
        mainWebView.setVerticalScrollBarEnabled(false);
        mainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mainWebView.setScrollListener(this);
        
        // The comment box is shown only when exactly one note row matches; with none, or with
        // several, it stays as in the layout.
        Cursor note = NoteTable.queryActiveByDateAndLang(dateKey, langCode);
        if(note.getCount() == 1) {
            note.moveToFirst();
            String content = note.getString(note.getColumnIndex("note"));
            
            LinearLayout commentContent = (LinearLayout) rootLayout.findViewById(R.id.comment_content);
            commentContent.setVisibility(View.VISIBLE);
            TextView header = (TextView) rootLayout.findViewById(R.id.comment_header);
            TextView text = (TextView) rootLayout.findViewById(R.id.comment);
            // An empty note shows a "without comment" header and hides the text view, so the star
            // can exist without comment text.
            if (!"".equals(content)) {
                text.setText(content);
            } else {
                header.setText(themedContext.getResources().getString(R.string.without_comment));
                text.setVisibility(View.GONE);
            }
        }
        note.close();
        
        // With no content row, html stays empty and a blank page is loaded, and the plain-text
        // fields keep their earlier values.
        Cursor cursor = ContentTable.queryByDate(dateKey);
        if (cursor.getCount() > 0) {
           cursor.moveToFirst();
           String mainTitle = cursor.getString(cursor.getColumnIndex("title"));
           String headline = "";
           // Concatenating onto an empty string turns a null column value into the text "null" and
           // not into a null reference.
           headline = headline + cursor.getString(cursor.getColumnIndex("headline"));
           String description = "";
           description = description + cursor.getString(cursor.getColumnIndex("description"));
           
           if (markAsReadOn) {
                readState = MarkedAsReadTable.isMarked(dateKey);
                LinearLayout markAsReadBar = (LinearLayout) rootLayout.findViewById(R.id.bar_mark_as_read);
                markAsReadBar.setVisibility(View.VISIBLE);
                ImageView markAsReadIcon = (ImageView) rootLayout.findViewById(R.id.mark_as_read_icon);
                if (readState == 1) {
                    markAsReadIcon.setAlpha(0xff);
                    markAsReadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_on));
                } else {
                    markAsReadIcon.setAlpha(0xbf);
                    markAsReadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_off));
                }
                markAsReadBar.setOnClickListener(new MarkAsReadClickListener(this, markAsReadIcon));
                int markedBgId = ThemeHelper.getThemeAttrResId(themedContext, themeResId, R.attr.kstListColorMarked);
                int unmarkedBgId = ThemeHelper.getThemeAttrResId(themedContext, themeResId, R.attr.kstListColorUnmarked);
                // The marked background is applied first; the unread background below applies only
                // when readState is not 1, so the two never both apply.
                if (readState == 1) {
                    barExpanded.setBackgroundResource(markedBgId);
                }
                // Rebuilds a yyyy-MM-dd string with zero-padded month and day: monthIndex 2 and
                // dayOfMonth 4 give month 03 and day 05.
                String checkedDate = "2015-";
                if(monthIndex+1 < 10) checkedDate += "0" + (monthIndex+1);
                else checkedDate += (monthIndex+1);
                
                checkedDate += "-";
                
                if(dayOfMonth+1 < 10) checkedDate += "0" + (dayOfMonth+1);
                else checkedDate += (dayOfMonth+1);
                if(DateUtils.isBetween(checkedDate, "2015-01-01", todayDate) && readState != 1) {
                    barExpanded.setBackgroundResource(unmarkedBgId);
                }
            }
           // The plain-text copies are taken before the citation rewriting below, so they hold
           // normal spaces and no markup.
           titleText = Html.fromHtml(mainTitle).toString();
           headlineText = Html.fromHtml(headline).toString();
           descriptionText = Html.fromHtml(description).toString();
           
           // Keep the text of citation links on one line
           String regex = "<a\\x20href=\"c(.*?)\">(.*?)</a>";
           Pattern ci = Pattern.compile(regex);
           Matcher m = ci.matcher(headline);
           
           // Each loop pass handles one citation link: a link whose text is Matt 5:3 becomes
           // Matt&nbsp;5:3. The matcher scans the original string, so the edits to headline do not
           // disturb it, and replace changes every occurrence of that text after a ">".
           while (m.find()) {
               String match = m.group();
               String msg = match.replaceAll("<a([^>]*?)>", "");
               msg = msg.replace("</a>", "");
               String citation = msg;
               msg = msg.replaceAll("\\x20", "&nbsp;");
               headline = headline.replace(">" + citation, ">" + msg);
           }
           
           // Same rewriting for the description; only links whose href starts with "c" are
           // matched.
           regex = "<a\\x20href=\"c(.*?)\">(.*?)</a>";
           Pattern descriptionPattern = Pattern.compile(regex);
           Matcher descriptionMatcher = descriptionPattern.matcher(description);
           while (descriptionMatcher.find()) {
               String match = descriptionMatcher.group();
               String msg = match.replaceAll("<a([^>]*?)>", "");
               msg = msg.replace("</a>", "");
               String citation = msg;
               msg = msg.replaceAll("\\x20", "&nbsp;");
               description = description.replace(">" + citation, ">" + msg);
           }
           
           // For SW and SI, only the first italic link that starts with the given fixed prefix
           // loses its anchor and opening italic tag, so its text stays but is no longer a link.
           if (!"KO".equals(langCode)) {
               
               if("SW".equals(langCode)) {
                 description = description.replaceFirst("<a([^>]*?)><i>w1(.*?)</a>", "w1$2");
                 
               } else if (!"J".equals(langCode) && "SI".equals(langCode)) {
                   description = description.replaceFirst("<a([^>]*?)><i>\u0E2B\u0E2D\u0E2F(.*?)</a>", "\u0E2B\u0E2D\u0E2F$2");
               }
            }

           String cssMargin = "";
           // The font-size CSS depends on language and orientation and chooses between the
           // portrait and landscape sizes.
           String sizeMultiplier = ThemeHelper.buildFontSizeCss(langCode, orientation, portraitFontSize, landscapeFontSize);
        
           String isMarkedAsReadClass = "";
           String isNightModeClass = "";
           // Body classes default to nowrap; CH and CHS drop it, SI adds word-wrap and A turns the
           // body right-to-left.
           String isNoWrapClass = " nowrap ";
           String isWordWrapClass = "";
           String dir = "";
           if (readState == 1) {
               isMarkedAsReadClass = " mark-as-read ";
           }
           if (nightMode) {
               isNightModeClass = " night-mode ";
           }
           // Both modes draw links with a dotted underline and no text decoration; only the link
           // color changes.
           if (nightMode) {
               cssMargin += "a {text-decoration:none;border-bottom:1px dotted;}";
               cssMargin += "a {color:#8f8fff;}";
           } else {
               cssMargin += "a {text-decoration:none;border-bottom:1px dotted;}";
               cssMargin += "a {color:#00d;}";
           }
           if ("CH".equals(langCode) || "CHS".equals(langCode)) {
               isNoWrapClass = "";
           }
           if ("SI".equals(langCode)) {
               isWordWrapClass = " word-wrap ";
           }
           if ("A".equals(langCode)) {
               dir = " dir=\"rtl\"";
           }
           css = "";
           // All four @font-face rules are always written, but their file paths matter only when
           // fontName is ef_times or ef_arial. The html rule turns off the touch callout and text
           // selection in the page.
           css += "@font-face {font-family:'ef_times';src: url('file://" + serifPath + "');font-weight:normal;}@font-face {font-family:'ef_times';src: url('file://" + serifItalicPath + "');font-style:italic;}@font-face {font-family:'ef_arial';src: url('file://" + sansSerifPath + "');font-weight:normal;}@font-face {font-family:'ef_arial';src: url('file://" + sansSerifItalicPath + "');font-style:italic;}html {-webkit-touch-callout: none;-webkit-user-select: none; }body {font-family:" + fontName + ";}" + sizeMultiplier;
           
           html = "";
           // With the asset base URL, css/style.css resolves inside the app's assets. The title is
           // inserted as stored, while headline and description pass through applyTypography.
           html += "<!DOCTYPE html><head><meta charset=\"UTF-8\"><style type=\"text/css\">" + css + "</style><link rel=\"Stylesheet\" href=\"css/style.css\"></head><body" + dir + " class=\"" + isNightModeClass + isMarkedAsReadClass + isNoWrapClass + isWordWrapClass + "\"><h2>" + mainTitle + "</h2><p class=\"headline\">" + applyTypography(headline) + "</p><p class=\"description\">" + applyTypography(description) + "</p></body></html>";
        }
        // Loads even when html is empty, which clears any earlier page in the pane.
        this.mainWebView.loadDataWithBaseURL("file:///android_asset/", html, null, "utf-8", null);
        cursor.close();
        
        // The second pane gets the same html as the main pane, with its own touch listener and
        // WebView client, and reports its scrolling to onWebViewScrolled as well.
        if (twoPaneMode) {
            secondWebView.setOnTouchListener(new ScrollEndTouchListener(this));
            
            secondWebView.setLongClickable(true);
            secondWebView.setWebViewClient(new LinkWebViewClient(this));
            secondWebView.scrollTo(0, 0);
            secondWebView.setVerticalScrollBarEnabled(false);
            secondWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            secondWebView.setScrollListener(this);
            
            this.secondWebView.loadDataWithBaseURL("file:///android_asset/", html, null, "utf-8", null);
        }
	}

	public final void showCitation(String dateExtracted, String linkCode) {
	    System.currentTimeMillis();
	    
	    String bibleCode = "";
	    String block = "";
	    String handledLinkCode = "";
	    
	    Cursor bible;
	    if (linkCode.indexOf("p") == 0) {
	        handledLinkCode = linkCode.replace("'", "''").replace("&", "' OR citation = 'p");
            bibleCode = " citation = '" + handledLinkCode + "'";
            bible = ExtractedTable.queryByDateAndLang(dateExtracted, bibleCode);
        } else if (linkCode.indexOf("c") == 0) {
            handledLinkCode = linkCode.replace("'", "''").replace("&", "' OR citation = 'c");
            bibleCode = " citation = '" + handledLinkCode + "'";
            bible = ExtractedTable.queryByDateAndLang(dateExtracted, bibleCode);
        } else {
            linkCode = linkCode.replace("file://", "");
            bible = ExtractedTable.queryByLink(linkCode);
        }
	    
        block = "";
        
        
        // For each row, the reference is the link text before the first "|"; rows with a citation
        // are formatted with a heading and verse numbers, and rows without one add their body as
        // is.
        if (bible.getCount() > 0) {            
            bible.moveToFirst();
            for (int i = 0; !bible.isAfterLast(); i = i + 1) {
                String link = bible.getString(bible.getColumnIndex("link"));
                String reference = link.split("\\|")[0];
                String citation = bible.getString(bible.getColumnIndex("citation"));
                String body = bible.getString(bible.getColumnIndex("body"));
                

                if (!"".equals(citation)) {
                    block = block + formatCitation(reference, citation,
                            body);
                } else {
                    block = block + body;
                }
                bible.moveToNext();
            }
        } else {
            // Nothing found for this date, try the next day
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime (df.parse(dateExtracted));
            } catch (ParseException pe) {
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);  // number of days to add
            String tomorrow = df.format(new Date(calendar.getTimeInMillis()));
            bible.close();
            bible = ExtractedTable.queryByDateAndLang(tomorrow, bibleCode);
            if (bible.getCount() > 0) {            
                bible.moveToFirst();
                for (int i = 0; !bible.isAfterLast(); i = i + 1) {
                    String link = bible.getString(bible.getColumnIndex("link"));
                    String reference = link.split("\\|")[0];
                    String body = bible.getString(bible.getColumnIndex("body"));
                    // Rows from the next day are all formatted against handledLinkCode, which is
                    // empty in the link branch, so those rows get a heading.
                    block = block + formatCitation(reference, handledLinkCode,
                            body);
                    bible.moveToNext();
                }
            }
        }
        // An empty block means no passage was found; errorCitation keeps the code so the email
        // button can include it.
        if ("".equals(block)) {
            errorCitation = linkCode;
            new AlertDialog.Builder(themedContext)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(getString(R.string.error_01))
            .setMessage(getString(R.string.error_01_descriptions))
            .setNegativeButton(getString(R.string.close), new NoopDialogClickListener(this))
            .setPositiveButton(getString(R.string.send_email), new ErrorEmailClickListener(this)).show();
            if (bible != null) {
                bible.close();
            }
        } else {
            String dialogBody = "";
            // Stored bodies hold escaped angle brackets; turning them back into "<" and ">" lets
            // their markup render in the dialog.
            dialogBody = dialogBody + block.replace("&lt;", "<").replace("&gt;", ">");
            String css = "";
            String sizeMultiplier = ThemeHelper.buildFontSizeCss(langCode, orientation, portraitFontSize, landscapeFontSize);

            String isNightModeClass = "";
            String isNoWrapClass = " nowrap ";
            String isWordWrapClass = "";
            
            if (nightMode) {
                isNightModeClass = " night-mode ";
            }
            
            if ("CH".equals(langCode) || "CHS".equals(langCode)) {
                isNoWrapClass = "";
            }
            if ("SI".equals(langCode)) {
                isWordWrapClass = " word-wrap ";
            }
            css = "";
            // Same font CSS as the main page, minus the rule that turns off the touch callout and
            // selection.
            css += "@font-face {font-family:'ef_times';src: url('file://" + serifPath + "');font-weight:normal;}@font-face {font-family:'ef_times';src: url('file://" + serifItalicPath + "');font-style:italic;}@font-face {font-family:'ef_arial';src: url('file://" + sansSerifPath + "');font-weight:normal;}@font-face {font-family:'ef_arial';src: url('file://" + sansSerifItalicPath + "');font-style:italic;}body {font-family:"+ fontName +";}" + sizeMultiplier;
            String html = "<!DOCTYPE html><meta charset=\"UTF-8\"><head><style type=\"text/css\">" + css + "</style><link rel=\"Stylesheet\" href=\"css/style.css\"></head><body class=\"dialog " + isNightModeClass + isNoWrapClass + isWordWrapClass + "\">" + applyTypography(dialogBody) + "</body></html>";
            
            Log.v("kst PagerFragment: body", "" + dialogBody);

            // Each call builds a new WebView and dialog; the plain WebViewClient keeps link taps
            // inside that view.
            WebView2 webView = new WebView2(themedContext);
            webView.setOnLongClickListener(new BlankLongClickListener(this));
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient());
            webView.loadDataWithBaseURL("file:///android_asset/", html, null, "utf-8", null);
            
            new AlertDialog.Builder(themedContext)
                .setView(webView)
                .setNegativeButton(getString(R.string.close), new BlankDialogClickListener(this))
                .show();
            
            if (bible != null) {
                bible.close();
            }
        }
    }
	
	/**
	 * linkChoice starting with "p" returns the body unchanged. Otherwise each verse match in the
	 * reference puts a bold superscript verse number before the body, under an h3 heading. For
	 * John 3:16 the result is <h3>John 3:16</h3> and a paragraph starting with a superscript 16.
	 * Because each match is prepended, later matches come first.
	 */
	private static String formatCitation(String linkMain, String linkChoice,
            String citation) {
	    String txt = citation;
	    String colon = ":";
	    // REA and the Chinese codes use their own colon, and replace swaps every ":" in the
	    // pattern, including the one inside the range class.
	    if ("REA".equals(langCode)) {
	        colon = "\u0589";
        }
	    if ("CH".equals(langCode) || "CHS".equals(langCode)) {
            colon = "\uFF1A";
        }
	    
	    String mb = linkMain.split("\\|")[0];

        if (linkChoice.indexOf("p") != 0) {
            boolean replaceSuccess = false;
            String regex;
            if ("REA".equals(langCode) || "CH".equals(langCode) || "CHS".equals(langCode)) {
                regex = "(.*?):([0-9]{1,3})([\\x20\\p{Pd},]{0,2})([0-9:]{0,4})";
                regex = regex.replace(":", colon);
            } else {
                regex = "(.*?):([0-9]{1,3})([\\x20\\p{Pd},]{0,2})([0-9:]{0,4})";
            }
            Pattern ci = Pattern.compile(regex);
            Matcher m = ci.matcher(mb);
            
            while (m.find()) {
                String match = m.group();
                String msg = match.replaceAll(regex, "<strong><sup>$2</sup></strong> ");
                txt = msg + txt;
                replaceSuccess = true;
            }
        
            // When no colon form matches, a number after a space is used, so Psalm 23 yields a
            // superscript 23.
            if (!replaceSuccess) {
                regex = "(.*?)\\x20([0-9]{1,3})([\\x20\\p{Pd},]{0,2})([0-9]{0,3})";
                
                Pattern fallbackPattern = Pattern.compile(regex);
                Matcher fallbackMatcher = fallbackPattern.matcher(mb);
                while (fallbackMatcher.find()) {
                    String match = fallbackMatcher.group();
                    String msg = match.replaceAll(regex, "<strong><sup>$2</sup></strong> ");
                    txt = msg + txt;
                }
            }
            return "<h3>" + mb + "</h3><p class='sb'>" + txt + "</p>";
        }
        return txt;
    }
	
	/**
	 * Inserts non-breaking spaces or soft hyphens by language, then applies two rules to every
	 * language; it reads the static langCode.
	 */
	private static String applyTypography(String text) {
	    if("P".equals(langCode)) {
            // Polish: a single-letter word after a space, a low opening quote or &nbsp; is bound
            // to the next word.
            text = text.replaceAll("(([\\x20\\u201E]|&nbsp;)[awizouAWIZOU]) ", "$1&nbsp;");
        } else if ("E".equals(langCode)) {
            // English: a soft hyphen is added after "him" or "back" when two or more letters
            // follow, in any case, so himself becomes him&#173;self.
            text = text.replaceAll("(?i)( him| back)([a-z]{2,})", "$1&#173;$2");
        } else if ("F".equals(langCode)) {
            // French: non-breaking spaces go after opening quotes and before closing quotes,
            // colons, question marks and exclamation marks.
            text = text.replaceAll("([\\u201C\\u2018]) ", "$1&nbsp;");
            text = text.replaceAll(" ([\\u201D\\u2019:?!])", "&nbsp;$1");
        }
        // A digit 1 to 5 followed by a space or ")" and a capital letter loses that space or
        // parenthesis: 1 John becomes 1&nbsp;John.
        text = text.replaceAll("(([1-5])[\\x20)])(\\p{Lu}{1})", "$2&nbsp;$3");
        // A digit followed by ".", "|" or ")" and a space keeps the following word on the same
        // line: "3. " becomes "3.&nbsp;".
        text = text.replaceAll("(([1-9])[\\.|\\)]) ", "$1&nbsp;");
        return text;
    }
	
	// Keeps both panes at the same relative scroll position
	@Override
	public void onWebViewScrolled(WebView2 webView, int y) {
	    // Scroll events that arrive after the fragment is detached are ignored.
	    if(!isAdded()) {
	        return;
        } else if(twoPaneMode) {
	        
	        // Content height times scale gives pixel heights; they are remeasured only while
	        // either one is still 0, since a page still loading may report 0.
	        if(mainContentHeight == 0 || secondContentHeight == 0) {
	            viewHeight = webView.getHeight();
	            mainContentHeight = (float)mainWebView.getContentHeight() * mainWebView.getScale();
	            secondContentHeight = (float)secondWebView.getContentHeight() * secondWebView.getScale();
	        }
	        
	        // Maps the scroll offset proportionally over the scrollable range: with main content
	        // 3000, second 2000 and view 1000, an offset of 1000 on main gives 1000*1000/2000 =
	        // 500 on second.
	        if (webView == mainWebView && scrollSyncMode == 1) {
                float scrollPixelsOnMain = ((float)webView.getScrollY());
                float minusScreenHeightMain = mainContentHeight - viewHeight;
                float minusScreenHeightSecond = secondContentHeight - viewHeight;
                float newScrollPosition = Math.round((scrollPixelsOnMain * minusScreenHeightSecond) / minusScreenHeightMain);
                secondWebView.scrollTo(y, (int)newScrollPosition);
            } else if (webView == secondWebView && scrollSyncMode == 2) {
                float scrollPixelsOnSecond = ((float)webView.getScrollY());
                float minusScreenHeightMain = mainContentHeight - viewHeight;
                float minusScreenHeightSecond = secondContentHeight - viewHeight;
                
                float newScrollPosition = Math.round((scrollPixelsOnSecond * minusScreenHeightMain) / minusScreenHeightSecond);
                mainWebView.scrollTo(y, (int)newScrollPosition);
            }
        }
    }
	
	/**
	 * Each of the four bridges below reaches the host only when it is a DailyTextActivity and does
	 * nothing otherwise.
	 */
	final void openActivityMenu() {
	    if (getActivity() != null && getActivity() instanceof DailyTextActivity) {
	        ((DailyTextActivity) getActivity()).openMoreMenu();
	    }
	}
	
	final void showActivityToday() {
	    if (getActivity() != null && getActivity() instanceof DailyTextActivity) {
	        ((DailyTextActivity) getActivity()).goToToday();
	    }
	}
	
	final void refreshActivityPages() {
	    if (getActivity() != null && getActivity() instanceof DailyTextActivity) {
	        ((DailyTextActivity) getActivity()).notifyDataChanged();
	    }
	}
	
	final void refreshActivityList() {
	    if (getActivity() != null && getActivity() instanceof DailyTextActivity) {
	        ((DailyTextActivity) getActivity()).refreshCalendar();
	    }
	}
	
	/**
	 * direction 1 expands the bar and any other value collapses it. The animation lasts one
	 * millisecond per density-independent pixel: 300 px at density 2 gives 150 ms.
	 */
	final void animateBar(int direction, boolean loading) {
        if (direction == 1) {
            final View v = barExpanded;

            v.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            int targetHeight = v.getMeasuredHeight();
            
            // The loading path shows the bar at wrap_content at once, which is how the saved
            // expanded state is restored.
            if (loading) {
                v.setVisibility(View.VISIBLE);
                v.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            } else {
                // The height is set to 0 before the bar becomes visible, so the expand animation
                // starts from a closed bar.
                v.getLayoutParams().height = 0;
                v.setVisibility(View.VISIBLE);
                Animation a = new ExpandAnimation(this, targetHeight, v);
                int duration = (int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density);
                a.setDuration(duration);
                v.startAnimation(a);
            }
        } else {
            final View v = barExpanded;

            // Collapse uses the height from the last measure pass as its starting point.
            int initialHeight = v.getMeasuredHeight();
            
            Animation a = new CollapseAnimation(v, initialHeight);
            int duration = (int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density);
            a.setDuration(duration);
            v.startAnimation(a);
        }
    }
	
	/**
	 * Restarts the host with its own intent plus a reload extra. The no-animation flag and the
	 * zero transition after finish keep the swap from animating.
	 */
	protected final void restartActivity() {
        Intent intent = hostActivity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("reload", true);
        hostActivity.finish();
        hostActivity.overridePendingTransition(0, 0);
        startActivity(intent);
    }
	
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
