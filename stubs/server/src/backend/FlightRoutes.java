// Part of the replacement backend (see Backend.java): flight search, booking and the Mandiri payment form.
// Airlines, schedules (weekdays as ISO numbers 1 = Monday .. 7 = Sunday, seats, fares per passenger type)
// and baggage options come from data/flight-*.json; bookings live in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class FlightRoutes {
	/** The token Flight.java sends with the airline, search and PNR requests. */
	static final String SEARCH_TOKEN = "YOUR_API_TOKEN";
	/** The default of Constants.PAYMENT_TOKEN, which BookingFlightPNRActivity and BookingFlightMandiriPaymentActivity send. */
	static final String BOOKING_TOKEN = "1234567812341234123412345678";

	static final String NO_FLIGHT = "No Flight Available";
	/** A booking must be paid within this many hours. */
	static final int PAY_WITHIN_HOURS = 3;

	static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
	static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

	static final JsonArray AIRLINES = Data.array("flight-airlines.json");
	static final JsonArray SCHEDULES = Data.array("flight-schedules.json");
	static final JsonArray BAGGAGES = Data.array("flight-baggages.json");

	/** "ftid|yyyy-MM-dd" -> seats taken by bookings */
	static final Map<String, Integer> TAKEN = new ConcurrentHashMap<>();
	/** transactionID -> booking */
	static final Map<String, Booking> BOOKINGS = new ConcurrentHashMap<>();
	static final AtomicInteger NEXT = new AtomicInteger(1001);

	static final class Booking {
		String transactionId;
		String invoiceId;
		String username;
		String ftid;
		String date;
		long amount;
	}

	static void register(Backend backend) {
		backend.route("/api/flight/airlines", post(FlightRoutes::airlines));
		backend.route("/api/flight/search", post(FlightRoutes::search));
		backend.route("/api/flight/pnr", post(FlightRoutes::pnr));
		backend.route("/api/flight/booking", post(FlightRoutes::booking));
		backend.route("/api/payment/mandiri/form", post(FlightRoutes::mandiriForm));
		backend.route("/api/payment/mandiri/pay", post(FlightRoutes::mandiriPay));
	}

	interface BodyRoute {
		Object handle(JsonObject body);
	}

	/** Only POST with a JSON object body; a body that is not one is answered like an empty object. */
	static Route post(BodyRoute route) {
		return call -> {
			if (!"POST".equals(call.method)) {
				return null;
			}
			JsonObject body;
			try {
				body = JsonParser.parseString(call.body).getAsJsonObject();
			} catch (RuntimeException e) {
				body = new JsonObject();
			}
			return route.handle(body);
		};
	}

	/** {from_city, to_city, token}: the airlines with a schedule on that route, in data order. */
	static Object airlines(JsonObject body) {
		if (!SEARCH_TOKEN.equals(str(body, "token"))) {
			return status(401, "Invalid token");
		}
		String from = str(body, "from_city");
		String to = str(body, "to_city");
		List<Object> list = new ArrayList<>();
		for (JsonElement e : AIRLINES) {
			JsonObject airline = e.getAsJsonObject();
			String name = str(airline, "name");
			for (JsonElement s : SCHEDULES) {
				JsonObject flight = s.getAsJsonObject();
				if (name.equals(str(flight, "airline")) && from.equals(str(flight, "from"))
						&& to.equals(str(flight, "to"))) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("name", name);
					item.put("label", str(airline, "label"));
					list.add(item);
					break;
				}
			}
		}
		Map<String, Object> answer = status(200, "OK");
		answer.put("airlines", list);
		return answer;
	}

	/**
	 * {airline, from, to, tgl_flight "yyyy-M-d", ret_tgl_flight, jml_penumpang, jml_children, jml_infant, token}:
	 * that airline's flights on the route that run on the date's weekday and still have a seat for each adult
	 * and child, with the fares for the passengers asked.
	 */
	static Object search(JsonObject body) {
		if (!SEARCH_TOKEN.equals(str(body, "token"))) {
			return status(401, "Invalid token");
		}
		LocalDate date = parseDate(str(body, "tgl_flight"), APP_DATE);
		int adults = num(str(body, "jml_penumpang"));
		int children = num(str(body, "jml_children"));
		int infants = num(str(body, "jml_infant"));
		if (date == null || adults < 1 || children < 0 || infants < 0) {
			return status(400, "Invalid search");
		}
		String from = str(body, "from");
		String to = str(body, "to");
		List<Object> results = new ArrayList<>();
		for (JsonElement s : SCHEDULES) {
			JsonObject flight = s.getAsJsonObject();
			if (!str(body, "airline").equals(str(flight, "airline")) || !from.equals(str(flight, "from"))
					|| !to.equals(str(flight, "to")) || !runsOn(flight, date)) {
				continue;
			}
			int seats = seatsLeft(flight, date);
			if (seats < adults + children) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("adult_fare", flight.get("adult_fare").getAsInt());
			item.put("airline_name", label(str(flight, "airline")));
			item.put("arrival_time", str(flight, "arrival_time"));
			item.put("class", str(flight, "class"));
			item.put("depart_time", str(flight, "depart_time"));
			item.put("error", "");
			item.put("flight_number", str(flight, "flight_number"));
			item.put("ftid", str(flight, "ftid"));
			item.put("message", "");
			item.put("seat", seats);
			item.put("total_fares", fare(flight, adults, children, infants));
			item.put("transits", new ArrayList<Object>());
			item.put("child_fare", flight.get("child_fare").getAsInt());
			item.put("infant_fare", flight.get("infant_fare").getAsInt());
			results.add(item);
		}
		if (results.isEmpty()) {
			return status(404, NO_FLIGHT);
		}
		Map<String, Object> departure = new LinkedHashMap<>();
		departure.put("results", results);
		Map<String, Object> route = new LinkedHashMap<>();
		route.put("date", ISO_DATE.format(date));
		route.put("arrival", single("airport_iata", to));
		route.put("depart", single("airport_iata", from));
		Map<String, Object> flight = new LinkedHashMap<>();
		flight.put("departure", departure);
		flight.put("result_summary", single("dep_route", route));
		Map<String, Object> answer = status(200, "OK");
		answer.put("flight", flight);
		return answer;
	}

	/** {flight_id, token}: the baggage options of the flight's airline ([] for an airline without any). */
	static Object pnr(JsonObject body) {
		if (!SEARCH_TOKEN.equals(str(body, "token"))) {
			return status(401, "Invalid token");
		}
		JsonObject flight = schedule(str(body, "flight_id"));
		if (flight == null) {
			return status(404, "Unknown flight");
		}
		List<Object> baggages = new ArrayList<>();
		for (JsonElement e : BAGGAGES) {
			JsonObject baggage = e.getAsJsonObject();
			if (str(flight, "airline").equals(str(baggage, "airline"))) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("baggage_id", str(baggage, "baggage_id"));
				item.put("weight", str(baggage, "weight"));
				item.put("price", str(baggage, "price"));
				baggages.add(item);
			}
		}
		Map<String, Object> answer = status(200, "OK");
		answer.put("flight", single("baggages", baggages));
		return answer;
	}

	/**
	 * The PNR of BookingFlightPNRActivity.pnrToJson: {Adult[], Child[], Infant[], Contact, FlightInfo, Username,
	 * token}. A known flight on a day it runs, at least one adult, named passengers and free seats give a stored
	 * booking; anything else is status Code 500.
	 */
	static Object booking(JsonObject body) {
		if (!BOOKING_TOKEN.equals(str(body, "token"))) {
			return status(500, "Invalid token");
		}
		JsonObject info = obj(body, "FlightInfo");
		JsonObject flight = schedule(str(info, "FlightID"));
		if (flight == null || !str(flight, "airline").equals(str(info, "Airline"))
				|| !str(flight, "from").equals(str(obj(info, "Departure"), "AirportCode"))
				|| !str(flight, "to").equals(str(obj(info, "Arrival"), "AirportCode"))) {
			return status(500, "Unknown flight");
		}
		LocalDate date = parseDate(str(obj(info, "Departure"), "Date"), ISO_DATE);
		if (date == null || !runsOn(flight, date)) {
			return status(500, "The flight does not run on that date");
		}
		JsonArray adults = arr(body, "Adult");
		JsonArray children = arr(body, "Child");
		JsonArray infants = arr(body, "Infant");
		if (adults.size() == 0) {
			return status(500, "No passengers");
		}
		long baggage = 0;
		for (JsonArray group : new JsonArray[] { adults, children, infants }) {
			for (JsonElement e : group) {
				JsonObject passenger = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				if (str(passenger, "firstname").isEmpty() || str(passenger, "lastname").isEmpty()) {
					return status(500, "Passenger name missing");
				}
				String baggageId = str(passenger, "BaggageID");
				if (!baggageId.isEmpty()) {
					String price = baggagePrice(str(flight, "airline"), baggageId);
					if (price == null) {
						return status(500, "Unknown baggage option");
					}
					baggage += num(price);
				}
			}
		}
		Booking booking = new Booking();
		synchronized (TAKEN) {
			if (seatsLeft(flight, date) < adults.size() + children.size()) {
				return status(500, "Not enough seats");
			}
			TAKEN.merge(str(flight, "ftid") + "|" + ISO_DATE.format(date), adults.size() + children.size(), Integer::sum);
		}
		int number = NEXT.getAndIncrement();
		booking.transactionId = "TRX" + number;
		booking.invoiceId = "INV" + number;
		booking.username = str(body, "Username");
		booking.ftid = str(flight, "ftid");
		booking.date = ISO_DATE.format(date);
		booking.amount = fare(flight, adults.size(), children.size(), infants.size()) + baggage;
		BOOKINGS.put(booking.transactionId, booking);

		LocalDateTime limit = LocalDateTime.now().plusHours(PAY_WITHIN_HOURS);
		Map<String, Object> answer = status(200, "OK");
		answer.put("transactionID", booking.transactionId);
		answer.put("date_limit", ISO_DATE.format(limit));
		answer.put("error_code", "0");
		answer.put("encrypt_transid", sha256(booking.transactionId + "|" + booking.invoiceId));
		answer.put("time_limit", TIME.format(limit));
		return answer;
	}

	/** {token, transactionID}: the stored booking's total and its invoice. */
	static Object mandiriForm(JsonObject body) {
		if (!BOOKING_TOKEN.equals(str(body, "token"))) {
			return status(500, "Invalid token");
		}
		Booking booking = BOOKINGS.get(str(body, "transactionID"));
		if (booking == null) {
			return status(500, "Transaction not found");
		}
		String amount = String.valueOf(booking.amount);
		Map<String, Object> paymentInfo = new LinkedHashMap<>();
		paymentInfo.put("current_amount", amount);
		paymentInfo.put("fee_service", "0");
		paymentInfo.put("point", "0");
		paymentInfo.put("total_amount", amount);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("amount", amount);
		result.put("invoice_id", booking.invoiceId);
		result.put("transaction_id", booking.transactionId);
		result.put("payment_info", paymentInfo);
		Map<String, Object> answer = status(200, "OK");
		answer.put("result", result);
		return answer;
	}

	/**
	 * {card_no, invoice_id, token, token_response, total_amount, transaction_id}. Payment is a billing service
	 * this stand-in does not provide: every answer says the transaction is not paid.
	 */
	static Object mandiriPay(JsonObject body) {
		String message;
		Booking booking = BOOKINGS.get(str(body, "transaction_id"));
		if (!BOOKING_TOKEN.equals(str(body, "token"))) {
			message = "Invalid token";
		} else if (booking == null) {
			message = "Transaction not found";
		} else if (!booking.invoiceId.equals(str(body, "invoice_id"))
				|| !String.valueOf(booking.amount).equals(str(body, "total_amount"))) {
			message = "The invoice or the amount does not match the transaction";
		} else {
			message = "The payment was not made: transaction " + booking.transactionId + " stays unpaid";
		}
		Map<String, Object> answer = status(500, "Unpaid");
		answer.put("message", message);
		answer.put("status_transaction", "UNPAID");
		return answer;
	}

	static JsonObject schedule(String ftid) {
		for (JsonElement s : SCHEDULES) {
			if (str(s.getAsJsonObject(), "ftid").equals(ftid)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean runsOn(JsonObject flight, LocalDate date) {
		for (JsonElement day : flight.getAsJsonArray("days")) {
			if (day.getAsInt() == date.getDayOfWeek().getValue()) {
				return true;
			}
		}
		return false;
	}

	static int seatsLeft(JsonObject flight, LocalDate date) {
		return flight.get("seats").getAsInt() - TAKEN.getOrDefault(str(flight, "ftid") + "|" + ISO_DATE.format(date), 0);
	}

	static long fareOf(JsonObject flight, String key, int count) {
		return flight.get(key).getAsLong() * count;
	}

	static int fare(JsonObject flight, int adults, int children, int infants) {
		return (int) (fareOf(flight, "adult_fare", adults) + fareOf(flight, "child_fare", children)
				+ fareOf(flight, "infant_fare", infants));
	}

	static String label(String airlineName) {
		for (JsonElement e : AIRLINES) {
			if (str(e.getAsJsonObject(), "name").equals(airlineName)) {
				return str(e.getAsJsonObject(), "label");
			}
		}
		return airlineName;
	}

	static String baggagePrice(String airline, String baggageId) {
		for (JsonElement e : BAGGAGES) {
			JsonObject baggage = e.getAsJsonObject();
			if (airline.equals(str(baggage, "airline")) && baggageId.equals(str(baggage, "baggage_id"))) {
				return str(baggage, "price");
			}
		}
		return null;
	}

	static Map<String, Object> status(int code, String message) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("Code", code);
		status.put("Message", message);
		return single("status", status);
	}

	static Map<String, Object> single(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(key, value);
		return map;
	}

	static LocalDate parseDate(String text, DateTimeFormatter format) {
		try {
			return LocalDate.parse(text, format);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A string member, "" when it is missing, JSON null or not a plain value. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
	}

	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static String sha256(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				hex.append(String.format("%02x", hash[i]));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
