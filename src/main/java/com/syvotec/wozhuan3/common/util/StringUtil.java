package com.syvotec.wozhuan3.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
    public static final Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    private static final Pattern digitsPattern = Pattern.compile("[\\d]+");
    protected static final Pattern numberPattern = Pattern.compile("\\D*(\\d+[\\d\\p{Punct}\\s]*\\d+)\\D*");

    protected StringUtil()
    {
    }

    /**
     * Null or whitespace-only input gives "" rather than null. Longer text keeps its first
     * truncateLength chars: ("abcdef", 3) gives "abc".
     */
    public static String truncate(String sourceText, int truncateLength)
    {
        StringBuffer sb = new StringBuffer();
        if (hasText(sourceText))
        {
            sb.append((sourceText.length() > truncateLength) ? sourceText.substring(0, truncateLength) : sourceText);
        }
        return sb.toString();
    }

    public static boolean isBlank(String string)
    {
        return !hasText(string);
    }

    /**
     * A string of only whitespace counts as having no text.
     */
    public static boolean hasText(String string)
    {
        return (string != null) && (string.trim().length() > 0);
    }

    /**
     * An empty string fails, because the pattern needs at least one digit.
     */
    public static boolean isDigits(String string)
    {
        if (string != null)
        {
            Matcher matcher = digitsPattern.matcher(string);
            return matcher.matches();
        }
        return false;
    }

    public static boolean isNotBlank(String string)
    {
        return hasText(string);
    }

    public static boolean isEmpty(String string)
    {
        return (string == null) || (string.length() == 0);
    }

    public static boolean isNotEmpty(String string)
    {
        return !isEmpty(string);
    }

    public static boolean isEmail(String string) {
        return hasText(string) && emailPattern.matcher(string).matches();
    }
}
