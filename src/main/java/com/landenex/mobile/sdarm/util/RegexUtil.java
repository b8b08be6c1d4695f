/*
 * Runs java.util.regex patterns over text and returns matches in three shapes: RegexMatch entries
 * with positions, the first match or one group as a string, or every whole match as a trimmed
 * string. Each call compiles its pattern anew, and an invalid pattern is caught and logged, giving
 * an empty list or null instead of an exception.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.vo.RegexMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper utility class for text search/matching.
 *
 */
public class RegexUtil {

  private static final String CLASSNAME = RegexUtil.class.getSimpleName();


  private RegexUtil(){}


  public static List<RegexMatch> findMatches(String s, String regex, boolean trimMatchResult) {
    final String tag = CLASSNAME + ".findMatches()";

    List<RegexMatch> matches = new ArrayList<RegexMatch>();

    // Blank text or a blank pattern returns the empty list without compiling anything.
    if (StringUtils.isBlank(s)) {
      Logger.d(tag, "Match string is blank");
    } else if (StringUtils.isBlank(regex)) {
      Logger.d(tag, "Regex is blank");
    } else {
      try {
        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(s);
        while (m.find()) {
          if (trimMatchResult) {
            // start and end stay the untrimmed match's bounds even when the text is trimmed: in "a
            // b " the regex "b " gives 3, 5 and "b".
            matches.add(new RegexMatch(m.start(), m.end(), m.group().trim()));
          } else {
            matches.add(new RegexMatch(m.start(), m.end(), m.group()));
          }
        }
      } catch (Exception ex) {
        Logger.e(tag, "Exception: " + ex.getMessage());
      }

      Logger.d(tag, "returning matches: " + matches);
    }

    return matches;
  }

  public static String findFirstMatch(String s, String regex) {
    // Group 0 stands for the whole match.
    return findFirstMatch(s, regex, 0);
  }

  public static String findFirstMatch(String s, String regex, int group) {
    final String tag = CLASSNAME + ".findFirstMatch()";

    Logger.v(tag, "check for: " + regex);

    String matchStr = null;

    try {
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(s);
      if (m.find()) {
        if (group == 0) {
          matchStr = m.group().trim();
        } else {
          // A group that took no part in the match gives null, whose trim throws, and a group
          // number beyond the pattern's groups throws too; the catch below then leaves matchStr
          // null.
          matchStr = m.group(group).trim();
        }
        Logger.v(tag, "--- matchStr="+matchStr);
      } else {
        Logger.v(tag, "no match found");
      }
    } catch (Exception ex) {
      Logger.v(tag, "Exception: " + ex.getMessage());
      ex.printStackTrace();
    }

    // Null means no match or any failure, including a bad pattern.
    return matchStr;
  }

  public static List<String> findAllMatches(String s, String regex) {
    final String tag = CLASSNAME + ".findAllMatches()";

    Logger.v(tag, "check for [" + regex + "] in: " + s);

    List<String> matches = new ArrayList<String>();

    try {
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(s);
      while (m.find()) {
        // Results here are always trimmed, unlike findMatches where trimming is optional.
        String matchStr = m.group().trim();
        Logger.v(tag, "add matchStr: " + matchStr);
        matches.add(matchStr);
      }
    } catch (Exception ex) {
      Logger.v(tag, "Exception: " + ex.getMessage());
      ex.printStackTrace();
    }

    return matches;
  }
}
