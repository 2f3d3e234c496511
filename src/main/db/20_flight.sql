-- Airports for the flight search form (BookingFlightActivity): name shown as "name (code)", code = IATA.
INSERT INTO tblairplane (name, code) VALUES
  ('Poso', 'PSJ'),
  ('Palu', 'PLW'),
  ('Makassar', 'UPG'),
  ('Jakarta', 'CGK'),
  ('Denpasar', 'DPS');
