-- Stand-in for the host platform's base tables that the code queries (countries, administrative divisions).
CREATE TABLE t_bd_country (
    fid bigint PRIMARY KEY,
    ftwocountrycode varchar(2) NOT NULL DEFAULT ' ',
    fthreecountrycode varchar(3) NOT NULL DEFAULT ' ',
    fname varchar(100) NOT NULL DEFAULT ' '
);
CREATE TABLE t_bd_admindivision (
    fid bigint PRIMARY KEY,
    fname varchar(100) NOT NULL DEFAULT ' ',
    ffullname varchar(255) NOT NULL DEFAULT ' ',
    fmasterid bigint NOT NULL DEFAULT 0
);
