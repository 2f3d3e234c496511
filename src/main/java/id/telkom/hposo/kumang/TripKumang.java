/*
 * An immutable holder for one trip: the constructor sets the trip and POI ids, the name,
 * description, time status, date and category, and the getters only read them back.
 */
package id.telkom.hposo.kumang;

public class TripKumang {
    /**
     * Time status codes to compare with getTimeStatus; they are public and static but not final,
     * so any code can reassign them.
     */
    public static int TRIP_DONE = 0;
    public static int TRIP_TODAY = 1;
    public static int TRIP_UPCOMING = 2;
    public static int TRIP_LATER = 3;

    private String tripName="";
    private String tripDesc = "";
    private String tripDate = "";
    private int tripID = 0;
    private int poiID = 0;
    private int tripTS = 0;
    private int tripCat = 0;

    public TripKumang(int tripID, int poiId, String tripName, String tripDesc, int timeStatus,String date,int category){
        this.tripID = tripID;
        this.poiID = poiId;
        this.tripName = tripName;
        this.tripDesc = tripDesc;
        this.tripTS = timeStatus;
        this.tripDate = date;
        this.tripCat = category;
    }
    public int getPoiID(){
        return poiID;
    }
    public String getName(){
        return tripName;
    }
    public String getDesc(){
        return tripDesc;
    }
    public String getDate(){
        return tripDate;
    }
    public int getID(){
        return tripID;
    }
    public int getTimeStatus(){
        return tripTS;
    }
    public int getCategory(){
        return tripCat;
    }
}
