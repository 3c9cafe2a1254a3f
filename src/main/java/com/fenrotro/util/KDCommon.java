/*
 * Singleton of general helpers: number parsing and rounding with fallbacks, Gson deserialization,
 * quote escaping, sorting Jettison JSON arrays by a field, null-to-default handling, regex checks,
 * date reformatting and map lookup. Many methods swallow exceptions and return a fallback (0.0,
 * null, the input, or "") instead of throwing.
 */
package com.fenrotro.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class KDCommon {
    private static KDCommon instance = new KDCommon();

    private KDCommon() {
    }

    public static KDCommon getInstance() {
        return instance;
    }

    public static Double parseDouble(String str) {
        // null is treated as "0.0", and text that can't be parsed also yields 0.0, e.g. "abc"
        // gives 0.0.
        str = (str == null ? "0.0" : str);

        Double dResult = 0.0;
        try {
            dResult = Double.parseDouble(str);
        } catch (Exception ex) {
        }

        return dResult;
    }

    public static Double RoundEx(Double d, int scale) {

        try {
            BigDecimal bd = BigDecimal.valueOf(d);
            // BigDecimal.valueOf works from the double's decimal string, so 2.675 at scale 2
            // rounds half-up to 2.68. A null d throws inside this try and is returned unchanged,
            // as are NaN and infinities.
            bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
            return bd.doubleValue();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return d;
    }

    public static <T> T getClassObj(String value, Class<T> cls) {
        T t = null;
        try {
            // Malformed JSON is logged and gives null; Gson also returns null for empty input.
            t = new Gson().fromJson(value, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> getClassObjs(String paramsValue, Type type) {
        List<T> ts = null;
        try {
            // type must describe a List of T; the assignment is unchecked, so a wrong Type only
            // fails where elements are used.
            ts = new Gson().fromJson(paramsValue, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * 单引号包裹的上传串中转义反斜杠、引号和换行；null 仍为 null
     */
    public static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // The backslash is escaped first, so backslashes added by later replacements are not
        // doubled again; e.g. it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    public List<JSONObject> arraySortInt(JSONArray list, final String field, boolean isASC) {
        List<JSONObject> lst = new ArrayList<JSONObject>();

        for (int i = 0; i < list.length(); i++) {
            try {
                // Only JSONException is caught, so an element that isn't a JSONObject ends the
                // method with a ClassCastException.
                lst.add((JSONObject) list.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(lst, new Comparator<JSONObject>() {
            public int compare(JSONObject arg0, JSONObject arg1) {
                try {
                    String first = "" + arg0.get(field);
                    String after = "" + arg1.get(field);
                    // Field values are compared as ints through their string form; a value that
                    // isn't an integer throws NumberFormatException, which is not caught here.
                    return Integer.valueOf(Integer.parseInt(first))
                            .compareTo(Integer.parseInt(after));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return 1;
                }
            }
        });

        // Descending order comes from reversing the sorted list, so items with equal keys also
        // come out reversed.
        if (!isASC) {
            Collections.reverse(lst);
        }

        return lst;
    }

    public List<JSONObject> arraySort(JSONArray list, final String field, boolean isASC) {
        List<JSONObject> lst = new ArrayList<JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            try {
                lst.add((JSONObject) list.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(lst, new Comparator<JSONObject>() {
            public int compare(JSONObject arg0, JSONObject arg1) {
                try {
                    String first = "" + arg0.get(field);
                    String after = "" + arg1.get(field);
                    //TODO: 如果需要忽略大小写来排序，将compareTo改为compareToIgnoreCase
                    return first.compareTo(after);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return 1;
                }
            }
        });

        if (!isASC) {
            Collections.reverse(lst);
        }

        return lst;
    }

    public String getStr(String str) {
        return getStr(str, "");
    }

    public String getStr(String str, String defaultVal) {
        // null, the literal "null" and "" all yield defaultVal.
        if (str == null || "null".equals(str) || "".equals(str)) {
            return defaultVal;
        } else if ("".equals(str) && !"".equals(defaultVal)) {
            return defaultVal;
        }

        return str;
    }


    public Integer getStr(Integer in) {
        return getStr(in, 0);
    }

    public Integer getStr(Integer in, Integer nodef) {
        if (in == null) {
            return nodef;
        }

        return in;
    }

    public Double getDouble(String str) {
        Double dText = 0.0;
        // Unlike the static parseDouble, "null" and "" also give 0.0 here without an attempt to
        // parse.
        if (str == null || "null".equals(str) || "".equals(str)) {
            return dText;
        }
        try {
            dText = Double.parseDouble(str);
        } catch (Exception ex) {
        }

        return dText;
    }


    public boolean validbc_standard(String sbc_standard) {
        // The input must be one or more letters, digits, hyphens or underscores; a null argument
        // throws.
        String str_pattern = "^[0-9a-zA-Z\\-\\_]+$";

        Pattern pattern = Pattern.compile(str_pattern);
        Matcher matcher = pattern.matcher(sbc_standard);
        return matcher.matches();
    }

    public boolean validemail(String semail) {
        // A string without "@" is rejected before the regex is compiled.
        if (semail.indexOf("@") == -1) {
            return false;
        }

        String str_pattern = "^[a-z0-9A-Z]([-|\\.|_]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

        Pattern pattern = Pattern.compile(str_pattern);
        Matcher matcher = pattern.matcher(semail);
        return matcher.matches();
    }


    public boolean valid_exp(String str_value, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str_value);
        // matches() must cover the whole string, so the regex needs no ^ and $ anchors.
        return matcher.matches();
    }

    public String dateFmts(String str_date, String fmt1, String fmt2) {
        try {
            SimpleDateFormat form1 = new SimpleDateFormat(fmt1); //"yyyy.MM.dd G 'at' HH:mm:ss z"
            // If str_date doesn't parse with fmt1, or a pattern is invalid, the input string is
            // returned unchanged.
            Date dd = form1.parse(str_date);

            SimpleDateFormat form2 = new SimpleDateFormat(fmt2);
            str_date = form2.format(dd);
        } catch (Exception ex) {
        }

        return str_date;
    }

    public String dateFmts(Date dd, String fmt2) {

        try {
            SimpleDateFormat form2 = new SimpleDateFormat(fmt2);
            // A null date or an invalid pattern gives "".
            return form2.format(dd);
        } catch (Exception ex) {
        }

        return "";
    }

    public String kvs_name(HashMap<String, String> kvs, String str_key) {
        if (kvs == null) {
            return "";
        }

        // containsKey lets a key mapped to null return null here rather than "".
        if (kvs.containsKey(str_key)) {
            return kvs.get(str_key);
        }

        System.out.println("search:" + str_key + " not ok:");
        return "";
    }


}
