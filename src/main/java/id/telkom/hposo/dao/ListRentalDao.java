/*
 * Gson target for the rental list reply: a status block plus a list of rentals, filled by field
 * name, so each field must keep the spelling of its JSON key.
 */
package id.telkom.hposo.dao;

import java.util.List;

public class ListRentalDao {
	private Status status;	
	private List<RentalDao> rental;
	
	public List<RentalDao> getRental() {
		return rental;
	}	
	
	public Status getStatus() {
		return status;
	}	

	/**
	 * Keys absent from the reply leave code at 0 and the strings null.
	 */
	public class Status {
		private int code;
		private String description;
		private String message;
		
		public int getCode() {
			return code;
		}
		public String getDescription() {
			return description;
		}
		public String getMessage() {
			return message;
		}	
				
	}
	
	public class RentalDao {

		private int id;		
		private String name;
		private String address;
		private String telp;
		private String desc;
		private String facility;
		/**
		 * Spelled as the JSON key, since Gson here maps names without renaming.
		 */
		private String phone_2;
		private String price;
		
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getAddress() {
			return address;
		}
		public String getTelp() {
			return telp;
		}
		public String getDesc() {
			return desc;
		}
		public String getFacility() {
			return facility;
		}
		public String getPhone_2() {
			return phone_2;
		}
		public String getPrice() {
			return price;
		}
		
	}

	
}
