-- Transport data for the taxi list and the angkot / city bus route search (TransportTaxiActivity,
-- TransportAngkotActivity). Each line's stops are listed in route order with rising _id, one line
-- after another, because the route queries read a line's stops in _id order.
-- ANGKOT: 11 and 12 meet at Pasar Sentral (one change); 13 touches no other line (no route).
-- BISKOT: 21 and 22 meet at Pelabuhan Poso (one change); 23 touches no other line (no route).
INSERT INTO tbltransportation (_id, transport_Code, city_ID, picture, transport_Type, contact_Number, description) VALUES
  (1, 'TX01', 'Poso', '', 'TAXI', '0452 21001', 'Taksi Sintuwu'),
  (2, 'TX02', 'Poso', '', 'TAXI', '0452 21002', 'Taksi Lore Indah'),
  (3, 'TX03', 'Poso', '', 'TAXI', '0811 4500 3003', 'Taksi Bandara Kasiguncu'),
  (11, 'A01', 'Poso', '', 'ANGKOT', '', 'Angkot 01 Terminal Kasintuwu - Pasar Sentral'),
  (12, 'A02', 'Poso', '', 'ANGKOT', '', 'Angkot 02 Pasar Sentral - Pantai Madale'),
  (13, 'A03', 'Poso', '', 'ANGKOT', '', 'Angkot 03 Bandara Kasiguncu - Kawua'),
  (21, 'B01', 'Poso', '', 'BISKOT', '', 'Bus Kota 1 Terminal Kasintuwu - Pelabuhan Poso'),
  (22, 'B02', 'Poso', '', 'BISKOT', '', 'Bus Kota 2 Pelabuhan Poso - Kayamanya'),
  (23, 'B03', 'Poso', '', 'BISKOT', '', 'Bus Kota 3 Bandara Kasiguncu - Mapane');

INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES
  (1, 11, 'Terminal Kasintuwu', '-1.4012,120.7431'),
  (2, 11, 'Kantor Bupati', '-1.3965,120.7502'),
  (3, 11, 'Pasar Sentral', '-1.3921,120.7538'),
  (4, 12, 'Pasar Sentral', '-1.3921,120.7538'),
  (5, 12, 'Rumah Sakit Umum', '-1.3878,120.7575'),
  (6, 12, 'Pantai Madale', '-1.3809,120.7689'),
  (7, 13, 'Bandara Kasiguncu', '-1.4170,120.6580'),
  (8, 13, 'Kawua', '-1.4081,120.7352'),
  (9, 21, 'Terminal Kasintuwu', '-1.4012,120.7431'),
  (10, 21, 'Lapangan Sintuwu Maroso', '-1.3942,120.7519'),
  (11, 21, 'Pelabuhan Poso', '-1.3853,120.7496'),
  (12, 22, 'Pelabuhan Poso', '-1.3853,120.7496'),
  (13, 22, 'Gereja Pusat', '-1.3896,120.7589'),
  (14, 22, 'Kayamanya', '-1.3834,120.7640'),
  (15, 23, 'Bandara Kasiguncu', '-1.4170,120.6580'),
  (16, 23, 'Mapane', '-1.4253,120.6402');
