/*
 * Singleton that supplies the server base URL: the baseurl constant, or an alternate host once
 * setValidUrl has stored one, until reIniturl clears it again.
 */
package com.fenrotro.util;

public class KDHost {
    public static final String baseurl = "http://woodapp.acmeship.example:8080/";
    private static KDHost instance = new KDHost();
    private String str_url = "";

    private KDHost() {
    }

    public static KDHost getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        if (!"".equals(this.str_url)) return this.str_url;

        return KDHost.baseurl;
    }

    public void reIniturl() {
        this.str_url = "";
    }

    // 取出主机名的第一段，并在其后追加"ex"作为备用地址
    public void setValidUrl() {
        // Worked through for baseurl: the replacements strip the scheme, ".acmeship.example",
        // ":8080" and "/", leaving "woodapp".
        String str_uri = KDHost.baseurl;
        str_uri = str_uri.replace("https://", "").replace("http://", "");
        str_uri = str_uri.replace(".com", "").replace(".net", "");
        str_uri = str_uri.replace(".acmeship.example", "");
        str_uri = str_uri.replaceAll(":8080", "");

        str_uri = str_uri.replaceAll("\\/", "");

        this.str_url = KDHost.baseurl.replaceAll(str_uri, str_uri + "ex");
    }

}
