/*
 * Models a radio station as string fields and builds a list of stations from a JSON array fetched
 * from Constants.JSON_RADIO_URL through Utils.getJsonResult. getListRadios parses the array and
 * hands each element to extract, which copies fourteen keys into the setters. When the array is
 * empty, the list is filled with two entries fixed in code instead. A JSONException is printed,
 * not thrown, so the list keeps whatever was added before it.
 */
package id.telkom.hposo.model;

import android.content.Context;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Radio {

	private String id;
	private String name;
	private String path_logo;
	private String frekuesi;
	private String band;
	private String kategori;
	private String url_stream_mono;
	private String stat_mono;
	private String url_stream_stereo;
	private String stat_stereo;
	private String sitea_dd;
	private String kodepropinsi; 
	private String namapropinsi;
	private String kota;
	
    /**
     * JSON keys read by extract. FREKUENSI is spelled differently from the frekuesi field and its
     * accessors, so renaming the field must leave this key string unchanged.
     */
    public final static String ID = "id";
    public final static String PATHLOGO = "pathlogo";
    public final static String NAME = "name";
    public final static String FREKUENSI = "frekuensi";
    public final static String KOTA = "kota";
    public final static String BAND = "band";
    public final static String KATEGORI = "kategori";
    public final static String URL_STREAM_STEREO = "url_stream_stereo";
    public final static String STAT_STEREO = "stat_stereo";
    public final static String URL_STREAM_MONO = "url_stream_mono";
    public final static String STAT_MONO = "stat_mono";
    public final static String SITEA_DD = "sitea_dd";
    public final static String KODEPROPINSI = "kodepropinsi";
    public final static String NAMAPROPINSI = "namapropinsi";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getSitea_dd() {
		return sitea_dd;
	}
	
	public void setSitea_dd(String sitea_dd) {
		this.sitea_dd = sitea_dd;
	}
	public String getUrl_stream_stereo() {
		return url_stream_stereo;
	}
	public void setUrl_stream_stereo(String url_stream_stereo) {
		this.url_stream_stereo = url_stream_stereo;
	}
	public String getUrl_stream_mono() {
		return url_stream_mono;
	}
	public void setUrl_stream_mono(String url_stream_mono) {
		this.url_stream_mono = url_stream_mono;
	}
	public String getStat_mono() {
		return stat_mono;
	}
	public void setStat_mono(String stat_mono) {
		this.stat_mono = stat_mono;
	}
	public String getStat_stereo() {
		return stat_stereo;
	}
	public void setStat_stereo(String stat_stereo) {
		this.stat_stereo = stat_stereo;
	}
	public String getPath_logo() {
		return path_logo;
	}
	public void setPath_logo(String path_logo) {
		this.path_logo = path_logo;
	}
	public String getKota() {
		return kota;
	}
	public void setKota(String kota) {
		this.kota = kota;
	}
	public String getFrekuesi() {
		return frekuesi;
	}
	public void setFrekuesi(String frekuesi) {
		this.frekuesi = frekuesi;
	}
	public String getBand() {
		return band;
	}
	public void setBand(String band) {
		this.band = band;
	}
	public String getKategori() {
		return kategori;
	}
	public void setKategori(String kategori) {
		this.kategori = kategori;
	}
	public String getKodepropinsi() {
		return kodepropinsi;
	}
	public void setKodepropinsi(String kodepropinsi) {
		this.kodepropinsi = kodepropinsi;
	}
	public String getNamapropinsi() {
		return namapropinsi;
	}
	public void setNamapropinsi(String namapropinsi) {
		this.namapropinsi = namapropinsi;
	}

	public static List<Radio> getListRadios(Context ctx){
		String url = Constants.JSON_RADIO_URL;
		String result = Utils.getJsonResult(url);
		List<Radio>list = new ArrayList<Radio>();
		try {	
			// A JSONException here or in the loop is caught below, and the method returns the
			// stations added so far; for a reply that is not a JSON array, that is an empty list.
			JSONArray ja = new JSONArray(result);
			
			if(ja!=null && ja.length()!=0){

				for (int x=0;x<ja.length();x++){
					// Each element must be a JSON object for this cast to hold.
					JSONObject jo = (JSONObject) ja.get(x);
					Radio radio = Radio.extract(jo);
					list.add(radio);
				}
			}else{
				
				// Empty-array path: two Radio objects are added with name, frequency, category,
				// city, site and logo set. Their id, band, province and stream fields stay null,
				// so code reading those fields must allow null.
				Radio r = new Radio();
				r.setName("Soni Fm");
				r.setFrekuesi("97.30");
				r.setKategori("Hits Music");
				r.setKota("Tabanan Padang");
				r.setSitea_dd("http://www.sonifmpadang.com");
				r.setStat_mono("0");
				r.setPath_logo("http://www.suararadio.com/wp-content/themes/suararadio/images/radio/bulat-sonifm.png");
				list.add(r);
				
				Radio r2 = new Radio();
				r2.setName("RGS Fm");
				r2.setFrekuesi("100.10");
				r2.setKategori("Various");
				r2.setKota("Amlapura Padang");
				r2.setSitea_dd("http://www.rgsfmradiopadang.com");
				r2.setPath_logo("http://www.suararadio.com/wp-content/themes/suararadio/images/radio/bulat-rgs.png");
				r2.setStat_mono("0");
				list.add(r2);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return list;		
	}
	
	/**
	 * Fills a new Radio key by key. getString throws on the first missing key, and the catch keeps
	 * the Radio with only the fields set before it. For example, an object lacking kodepropinsi
	 * keeps band, frekuesi, id and kategori, and the other ten fields stay null.
	 */
	public static Radio extract(JSONObject jo){
		Radio radio = new Radio();
		
			try {
				radio.setBand(jo.getString(BAND));
				radio.setFrekuesi(jo.getString(FREKUENSI));
				radio.setId(jo.getString(ID));
				radio.setKategori(jo.getString(KATEGORI));
				radio.setKodepropinsi(jo.getString(KODEPROPINSI));
				radio.setKota(jo.getString(KOTA));
				radio.setNamapropinsi(jo.getString(NAMAPROPINSI));
				radio.setName(jo.getString(NAME));
				radio.setPath_logo(jo.getString(PATHLOGO));
				radio.setSitea_dd(jo.getString(SITEA_DD));
				radio.setStat_mono(jo.getString(STAT_MONO));
				radio.setStat_stereo(jo.getString(STAT_STEREO));
				radio.setUrl_stream_mono(jo.getString(URL_STREAM_MONO));
				radio.setUrl_stream_stereo(jo.getString(URL_STREAM_STEREO));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return radio;
		
	}
}
