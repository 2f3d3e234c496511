-- The bundled POI database (assets/telkomposo). The build runs these files in name order through sqlite3.
-- DatabaseHelper.DB_VERSION is 5.
PRAGMA user_version = 5;
CREATE TABLE tblpoi (_id INTEGER PRIMARY KEY, poi_name VARCHAR(40), cat_id VARCHAR (5), poi_lat DECIMAL(11,8),
  poi_lon DECIMAL(11,8), poi_address VARCHAR(128), city_name VARCHAR DEFAULT (null), postal_code INT(6),
  phone_1 VARCHAR(24), phone_2 VARCHAR(24), desc_ind VARCHAR(512), picture VARCHAR(128), homepage VARCHAR(128),
  modified_date DATE, is_popular INT(11), poi_id INTEGER, desc_eng TEXT, rating INTEGER DEFAULT (0),
  province_name VARCHAR, email VARCHAR, facility VARCHAR, fax VARCHAR, video VARCHAR, price VARCHAR,
  operating_hours VARCHAR, rdc_id VARCHAR, mdm_id VARCHAR, is_visible_mobile INT(11) DEFAULT (null));
CREATE TABLE tblpoicategory (_id VARCHAR(6), cat_Name VARCHAR(24), cat_Parent VARCHAR(6), order_id INTEGER);
CREATE TABLE tblpoimedia (name TEXT, title TEXT, "desc" TEXT, poi_id INTEGER);
CREATE TABLE tbltransportation (_id INTEGER PRIMARY KEY, transport_Code TEXT, city_ID TEXT, picture TEXT,
  transport_Type TEXT, contact_Number TEXT, description TEXT);
CREATE TABLE tblwaypoints (_id INTEGER PRIMARY KEY, transport_ID INTEGER, wp_Name TEXT, wp_LatLng TEXT);
CREATE TABLE tblairplane ("row" INTEGER PRIMARY KEY, name TEXT, code TEXT);
