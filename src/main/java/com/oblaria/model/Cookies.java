package com.oblaria.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One-column table with no id field. CookiesDao keeps it to a single row.
 */
@DatabaseTable(tableName = "cookies")
public class Cookies {
    private static final String P_COOKIES = "cookies";
    @DatabaseField(columnName = P_COOKIES)
    private String cookies;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public Cookies(){}

    public Cookies(String cookies){
        this.cookies=cookies;
    }

    /** 
     * <p>Getterfor the field <code>cookies</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getCookies() {
        return cookies;
    }

    /** 
     * <p>Setterfor the field <code>cookies</code>.</p>
     *
     * @param cookies a {@link java.lang.String} object.
     */
    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

}
