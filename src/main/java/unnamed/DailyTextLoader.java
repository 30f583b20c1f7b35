/*
 * Converts an unpacked daily-text e-book for one language into database rows. For each date of a
 * 366-day calendar it builds the expected XHTML file name and reads the page. Jsoup pulls out the
 * header, theme scripture, comment body and closing content, applyCssRules rewrites their citation
 * links, and the pieces go to ContentTable. importCitations and importFootnotes send source
 * citations and footnotes from each page and its "-extracted" companion to ExtractedTable.
 * extractLanguage must run first, since it sets the static fields, above all langCode, that the
 * private helpers read. It then records language info, archive size and the date range, and starts
 * data initialization.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

/**
 * All state lives in static fields that every extractLanguage call overwrites, so the helpers
 * always work on the most recent call's language and directories.
 */
public final class DailyTextLoader {
    private static Context context;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private static String bookDir;
    private static String contentDir;
    /**
     * The language code of the running import, which formatReferences, importCitations and
     * importFootnotes read instead of taking it as an argument.
     */
    private static String langCode;
    private static String fileName;
    private static LanguageDb helper;

    /**
     * Runs the whole import on the calling thread, reporting progress through
     * unzipTask.publishStep. February is given 29 days, so every date including the 29th is tried.
     * A page that does not exist is logged and skipped rather than aborting the run.
     */
    public static void extractLanguage(Context context, UnzipTask unzipTask, String langCode, String bookDir,
            String contentDir, String fileName) {
        DailyTextLoader.context = context;
        prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        helper = LanguageDb.getInstance(DailyTextLoader.context);
        DailyTextLoader.langCode = langCode;
        DailyTextLoader.bookDir = bookDir;
        DailyTextLoader.contentDir = contentDir;
        DailyTextLoader.fileName = fileName;

        // The file number for month mm is mm + fileOffset. With the default offset of 3, January
        // maps to file "04", which the default base name turns into "004".
        int fileOffset = 3;
        int count = 0;
        for (int mm = 1; mm <= 12; mm++) {
            String month;
            int days;
            switch (mm) {
            case 1:
                month = "JAN";
                days = 31;
                break;
            case 2:
                month = "FEB";
                days = 29;
                break;
            case 3:
                month = "MAR";
                days = 31;
                break;
            case 4:
                month = "APR";
                days = 30;
                break;
            case 5:
                month = "MAY";
                days = 31;
                break;
            case 6:
                month = "JUN";
                days = 30;
                break;
            case 7:
                month = "JUL";
                days = 31;
                break;
            case 8:
                month = "AUG";
                days = 31;
                break;
            case 9:
                month = "SEP";
                days = 30;
                break;
            case 10:
                month = "OCT";
                days = 31;
                break;
            case 11:
                month = "NOV";
                days = 30;
                break;
            case 12:
                month = "DEC";
                days = 31;
                break;
            default:
                month = "";
                days = 0;
                break;
            }

            // && binds tighter than ||, so this reads (X and sum is 5) or (REA and sum is 5). It
            // fires only at mm = 2 (2 + 3 = 5), raising the offset to 6: January stays at file 04,
            // and February and later months use 08, 09, and so on.
            if ("X".equals(langCode) && mm + fileOffset == 5 || "REA".equals(langCode) && mm + fileOffset == 5) fileOffset += 3;
            // For J it fires at mm = 1 (1 + 3 = 4), so every month, January included, uses a file
            // number one higher (January 05).
            if ("J".equals(langCode) && mm + fileOffset == 4) fileOffset++;
            // Zero-pads to two digits: 4 gives "04", and 15 (December with offset 3) stays "15".
            String fileNumber = ((mm + fileOffset < 10) ? "0" + (mm + fileOffset) : (mm + fileOffset + ""));
            String mon = ((mm < 10) ? "0" + mm : mm + "");

            for (int dd = 1; dd <= days; dd++) {
                count++;
                // Maps the day counter to a rough progress value by integer division: count 1
                // gives 37*97/402 = 8, and count 366 gives 402*97/402 = 97.
                unzipTask.publishStep("" + (count + 36) * 97 / 402);
                String dayStr = dd < 10 ? "0" + dd : dd + "";
                String dateStr = DailyTextSelectLanguageActivity.year + "-" + mon + "-" + dayStr;
                String bookPath = "/" + bookDir + "/" + contentDir;

                String innerPath = "";
                // Some books keep their pages under OEBPS/Text/ and others directly in OEBPS/.
                // This check picks the inner path and is repeated for every day.
                File textPathFile = new File(DailyTextSelectLanguageActivity.externalStorageDir,
                        bookPath + "/OEBPS/Text/");
                if (textPathFile.isDirectory()) {
                    innerPath = "Text/";
                }

                String yearSuffix = DailyTextSelectLanguageActivity.yearSuffix;
                // Default page name pattern. With fileNumber "04", yearSuffix "15" and January,
                // this gives "/OEBPS/004_ES15_01_JAN".
                String baseName = "/OEBPS/" + innerPath + "0" + fileNumber + "_ES" + yearSuffix + "_" + mon + "_" + month;
                String frontmatterPrefix;
                String frontmatterSuffix;
                String frontmatterFile;
                // The branches below override the naming per language. S puts a dot before the
                // month, X drops the year suffix, TG has no month part and a fixed front-matter
                // file, and M ends in an underscore. J and IL keep the default page name and
                // change only the front-matter prefix.
                if ("S".equals(langCode)) {
                    baseName = "/OEBPS/" + innerPath + fileNumber + "_ES" + yearSuffix + "_." + month;
                    frontmatterFile = "";
                    frontmatterPrefix = "02";
                    frontmatterSuffix = ".YRT";
                }
                else if ("X".equals(langCode)) {
                    baseName = "/OEBPS/" + innerPath + "0" + fileNumber + "_ES_" + mon + "_" + month;
                    frontmatterFile = "";
                    yearSuffix = "";
                    frontmatterPrefix = "002";
                    frontmatterSuffix = "003_YEAR";
                }
                else if ("TG".equals(langCode)) {
                    frontmatterFile = "/OEBPS/" + innerPath + "02_ES15.xhtml";
                    baseName = "/OEBPS/" + innerPath + fileNumber + "_ES" + yearSuffix;
                    frontmatterPrefix = "002";
                    frontmatterSuffix = "003_YEAR";
                }
                else if ("J".equals(langCode) || "IL".equals(langCode)) {
                    frontmatterFile = "";
                    frontmatterPrefix = "003";
                    frontmatterSuffix = "003_YEAR";
                }
                else if ("M".equals(langCode)) {
                    baseName = "/OEBPS/" + innerPath + fileNumber + "_ES" + yearSuffix + "_";
                    frontmatterFile = "";
                    frontmatterPrefix = "02";
                    frontmatterSuffix = "";
                }
                else {
                    frontmatterFile = "";
                    frontmatterPrefix = "002";
                    frontmatterSuffix = "003_YEAR";
                }
                // The front-matter file is needed only on the first day. TG keeps the fixed name
                // set above. For the default case this yields "/OEBPS/002_ES15_003_YEAR.xhtml"
                // when yearSuffix is "15".
                if (mm == 1 && dd == 1 && !"TG".equals(langCode)) {
                    frontmatterFile = "/OEBPS/" + innerPath + frontmatterPrefix + "_ES" + yearSuffix + "_"
                            + frontmatterSuffix + ".xhtml";
                }

                // Day 1 of a month is the base file. Later days are split files, so day 7 becomes
                // baseName + "-split7.xhtml".
                String pageFileName = baseName + "-split" + dd + ".xhtml";
                if (dd == 1) pageFileName = baseName + ".xhtml";

                // For S, whose base name ends in "_." plus the month, this turns a March name such
                // as "..._ES15_.MAR-split3.xhtml" into "..._ES15_-split3.xhtml". Other months are
                // unchanged.
                if (("S".equals(langCode) || "-".equals(langCode))
                        && "15".equals(DailyTextSelectLanguageActivity.yearSuffix)) {
                    pageFileName = pageFileName.replace(".MAR", "");
                }

                Log.v("kst SelectLanguageActivity", pageFileName);

                // Front matter is stored once, under the key "yrt" instead of a date, and with an
                // empty closing section.
                if (mm == 1 && dd == 1) {
                    File staticDailyTextPathFile = new File(DailyTextSelectLanguageActivity.externalStorageDir,
                            bookPath + frontmatterFile);
                    if (staticDailyTextPathFile.exists()) {
                        StringBuilder builder = new StringBuilder();
                        BufferedReader br = null;
                        // readLine drops line terminators and nothing is appended in their place,
                        // so the file becomes one line. On an IOException the builder is set to
                        // null, and the parsing below is skipped.
                        try {
                            br = new BufferedReader(new FileReader(staticDailyTextPathFile),
                                    DailyTextSelectLanguageActivity.bufferSize);
                            String line = "";
                            while ((line = br.readLine()) != null) {
                                builder.append(line);
                            }
                            br.close();
                        }
                        catch (IOException e) {
                            closeQuietly(br);
                            builder = null;
                        }
                        if (builder != null) {
                            String content = builder.toString();
                            String header = "";
                            String themeScrp = "";
                            String pGroup = "";
                            // Jsoup returns matches in document order. Header text and pGroup
                            // accumulate across matches, while themeScrp keeps only the last
                            // match.
                            Elements extracted = Jsoup.parse(builder.toString()).select(
                                    "header,.themeScrp,.pGroup");
                            StringBuilder textBuilder = new StringBuilder();
                            Iterator<?> nodes = extracted.iterator();
                            while (nodes.hasNext()) {
                                org.jsoup.nodes.Element node = (org.jsoup.nodes.Element) nodes.next();
                                String tag = node.tagName();
                                String className = node.className();
                                if ("header".equals(tag)) {
                                    // The class is added before toString so it ends up in the
                                    // serialized HTML. Here the "all" option converts the header
                                    // to plain text, so only the text remains.
                                    node.addClass("st");
                                    header += stripTags(node.toString(), "all").trim();
                                }
                                if ("themeScrp".equals(className)) {
                                    node.addClass("sa");
                                    // The not-p-a option removes span, strong and q tags but keeps
                                    // p and a, so the added "sa" class and the citation links
                                    // survive for applyCssRules.
                                    themeScrp = stripTags(node.toString(), "not-p-a").trim();
                                }
                                if ("pGroup".equals(className)) {
                                    node.addClass("sb");
                                    // Moves parentheses outside strong tags, inserts a space
                                    // between directly adjacent links, and removes the space after
                                    // an opening tag's closing quote, so the link-merging regexes
                                    // in applyCssRules see a uniform shape.
                                    pGroup += node.toString().replace("(</strong>", "</strong>(")
                                            .replace("<strong>)</strong>", ")").replace("</a><a", "</a> <a")
                                            .replace("\"> ", "\">");
                                }
                                Iterator<?> subnodes = node.select("a").iterator();
                                while (subnodes.hasNext()) {
                                    org.jsoup.nodes.Element subnode = (org.jsoup.nodes.Element) subnodes.next();
                                    subnode.attr("href");
                                }
                            }
                            themeScrp = applyCssRules("sa", themeScrp);
                            pGroup = applyCssRules("sb", pGroup);
                            // The yrt row carries no closing section, so an empty string is
                            // passed.
                            ContentTable.insertContent("yrt", langCode, header, themeScrp, pGroup, "");

                            if ("B".equals(langCode) || "SV".equals(langCode))
                                content.replaceAll("(<a([^>]*?)>(<em>)?)\\(", "($1").replaceAll(
                                        "\\)\\x20?(</em>)?</a>", "</a>) ");
                            else if (!("FI".equals(langCode) && "2012-03-31".equals(dateStr))
                                    && "P".equals(langCode)) content.replace("\u02bd", "\u201b");
                        }
                    }
                }

                File pathFile = new File(DailyTextSelectLanguageActivity.externalStorageDir, bookPath + pageFileName);

                // Each dated page goes through the same read-and-select steps as the front matter,
                // with closingContent added and the header handled differently.
                if (pathFile.exists()) {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(pathFile),
                                DailyTextSelectLanguageActivity.bufferSize);
                        String line = "";
                        while ((line = br.readLine()) != null) {
                            builder.append(line);
                        }
                        br.close();
                    }
                    catch (IOException e) {
                        closeQuietly(br);
                        builder = null;
                    }
                    if (builder != null) {
                        String content = builder.toString();
                        String header = "";
                        String themeScrp = "";
                        String tag = "";
                        String pGroup = "";
                        String closingContent = "";
                        org.jsoup.nodes.Element parent;
                        Elements extracted = Jsoup.parse(builder.toString()).select(
                                "header,.themeScrp,.pGroup,.closingContent");
                        StringBuilder textBuilder = new StringBuilder();
                        Iterator<?> nodes = extracted.iterator();
                        while (nodes.hasNext()) {
                            org.jsoup.nodes.Element node = (org.jsoup.nodes.Element) nodes.next();
                            tag = node.tagName();
                            String className = node.className();
                            if ("header".equals(tag)) {
                                // The enclosing h1 is removed from the parsed document. The header
                                // string itself comes from the header element's own HTML, with
                                // only h2 tags stripped.
                                node.addClass("ss");
                                parent = node.parent();
                                tag = parent.tagName();
                                if ("h1".equals(tag)) parent.unwrap();
                                header += stripTags(node.toString(), "h2").trim();
                            }
                            if ("themeScrp".equals(className)) {
                                node.addClass("sa");
                                themeScrp = stripTags(node.toString(), "not-p-a").trim();
                            }
                            if ("pGroup".equals(className)) {
                                node.addClass("sb");
                                pGroup += node.toString().replace("(</strong>", "</strong>(")
                                        .replace("<strong>)</strong>", ")").replace("</a><a", "</a> <a")
                                        .replace("\"> ", "\">");
                            }
                            if ("closingContent".equals(className)) {
                                node.addClass("sd");
                                // Jsoup's pretty-printed toString inserts newlines, which are
                                // removed here along with p and strong tags, so closingContent
                                // becomes one line for formatReferences.
                                closingContent += stripTags(node.toString(), "p-b").replace("\n", "").trim();
                            }

                            Iterator<?> subnodes = node.select("a").iterator();
                            while (subnodes.hasNext()) {
                                org.jsoup.nodes.Element subnode = (org.jsoup.nodes.Element) subnodes.next();
                                subnode.attr("href");
                            }
                        }
                        themeScrp = applyCssRules("sa", themeScrp);
                        pGroup = applyCssRules("sb", pGroup);

                        // Only pages from March and April have their closing content split into
                        // labelled lines by formatReferences.
                        if (mm == 3 || mm == 4) closingContent = formatReferences(closingContent);

                        ContentTable.insertContent(dateStr, langCode, header, themeScrp, pGroup, closingContent);

                        // strip the numbers from p-* class names
                        content.replaceAll("class=\"p[0-9]{1,3}\\x20(st|ss|sa|sb|sd)\"", "class=\"$1\"");

                        String storedLangCode = InfoTable.getValue("lang_code");
                        if (storedLangCode != null) storedLangCode.equals(langCode);
                    }
                }
                else {
                    // A missing page is only logged. The citation and footnote imports below check
                    // for existence themselves and do nothing when the file is absent.
                    Log.v("kst SelectLanguageActivity", "File not exists: "
                            + DailyTextSelectLanguageActivity.externalStorageDir + bookPath + pageFileName);
                }

                // Front-matter citations share the "yrt" key with the front-matter content row.
                if (mm == 1 && dd == 1) {
                    importCitations("yrt", new File(DailyTextSelectLanguageActivity.externalStorageDir,
                            bookPath + frontmatterFile));
                }

                importCitations(dateStr, new File(DailyTextSelectLanguageActivity.externalStorageDir,
                        bookPath + pageFileName));

                // Names the companion file. Day 1 "X.xhtml" becomes "X-extracted.xhtml", and day 7
                // "X-split7.xhtml" becomes "X-extracted7.xhtml". Citations are read from both the
                // page and this file, but footnotes only from this file.
                String placeholderXhtmlUrl = dd == 1 ? pageFileName.replace(".xhtml", "-extracted.xhtml")
                        : pageFileName.replace("-split", "-extracted");

                File readPathFile = new File(DailyTextSelectLanguageActivity.externalStorageDir,
                        bookPath + placeholderXhtmlUrl);
                importCitations(dateStr, readPathFile);
                importFootnotes(dateStr, readPathFile);
            }
        }

        // The size of the downloaded archive, narrowed to int. File.length returns 0 when the file
        // does not exist.
        int downloadedSize = (int) new File(DailyTextSelectLanguageActivity.externalStorageDir + "/" + bookDir
                + "/" + fileName).length();
        new DeviceInfo(DailyTextLoader.context);
        String locale = DeviceInfo.languageCodeFor(langCode);
        // An index above 1 stores the code under a numbered key such as "lang_code_2", leaving the
        // primary "lang_code" as is. "selected_lang_code" is updated in both cases.
        if (DailyTextSelectLanguageActivity.pendingLangIndex > 1) {
            InfoTable.putValue("lang_code_" + DailyTextSelectLanguageActivity.pendingLangIndex,
                    String.valueOf(langCode));
        }
        else {
            InfoTable.putValue("lang_code", langCode);
        }
        InfoTable.putValue("selected_lang_code", langCode);
        InfoTable.putValue("locale", locale);
        // Integer.parseInt throws NumberFormatException if the year string is not numeric, which
        // would stop the import after all content has been written.
        LanguagesTable.updateExtend(langCode, Integer.parseInt(DailyTextSelectLanguageActivity.year), new String[] {
            "downloaded" }, new String[] { "1" });
        LanguagesTable.updateExtend(langCode, Integer.parseInt(DailyTextSelectLanguageActivity.year), new String[] {
            "downloaded_size" }, new String[] { "" + downloadedSize });

        InfoTable.putValue("extracted", "true");

        // Records the earliest and latest dates stored in ContentTable. An empty result leaves the
        // previous min_date or max_date value in place.
        Cursor minDateCursor = ContentTable.queryMinDate();
        if (minDateCursor.getCount() > 0) {
            minDateCursor.moveToFirst();
            String minDate = minDateCursor.getString(minDateCursor.getColumnIndex("date"));
            InfoTable.putValue("min_date", minDate);
        }
        minDateCursor.close();

        Cursor maxDateCursor = ContentTable.queryMaxDate();
        if (maxDateCursor.getCount() > 0) {
            maxDateCursor.moveToFirst();
            String maxDate = maxDateCursor.getString(maxDateCursor.getColumnIndex("date"));
            InfoTable.putValue("max_date", maxDate);
        }
        maxDateCursor.close();

        // Runs only after every row and info value above is written, then starts PrepareDataTask.
        new DataInitializer(DailyTextLoader.context).initialize(locale);
        new PrepareDataTask().execute(new String[] { "" });
    }

    /**
     * Used in the read error paths. Failures while closing are swallowed, so the original read
     * error decides the outcome.
     */
    static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Depth-first, so each directory's children are deleted before the directory itself. A plain
     * file skips the loop and is deleted directly.
     */
    public static void deleteRecursively(File directory) {
        if (directory.isDirectory()) {
            for (File sub : directory.listFiles()) {
                deleteRecursively(sub);
            }
        }
        directory.delete();
    }

    /**
     * Removes the tag sets named by options. Any unrecognised option, such as "all", falls through
     * to Html.fromHtml and yields plain text.
     */
    private static String stripTags(String elementHTML, String options) {
        String result;
        if (options.equals("p-a-b")) result = elementHTML.replaceAll("<p([^>]*?)>", "").replace("</p>", "")
                .replaceAll("<a([^>]*?)>", "").replace("</a>", "").replace("<strong>", "").replace("</strong>", "");
        else if (options.equals("p-b")) result = elementHTML.replaceAll("<p([^>]*?)>", "").replace("</p>", "")
                .replace("<strong>", "").replace("</strong>", "");
        else if (options.equals("not-p-a")) result = elementHTML.replaceAll("<(span|strong|q)([^>]*?)>", "")
                .replaceAll("</(span|strong|q)>", "").replace("<strong>", "").replace("</strong>", "");
        else if (options.equals("a")) result = elementHTML.replaceAll("<a([^>]*?)>", "").replace("</a>", "");
        else if (options.equals("h2")) result = elementHTML.replaceAll("<h2([^>]*?)>", "").replace("</h2>", "");
        else result = Html.fromHtml(elementHTML).toString();
        // Applied after every option, e.g. "1:5.(see" becomes "1:5. (see".
        return result.replace(".(", ". (");
    }

    /**
     * Rewrites citation links in a section. First, runs of links whose text ends in a comma are
     * joined into one target list on the run's first link. Then a class-specific pass merges the
     * link markup and shortens targets, "#citation" to "c" and "#pcitation" to "p".
     */
    private static String applyCssRules(String cssClass, String targetSection) {
        String result = targetSection;

        // Empty anchors and spans, such as id markers, are removed first so they do not break the
        // link patterns below.
        result = result.replaceAll("<(a|span)([^>]*?)></(a|span)>", "") ;

        int runCounter = 1;
        String lastLink = "";
        String lastLinkMore = "";
        String rwStr = "";

        // Match hard-coded links in original text
        String reg = "<a(.*?)href=\"(.*?)(#pcitation|#citation)([\\d]{1,})\">(.+?)</a>";
        // The matcher scans the string as it was here. Later reassignments of result do not affect
        // it, so every original link is visited exactly once.
        Matcher m = Pattern.compile(reg).matcher(result);
        while (m.find()) {
            String key = m.group();

            String value = m.group(5);
            value = value.trim();

            // runCounter is 1 at the start of a run, so lastLink stays on the run's first link
            // until the run ends.
            if (runCounter == 1) {
                lastLink = key;
            }

            // a link text ending in a comma continues into the next link
            if (value.matches("(.*?)(,|\uff0c)$")) {
                // Example: link A has text "1," and target #citation5, and link B has text "2" and
                // target #citation6. At A, rwStr is "5" and lastLinkMore becomes "&6". At B there
                // is no comma, so A is rewritten to <a href="#citation5&6">1,</a>, and B is left
                // for the passes below.
                rwStr = m.group(4);
                rwStr = rwStr.trim();
                runCounter = 0;
            }
            else {
                runCounter = 1;
            }

            if (runCounter == 1) {
                // $3$4 keeps only the fragment and number, dropping the file path and any other
                // attributes. The collected "&n" suffixes are appended to that single target.
                String replacement = lastLink.replaceAll(reg, "<a href=\"$3$4" + lastLinkMore + "\">$5</a>");
                rwStr = "";
                lastLinkMore = "";
                result = result.replace(lastLink, replacement);
            }
            else {
                // Appends the current link's number plus one, so the suffix assumes the next link
                // in the run carries the following citation number.
                lastLinkMore += "&" + (Integer.parseInt(rwStr) + 1);
            }
        }

        if ("sa".equals(cssClass)) {
            // Merge comma-separated adjacent links
            result = result.replaceAll("(,|\uff0c)\\x20?</a>\\s{0,}<a([^>]*?)>\\x20?", "$1 ");
            // Reduce links to their citation targets
            reg = "<a.*?href=\"(.*?)(#pcitation|#citation)([\\d&]{1,})\">(.*?)</a>";
            // Allowing & among the digits keeps joined targets such as "#citation5&6" intact. The
            // final replace then gives "c5&6".
            result = result.replaceAll(reg, "<a href=\"$2$3\">$4</a>");

            // Replace link target from #citation to c and from #pcitation to p
            result = result.replace("#pcitation", "p").replace("#citation", "c");
        }
        else if ("sb".equals(cssClass)) {
            // Fix typographical errors such as:
            result = result.replace("<em>. </em>", ". ");
            // 21 :5 -> 21:5
            result = result.replaceAll("(\\d)\\x20:(\\d)", "$1:$2");
            // 1- 3 -> 1-3
            result = result.replaceAll("(\\d)(\\p{Pd})\\x20(\\d)", "$1$2$3");
            // 1 - 3 -> 1-3
            result = result.replace(" - ", "-");

            // Merge comma-separated adjacent links
            result = result.replaceAll("(,|\uff0c)\\x20?</a>\\s{0,}<a([^>]*?)>\\x20?", "$1 ");
            // Semicolons and the two other listed stops are moved outside the closing tag, and a
            // space is added after them, so the punctuation is not part of the link text.
            result = result.replaceAll("(;|\u0387|\u3002)\\x20?</a>", "</a>$1 ");
            result = result.replaceAll("\\x20?</a>", "</a>");
            // Reduce links to their citation targets
            reg = "<a.*?href=\"(.*?)(#pcitation|#citation)([\\d&]{1,})\">(.*?)</a>";
            result = result.replaceAll(reg, "<a href=\"$2$3\">$4</a>");

            // Replace link target from #citation to c and from #pcitation to p
            result = result.replace("#pcitation", "p").replace("#citation", "c");
        }
        else if ("sd".equals(cssClass)) {
            // Merge comma-separated adjacent links
            result = result.replaceAll("(,|\uff0c)\\x20?</a>\\s{0,}<a([^>]*?)>\\x20?", "$1 ");
            result = result.replaceAll("(;|\u0387|\u3002)\\x20?</a>", "</a>$1 ");
            result = result.replaceAll("\\x20?</a>", "</a>");
            // Reduce links to their citation targets
            reg = "<a.*?href=\"(.*?)(#pcitation|#citation)([\\d&]{1,})\".*?>(.*?)</a>";
            result = result.replaceAll(reg, "<a href=\"$2$3\">$4</a>");

            // Replace link target from #citation to c and from #pcitation to p
            result = result.replace("#pcitation", "p").replace("#citation", "c");
        }

        return result;
    }

    // ************** RESOLVE #citationsource TAGS
    private static void importCitations(String date, File path) {
        if (path.exists()) {
            StringBuilder builder = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(path), DailyTextSelectLanguageActivity.bufferSize);
                String line = "";
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
            }
            catch (IOException e) {
                closeQuietly(br);
                builder = null;
            }
            if (builder != null) {
                String content = builder.toString();

                // Matches one paragraph that starts with a link to #citationsourceN, whose text is
                // a caret, one character and a bold name, followed by the citation text. The lines
                // were joined without newlines, so '.' can span the original line breaks.
                String reg = "<p><a(.*?)href=\".*?(#citationsource)([\\d]{1,})\">\\^.<strong>(.*?)</strong></a>(.*?)</p>";
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(content);
                while (matcher.find()) {
                    String key = matcher.group();

                    String sourceName = key.replaceAll("<a\\x20href([^>]*?)>(.*?)</a>", "$2");
                    sourceName = sourceName.replace("^ ", "").replace(" </strong>", "</strong> ");

                    // The id uses "c" plus the source number, the same form applyCssRules gives
                    // citation targets, e.g. #citationsource12 becomes "c12".
                    String citationId = "c" + matcher.group(3);
                    String citationName = matcher.group(4).replace("(", "").replace(")", "");
                    String citationContent = matcher.group(5);
                    ExtractedTable.insertExtracted(date, langCode, citationName, citationId, citationContent);
                }
            }
        }
    }

    // ************** INSERT FOOTNOTES
    private static void importFootnotes(String date, File path) {
        if (path.exists()) {
            StringBuilder builder = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(path), DailyTextSelectLanguageActivity.bufferSize);
                String line = "";
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
            }
            catch (IOException e) {
                closeQuietly(br);
                builder = null;
            }
            if (builder != null) {
                String target = "";
                String footNoteContent = "";
                String newExhibitionName = "";
                boolean finishedAddNewNote = true;
                // For H and G only direct paragraph children of .extPubRef and paragraphs inside
                // .bodyTxt are taken. Other languages take every paragraph below .extPubRef.
                Elements extracted = Jsoup.parse(builder.toString()).select(
                        ("H".equals(langCode) || "G".equals(langCode)) ? ".extPubRef>p,.extPubRef .bodyTxt p"
                                : ".extPubRef p");
                StringBuilder textBuilder = new StringBuilder();
                Iterator<?> nodes = extracted.iterator();
                while (nodes.hasNext()) {
                    org.jsoup.nodes.Element node = (org.jsoup.nodes.Element) nodes.next();

                    String key = node.toString();

                    // a line with "***" starts a new note
                    if (key.indexOf("***") != -1) {
                        // A note is still open, so it is cleaned and inserted before the new one
                        // starts. Afterwards finishedAddNewNote is true again.
                        if (finishedAddNewNote == false) {
                            footNoteContent = footNoteContent.replace("<p class=\"sb article\"><br />",
                                    "<p class=\"sb article\">");
                            footNoteContent = footNoteContent.trim();
                            footNoteContent = footNoteContent.replace("</sup></strong> ", "</sup>&nbsp;")
                                    .replace(" </sup></strong>", "</sup>&nbsp;").replace("<strong><sup>", "<sup>");
                            footNoteContent = stripTags(footNoteContent, "a");
                            ExtractedTable.insertExtracted(date, langCode, newExhibitionName, target,
                                    footNoteContent);
                            target = "";
                            newExhibitionName = "";
                            finishedAddNewNote = true;
                            footNoteContent = "";
                        }

                        Pattern pattern = Pattern.compile("id=\"pcitation([\\d]+)\"");
                        Matcher matcher = pattern.matcher(key);
                        // The target becomes "p" plus the number, e.g. id="pcitation7" gives "p7".
                        // It stays "" when the start paragraph has no such id.
                        if (matcher.find()) target = "p" + matcher.group(1);

                        // remove links and empty id spans
                        key = key.replaceAll("<a([^>]*?)>", "").replace("</a>", "");
                        key = key.replaceAll("<span\\x20id([^>]*?)></span>", "");
                        key = key.replace("^ ", "");

                        if (finishedAddNewNote == true) {
                            // name and title between the asterisks
                            pattern = Pattern.compile("\\*\\*\\*(.*?)(\\s+[^0-9\\.\\!\\?<]{5,}[\\.\\!\\?]?)\\*\\*\\*");
                            matcher = pattern.matcher(key);
                            String subject;
                            String description;
                            if (matcher.find()) {
                                subject = matcher.group(1);
                                description = matcher.group(2);
                            }
                            else {
                                description = "";
                                subject = "";
                            }

                            // text after the line break
                            pattern = Pattern.compile("\\*\\*\\*</strong>.*?<br[^>]*>(.*?)</p>");
                            matcher = pattern.matcher(key);
                            String area = matcher.find() ? matcher.group(1) : "";

                            newExhibitionName = subject.trim();
                            // Overwrites footNoteContent, so paragraphs collected before the first
                            // "***" paragraph are discarded once a note starts.
                            footNoteContent = "<h3>" + description.trim() + "</h3>"
                                    + "<p class=\"sb article\">" + area.trim() + "</p>";
                            finishedAddNewNote = false;
                            continue;
                        }
                        footNoteContent += "<p class=\"sb article\">" + key + "</p>";
                        continue;
                    }
                    // Paragraphs without the marker continue the current note, each wrapped in its
                    // own article paragraph.
                    footNoteContent += "<p class=\"sb article\">" + key + "</p>";
                }

                // insert last note
                if (!"".equals(footNoteContent)) {
                    footNoteContent = footNoteContent.replace("<p class=\"sb article\"><br />",
                            "<p class=\"sb article\">");
                    footNoteContent = footNoteContent.trim();
                    footNoteContent = footNoteContent.replace("</sup></strong> ", "</sup>&nbsp;")
                            .replace(" </sup></strong>", "</sup>&nbsp;").replace("<strong><sup>", "<sup>");
                    footNoteContent = stripTags(footNoteContent, "a");
                    ExtractedTable.insertExtracted(date, langCode, newExhibitionName, target, footNoteContent);
                }
            }
        }
    }

    /**
     * Rewrites the closing links with the "sd" rules, then splits the text into a bold label and
     * parenthesised parts separated by <br>, with a pattern chosen by langCode. An empty result
     * gets no wrapper span.
     */
    private static String formatReferences(String reference) {
        String result = reference;
        String inclusion = "";

        if ("B".equals(langCode) || "SV".equals(langCode)) {

        }

        result = applyCssRules("sd", result);

        if ("U".equals(langCode)) {
            // For U the label is a run of letters and spaces, followed by its text, the first
            // parenthesised part, the text after it and an optional second parenthesised part.
            inclusion = "([\\p{L}\\x20]+)(([^\\(]*)(\\(([^\\(]*)\\);?))([^\\(]*)?(\\(([^\\(]*)\\))?";
            result = result.replaceAll(inclusion, "<strong>$1</strong><br>$4<br>$6<br>$7");

            result = result.replace("<br>null", "");
        }
        else if ("FI-off".equals(langCode)) {
            inclusion = "([\\p{L}:\\x20]+)(([^\\(]*)(\\(([^\\(]*)\\);?))([^\\(]*)?(\\(([^\\(]*)\\))?";
            result = result.replaceAll(inclusion, "<strong>$1</strong><br>$4<br>$6<br>$7");

            result = result.replace("<br>null", "");
        }
        else if ("G".equals(langCode) || "TK".equals(langCode)) {
            // Plain-text example: "Song: (ABC) text (DEF) end" becomes
            // "<strong>Song:</strong><br>(ABC)<br> text <br>(DEF)<br> end". The greedy first group
            // reaches the last colon before a parenthesised part.
            inclusion = "(.*):\\x20*?(\\(([^\\(]*)\\))([^\\(]*)(\\(([^\\(]*)\\))?([^\\(]*)?";
            result = result.replaceAll(inclusion, "<strong>$1:</strong><br>($3)<br>$4<br>($6)<br>$7");

            result = result.replace("<br>(null)<br>", "");
        }
        else if ("S".equals(langCode)) {
            inclusion = "(.*?):\\x20*?(([^\\(]*)(\\(([^\\(]*)\\);?))([^\\(]*)?(\\(([^\\(]*)\\))?";
            // The lazy first group stops at the first colon. Group 3 keeps the text before the
            // first parenthesis as its own line.
            result = result.replaceAll(inclusion, "<strong>$1:</strong><br>$3<br>$4<br>$6<br>$7");

            result = result.replace("<br><br>null", "");
        }
        else {
            inclusion = "(.*):\\x20*?(\\(([^\\(]*)\\))([^\\(]*)(\\(([^\\(]*)\\))?([^\\(]*)?";
            result = result.replaceAll(inclusion, "<strong>$1:</strong><br>($3)<br>$4<br>($6)<br>$7");

            result = result.replace("<br>(null)<br>", "");

            // Adds a space after a colon that follows a non-digit. In the example above, "Song:"
            // becomes "Song: ", while a verse reference such as "3:16" is left alone.
            result = result.replaceAll("(\\D:)", "$1 ");
        }

        // The closing section is wrapped so it can be styled as a block. Empty input stays empty
        // and unwrapped.
        if (!result.equals("")) result = "<span class=\"bottom\">" + result + "</span>";

        return result;
    }

}
