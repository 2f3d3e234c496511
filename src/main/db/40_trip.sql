-- Trips of model/Trip.java (TripAddActivity, TripViewActivity, TripEditActivity): a named trip and its dated
-- POI stops. days_date is "yyyy/M/d" without zero padding. is_temp = 1: added by an edit not saved yet;
-- is_deleted = 1: deleted by an edit not saved yet; is_done = 1: the stop is done.
CREATE TABLE tbltrip (_id INTEGER PRIMARY KEY, trip_name TEXT);
CREATE TABLE tbltripdays (days_id INTEGER PRIMARY KEY, trip_id INTEGER, days_date TEXT, poi_name TEXT,
  is_temp INTEGER DEFAULT 0, is_done INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0);
