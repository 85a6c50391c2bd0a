/*
 * ORMLite-mapped bus line with a name and a description, stored in the table bus_line. The P_
 * constants serve both as column names and as the JSON keys that the JSON constructor reads.
 */
package com.oblaria.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "bus_line")
public class Line {
    public static final String P_LINE_NAME = "lineName";
    public static final String P_DEPICT = "depict";

    @DatabaseField(columnName = P_LINE_NAME)
    private String lineName;
    @DatabaseField(columnName = P_DEPICT)
    private String depict;

    /**
     * The no-argument constructor lets ORMLite build the objects for rows it reads.
     */
    public Line() {}

    /**
     * optString returns an empty string for a missing key.
     */
    public Line(JSONObject reader) {
        lineName = reader.optString(P_LINE_NAME);
        depict = reader.optString(P_DEPICT);
    }

    public Line(String lineName, String depict) {
        super();
        this.lineName = lineName;
        this.depict = depict;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
