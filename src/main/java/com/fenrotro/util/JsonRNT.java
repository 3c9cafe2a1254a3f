/*
 * Singleton of string helpers that swap control characters for marker words so text fits on one
 * line. For example, "a\r\nb" encodes to "aokrnokb" and decodes back; kdEncode and kdDecode do the
 * same for the single quote using "okdok". Every method first maps null and the literal "null" to
 * "".
 */
package com.fenrotro.util;

public class JsonRNT {
    private static JsonRNT instance = new JsonRNT();

    private JsonRNT() {
    }
    public static JsonRNT getInstance() {
        return instance;
    }

    public String rntDecode(String str_infor) {
        str_infor = (str_infor==null || "null".equals(str_infor) ? "" : str_infor);
        return str_infor.replaceAll("okrnok", "\r\n").replaceAll("okrok", "\r").replaceAll("oknok", "\n").replaceAll("oktok", "\t");
    }

    public String rntEncode(String str_infor) {
        str_infor = (str_infor==null || "null".equals(str_infor) ? "" : str_infor);
        // Double spaces are collapsed in one non-overlapping pass, so three spaces become two and
        // four become two. "\r\n" is replaced before "\r" and "\n"; otherwise it would become
        // "okrokoknok".
        return str_infor.replaceAll("  ", " ")
                .replaceAll("\r\n", "okrnok").replaceAll("\r", "okrok").replaceAll("\n", "oknok").replaceAll("\t", "oktok")
                .replaceAll("\r\n\r\n", "okrnok").replaceAll("\r\r", "okrok").replaceAll("\n\n", "oknok").replaceAll("\t\t", "oktok");
    }

    public String emptyDecode(String str_infor) {
        str_infor = (str_infor==null || "null".equals(str_infor) ? "" : str_infor);
        // Both raw control characters and their encoded marker words are removed, so the result
        // has neither.
        return str_infor.replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "")
                .replaceAll("okrnok", "").replaceAll("okrok", "").replaceAll("oknok", "").replaceAll("oktok", "");
    }

    public String kdEncode(String str_infor) {
        str_infor = (str_infor==null || "null".equals(str_infor) ? "" : str_infor);
        return str_infor.replaceAll("'", "okdok");
    }

    public String kdDecode(String str_infor) {
        str_infor = (str_infor==null || "null".equals(str_infor) ? "" : str_infor);
        return str_infor.replaceAll("okdok", "'");
    }
}
