/*
 * Stand-in for the app's content servers (publications.example / downloads.example), which can't be
 * had here. It builds the content files that depend on the date from the sample templates in the
 * content folder (-Dstandin.content, else stubs/content):
 * - the lesson quarterly sbl{year}_{qtr}_{lang}.xml, for any quarter, from sbl-template_{lang}.xml
 *   beside it: one lesson per week, from the Sunday after the last Sabbath of the previous quarter
 *   to the last Sabbath of the quarter (as DateUtil counts them), and one First Sabbath Offering
 *   per month;
 * - the daily meditation {abbr}.xml from {abbr}-readings.xml beside it: the sample readings in turn
 *   for every day of the year, Feb 29 included, and the references for every month.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatedContent {

    private static final Pattern SBL = Pattern.compile("/files/publications/periodicals/sbl/xml/sbl(\\d{4})_([1-4])_([a-z]{2})\\.xml");
    private static final Pattern DEVOTIONAL = Pattern.compile("/files/publications/mobile/download/devotionals/([a-z]+)\\.xml");

    private static final Pattern FSO = Pattern.compile("(?s)[ \\t]*<fso>.*?</fso>\\r?\\n");
    private static final Pattern LESSON = Pattern.compile("(?s)[ \\t]*<lesson .*?</lesson>\\r?\\n");
    /** {Dn:pattern}: day n of the lesson's week (1 = Sunday ... 7 = Sabbath) in a java.time pattern. */
    private static final Pattern DATE = Pattern.compile("\\{D([1-7]):([^}]*)\\}");
    private static final Pattern DAY = Pattern.compile("(?s)<day num=\"[^\"]*\">(.*?)</day>");
    private static final Pattern REFERENCE = Pattern.compile("(?s)[ \\t]*<reference .*?</reference>\\r?\\n");

    /** The file built for a URL path, or null if it is not one built here or its template is missing. */
    public static byte[] build(String urlPath) {
        File dir = new File(System.getProperty("standin.content", "stubs/content"));
        Matcher sbl = SBL.matcher(urlPath);
        Matcher devotional = DEVOTIONAL.matcher(urlPath);
        File template;
        if (sbl.matches()) {
            template = new File(dir, "files/publications/periodicals/sbl/xml/sbl-template_" + sbl.group(3) + ".xml");
        } else if (devotional.matches()) {
            template = new File(dir, "files/publications/mobile/download/devotionals/" + devotional.group(1) + "-readings.xml");
        } else {
            return null;
        }
        if (!template.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
            String xml = sbl.matches()
                    ? quarterly(text, Integer.parseInt(sbl.group(1)), Integer.parseInt(sbl.group(2)), new Locale(sbl.group(3)))
                    : devotional(text);
            return xml.getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The template up to its first fso, then an fso for each lesson whose Sabbath opens a month and a
     * lesson for each week (the template's fso and lesson elements taken in turn), then the rest.
     */
    private static String quarterly(String template, int year, int qtr, Locale locale) {
        List<String> fsos = all(FSO, template);
        List<String> lessons = all(LESSON, template);
        Matcher firstFso = FSO.matcher(template);
        firstFso.find();
        Matcher lastLesson = LESSON.matcher(template);
        int end = 0;
        while (lastLesson.find()) {
            end = lastLesson.end();
        }

        StringBuilder sb = new StringBuilder(template.substring(0, firstFso.start()));
        StringBuilder weeks = new StringBuilder();
        YearMonth lastMonth = YearMonth.of(year, qtr * 3);
        LocalDate lastSabbath = lastSabbath(lastMonth);
        LocalDate sabbath = lastSabbath(lastMonth.minusMonths(3)).plusWeeks(1);
        for (int no = 1; !sabbath.isAfter(lastSabbath); no++, sabbath = sabbath.plusWeeks(1)) {
            if (no == 1 || sabbath.getMonth() != sabbath.minusWeeks(1).getMonth()) {
                sb.append(dates(fsos.get((sabbath.getMonthValue() - 1) % fsos.size()), sabbath, locale));
            }
            weeks.append(dates(lessons.get((no - 1) % lessons.size()).replace("{NO}", String.valueOf(no)), sabbath, locale));
        }
        sb.append(weeks).append(template.substring(end));
        return sb.toString().replace("{YEAR}", String.valueOf(year)).replace("{QTR}", String.valueOf(qtr));
    }

    private static LocalDate lastSabbath(YearMonth month) {
        return month.atEndOfMonth().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
    }

    private static String dates(String block, LocalDate sabbath, Locale locale) {
        Matcher m = DATE.matcher(block);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            LocalDate day = sabbath.minusDays(7 - Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, Matcher.quoteReplacement(DateTimeFormatter.ofPattern(m.group(2), locale).format(day)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The readings' header, then the readings in turn for every day of a leap year, then their references for every month. */
    private static String devotional(String readings) {
        List<String> days = new ArrayList<>();
        Matcher m = DAY.matcher(readings);
        while (m.find()) {
            days.add(m.group(1));
        }
        String references = String.join("", all(REFERENCE, readings));

        StringBuilder sb = new StringBuilder(readings.substring(0, readings.indexOf("<months>")));
        sb.append("<months>\n");
        int n = 0;
        for (Month month : Month.values()) {
            sb.append("\t\t<month num=\"").append(month.getValue()).append("\">\n");
            for (int day = 1; day <= month.maxLength(); day++) {
                sb.append("\t\t\t<day num=\"").append(day).append("\">").append(days.get(n++ % days.size())).append("</day>\n");
            }
            sb.append("\t\t</month>\n");
        }
        sb.append("\t</months>\n\t<references>\n\t\t<sop>\n");
        for (Month month : Month.values()) {
            sb.append("\t\t\t<month num=\"").append(month.getValue()).append("\">\n").append(references).append("\t\t\t</month>\n");
        }
        sb.append("\t\t</sop>\n\t</references>\n</devotional>\n");
        return sb.toString();
    }

    private static List<String> all(Pattern pattern, String text) {
        List<String> found = new ArrayList<>();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            found.add(m.group());
        }
        return found;
    }
}
