package id.telkom.hposo.model;

/**
 * JSON keys of one entry in the "results" array of the traffic feed.
 */
public class Tweet {
	public final static String FROM_USER_ID_STR = "from_user_id_str";
	public final static String PROFILE_IMAGE_URL = "profile_image_url";
	public final static String CREATED_AT = "created_at";
	public final static String FROM_USER = "from_user";
	public final static String ID_STR = "id_str";
	public final static String TEXT = "text";
	public final static String ID = "id";
	public final static String FROM_USER_ID = "from_user_id";
}
