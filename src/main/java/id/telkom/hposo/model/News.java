/*
 * Fetches a page of news or promotion items with an HTTP GET and turns each JSON item into a News.
 * getListNews builds the request address from the base URL and query values, accepts the reply
 * only when status.Description equals one exact sentence, then passes every element of the "items"
 * array to extract. extract reads the keys named by the uppercase constants and parses the date
 * fields with the shared DATE_FORMAT.
 */
package id.telkom.hposo.model;

import android.content.Context;
import android.provider.BaseColumns;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class News implements BaseColumns {
	/**
	 * Keys are case-sensitive and must match the reply exactly; ITEM names the array holding the
	 * items.
	 */
	public static final String TITLE = "Title";
	public static final String SHORTDESC = "ShortDesc";
	public static final String POIID = "PoiID";
	public static final String DESCRIPTION = "Description";
	public static final String DATEFROM = "DateFrom";
	public static final String DATEUNTIL = "DateUntil";
	public static final String CREATEBY = "CreateBy";
	public static final String CREATEDATE = "CreateDate";
	public static final String CATEGORYID = "CategoryID";
	public static final String IMAGE = "image";
	public static final String ITEM = "items";
	
	/**
	 * Uses the device's default locale, so the AM/PM marker in the text has to match that locale's
	 * wording for parsing to succeed.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");

	private String title = null;
	private String shortDesc = null;
	private String poiID = null;
	private String description = null;
	private Date datefrom = null;
	private Date dateuntil = null;
	private Date createdate = null;
	private String createby = null;
	private String categoryid = null;
	private String image = null;
	
	/**
	 * The shortDesk argument is stored in the shortDesc field.
	 */
	public News(String title, String shortDesk, String poiID, String description, Date dateFrom, Date dateUntil, Date createDate,
			String createBy, String categoryID, String image) {
		
		this.title = title;
		this.shortDesc = shortDesk;
		this.poiID = poiID;
		this.description = description;
		this.datefrom = dateFrom;
		this.dateuntil = dateUntil;
		this.createdate = createDate;
		this.createby = createBy;
		this.categoryid = categoryID;
		this.image = image;
	}
	
	public News() {
		
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getPoiID() {
		return poiID;
	}

	public void setPoiID(String poiID) {
		this.poiID = poiID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDatefrom() {
		return datefrom;
	}

	public void setDatefrom(Date datefrom) {
		this.datefrom = datefrom;
	}
	
	public Date getDateuntil() {
		return dateuntil;
	}

	public void setDateuntil(Date dateuntil) {
		this.dateuntil = dateuntil;
	}

	public String getCreateby() {
		return createby;
	}

	/**
	 * This is the only setter for createby; extract calls it under this name.
	 */
	public void setCrateby(String createby) {
		this.createby = createby;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	
	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	/**
	 * Returns an empty list when the status description differs from the expected sentence, and
	 * throws when the reply is not a JSON object or lacks status.Description or items.
	 */
	public static List<News> getListNews(Context context, boolean refresh, String username,
			String token, String page, String per_page)throws Exception{
		
		// The appended parameters start with "&", so the base URL must already contain a query
		// part for the address to be well formed.
		String url = Constants.JSON_NEWS_PROMO_URL+"&key="+token+"&username="+username+"&page="+page
				+"&per_page="+per_page;
		
		List<News> list = new ArrayList<News>();

			String jsonString = Utils.getHttpGetResultJSON(url);
			JSONObject jo = new JSONObject(jsonString);
			String desc = jo.getJSONObject("status").getString("Description");
			
			// An exact string match: any other description, including one differing only in
			// wording, yields an empty list rather than an error.
			if(desc.equals("It's all good bro, you hit the right endpoint with right credentials")){
				JSONArray ja = jo.getJSONArray(News.ITEM);
			
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = (JSONObject) ja.get(i);
					// extract never returns null, so one News is added per array element even if
					// that element parsed only partly.
					News news = News.extract(obj);
					list.add(news);
				}
			}
		
		return list;
	}
	
	/**
	 * Steps run in order and the first exception stops the remaining ones, but the partly filled
	 * News is still returned. DateUntil and DateFrom are optional: optString gives "" when absent,
	 * so they are skipped and stay null. CreateDate is parsed unconditionally, so when it is
	 * missing the parse of "" throws and createby and image stay null.
	 */
	public static News extract(JSONObject obj) {
		News news = new News();
		try {
			news.setTitle(obj.getString(News.TITLE));
			news.setShortDesc(obj.getString(News.SHORTDESC));
			news.setPoiID(obj.getString(News.POIID));
			news.setDescription(obj.getString(News.DESCRIPTION));
			if (!obj.optString(News.DATEUNTIL).equals("")) {
				news.setDateuntil(News.DATE_FORMAT.parse(obj
						.optString(News.DATEUNTIL)));
			}
			if (!obj.optString(News.DATEFROM).equals("")) {
				news.setDatefrom(News.DATE_FORMAT.parse(obj
						.optString(News.DATEFROM)));
			}
			news.setCreatedate(News.DATE_FORMAT.parse(obj
					.optString(News.CREATEDATE)));
			news.setCrateby(obj.getString(News.CREATEBY));
			// optString gives "" rather than null when there is no image key.
			news.setImage(obj.optString(News.IMAGE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}
	
	
}
