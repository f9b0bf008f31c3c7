package br.com.braritor.mpapp.util;

import java.util.Date;

public class DateFunctions {

    /**
     * The date in that pattern, or null when the text doesn't parse.
     */
    public static Date getDateByString(String text, String pattern) {
        return DateUtils.tryParser(text, pattern);
    }
}
