/*
 * Holds one passenger's booking details as strings and turns them into a JSON object keyed by the
 * class's string constants. Three static helpers, separate from any Passenger instance, pass a
 * prepared request string and a fixed URL from Constants to Utils.getJsonPostResult and read the
 * JSON reply into a String-to-String map. They share no state and can be called in any order. Each
 * reply is judged by its status.Code, where only 500 counts as failure. A caught exception is
 * printed and makes the helper return null.
 */
package id.telkom.hposo.model;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class Passenger {
	
    private String first_name;
	
    private String baggage_id;
    private String birth_adlt;
    
    private String last_name;
    
    private String gender;
    private String nationality;
    private String ref_infat_id;
    private String title;
    private String user_id;
    

    private String type;
    
    /**
     * Keys written by passengerToJson, one per field except type; TYPE names the type field, but
     * passengerToJson does not use it.
     */
    public final static String BAGGAGE_ID = "BaggageID";
    
    public final static String BIRTH_ADLT = "birthadlt";
    public final static String FIRST_NAME = "firstname";
    public final static String GENDER = "gender";
    public final static String TITLE = "title";
    public final static String USER_ID = "userID";
    
    public final static String LAST_NAME = "lastname";
    public final static String NATIONALITY = "nationality";
    public final static String REF_INFAT_ID = "refInfatID";
    
    public final static String TYPE = "type";
    
    
    
    /**
     * required default constructor
     */
    public Passenger() {
    }
 
    /**
     * Sets all ten fields from the arguments. The argument order differs from the field
     * declaration order, so callers must follow this signature, with baggage_id first and type
     * last.
     */
    public Passenger(String baggage_id,String birth_adlt,String first_name,
    		String gender, String last_name, String nationality,
    		String ref_infat_id, String title,String user_id,String type) {
        this.baggage_id = baggage_id;
        this.birth_adlt = birth_adlt;
        this.first_name = first_name;
        this.gender = gender;
        this.last_name = last_name;
        this.nationality = nationality;
        this.ref_infat_id = ref_infat_id;
        this.title = title;
        this.user_id = user_id;
        this.type = type;
    }
    
	public String getBaggage_id() {
		return baggage_id;
	}

	public void setBaggage_id(String baggage_id) {
		this.baggage_id = baggage_id;
	}

	public String getBirth_adlt() {
		return birth_adlt;
	}

	public void setBirth_adlt(String birth_adlt) {
		this.birth_adlt = birth_adlt;
	}


	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getRef_infat_id() {
		return ref_infat_id;
	}

	public void setRef_infat_id(String ref_infat_id) {
		this.ref_infat_id = ref_infat_id;
	}



	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Builds the JSON from the passenger argument, not from this instance, by copying nine getters
	 * into a HashMap keyed by the constants above; the type field is left out.
	 */
	public JSONObject passengerToJson(Passenger passenger){
		HashMap<String, String> paramsMap = new HashMap<String, String>();        
        paramsMap.put(Passenger.BAGGAGE_ID,passenger.getBaggage_id());
        paramsMap.put(Passenger.BIRTH_ADLT,passenger.getBirth_adlt());
        paramsMap.put(Passenger.FIRST_NAME, passenger.getFirst_name());
        paramsMap.put(Passenger.GENDER, passenger.getGender());
        paramsMap.put(Passenger.LAST_NAME, passenger.getLast_name());
        paramsMap.put(Passenger.NATIONALITY, passenger.getNationality());
        paramsMap.put(Passenger.REF_INFAT_ID,passenger.getRef_infat_id());
        paramsMap.put(Passenger.TITLE, passenger.getTitle());
        paramsMap.put(Passenger.USER_ID, passenger.getUser_id());
        return new JSONObject(paramsMap);
	}
	
	/**
	 * Three outcomes: a filled map when the status Code is anything but 500, null when it is 500
	 * or when the request or any field lookup throws (the exception is printed), and an empty map
	 * when the POST result is null.
	 */
	public static HashMap<String, String> bookingFlight(String input_booking){
		HashMap<String, String>list = new HashMap<String, String>();
		String url = Constants.JSON_BOOKING_FLIGHT_URL;
		try {
			// Utils.getJsonPostResult gets the booking URL and input_booking unchanged. Everything
			// below expects its reply to be a JSON object whose status object holds an integer
			// Code.
			String result = Utils.getJsonPostResult(url, input_booking);
			if(result!=null){
				JSONObject jr = new JSONObject(result);
				JSONObject js = jr.getJSONObject("status");
				// Any Code other than 500 counts as success, so 200 and 404 both fill the map. The
				// five values are top-level keys, and getString throws on the first missing one.
				// The catch then returns null, even if earlier keys were already put.
				if(js.getInt("Code")!=500){
					list.put("transactionID", jr.getString("transactionID"));
					list.put("date_limit", jr.getString("date_limit"));
					list.put("error_code", jr.getString("error_code"));
					list.put("encrypt_transid", jr.getString("encrypt_transid"));
					list.put("time_limit", jr.getString("time_limit"));
				}else{
					list = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Same result contract as bookingFlight. Here the fields come from the nested "result" object
	 * and its "payment_info" child, so a missing level gives null.
	 */
	public static HashMap<String, String> getFormMandiri(String input){
		HashMap<String, String>list = new HashMap<String, String>();
		String url = Constants.JSON_REQUEST_FORM_MANDIRI_URL;
		try {
			String result = Utils.getJsonPostResult(url, input);
			if(result!=null){
				JSONObject jrs = new JSONObject(result);
				JSONObject js = jrs.getJSONObject("status");
				if(js.getInt("Code")!=500){
					JSONObject jr = jrs.getJSONObject("result");
					list.put("amount", jr.getString("amount"));
					list.put("invoice_id", jr.getString("invoice_id"));
					list.put("transaction_id", jr.getString("transaction_id"));
					// payment_info is read after the first three puts, so a missing payment_info
					// still throws and the whole result becomes null rather than a partly filled
					// map.
					JSONObject jp = jr.getJSONObject("payment_info");
					list.put("current_amount", jp.getString("current_amount"));
					list.put("fee_service", jp.getString("fee_service"));
					list.put("point", jp.getString("point"));
					list.put("total_amount", jp.getString("total_amount"));
				}else{
					list = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * A null POST result gives an empty map; a thrown exception, as when message or
	 * status_transaction is missing, gives null.
	 */
	public static HashMap<String, String> getResponseMandiri(String input){
		HashMap<String, String>list = new HashMap<String, String>();
		String url = Constants.JSON_REQUEST_POST_MANDIRI_URL;
		try {
			String result = Utils.getJsonPostResult(url, input);
			if(result!=null){
				JSONObject jrs = new JSONObject(result);
				JSONObject js = jrs.getJSONObject("status");
				// These two keys are read before the Code branch, so both land in the map for
				// success and failure replies alike.
				list.put("message", jrs.getString("message"));
				list.put("status_transaction", jrs.getString("status_transaction"));

				// The status entry is fixed text picked by Code: 500 gives the failure message and
				// any other value, such as 200, gives the success message. Unlike the other two
				// helpers, a 500 here still returns a filled map.
				if(js.getInt("Code")!=500){
					list.put("status", "Your payment has been successful");
				}else{
					list.put("status", "Your payment has failed please try again or contact us");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
