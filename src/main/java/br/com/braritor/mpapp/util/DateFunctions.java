package br.com.braritor.mpapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFunctions {

    /**
     * The date in that pattern, or null when the text doesn't parse.
     */
    public static Date getDateByString(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
