package id.telkom.hposo.dao;

import java.util.List;

/**
 * Gson target for the ticket response; field names must match the JSON keys exactly. A response
 * without a ticket list leaves getTicket() null.
 */
public class ListTicketDao {
	private List<TicketDao> ticket;
	
	public List<TicketDao> getTicket() {
		return ticket;
	}
	
	public class TicketDao {
		
		private String title;
		private String telp;
		/**
		 * Price is kept as a string, exactly as the server sends it; "-" means none.
		 */
		private String price;
		private String paket_tour;
		private String destinasi;
		private String web;
		
		public String getTitle() {
			return title;
		}
		public String getTelp() {
			return telp;
		}
		public String getPrice() {
			return price;
		}
		public String getPaket_tour() {
			return paket_tour;
		}
		public String getDestinasi() {
			return destinasi;
		}
		public String getWeb() {
			return web;
		}
		
	}
	
}
