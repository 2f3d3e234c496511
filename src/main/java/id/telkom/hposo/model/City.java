/*
 * Column names for the city table: the city id, the city name and the id of the region the city
 * belongs to.
 */
package id.telkom.hposo.model;

import android.provider.BaseColumns;

public class City implements BaseColumns {
	
    public static String ID = "city_ID";
    public static String NAME = "city_Name";
    public static String REGION_ID = "region_ID";
}
