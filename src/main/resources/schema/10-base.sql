-- Base tables of the gateway framework stand-in: bank versions, bank logins, their currencies, the ISO
-- currency list, object attribute rows and bank request records (helper EGF).
CREATE TABLE t_aqap_bank (
    fid bigint PRIMARY KEY,
    fnumber varchar(100) NOT NULL DEFAULT ' ',
    fenable varchar(1) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_bank_login (
    fid bigint PRIMARY KEY,
    fnumber varchar(100) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_bank_currency (
    fid bigint PRIMARY KEY,
    fbank_version bigint,
    fnumber varchar(10) NOT NULL DEFAULT ' ',
    fcustom_id varchar(100) NOT NULL DEFAULT ' ',
    FOREIGN KEY (fbank_version) REFERENCES t_aqap_bank (fid)
);

CREATE TABLE t_aqap_iso_currency (
    fid bigint PRIMARY KEY,
    fiso_code varchar(10) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_object_properties (
    fid bigint PRIMARY KEY,
    fattr_key varchar(100) NOT NULL DEFAULT ' ',
    fattr_value varchar(2000) NOT NULL DEFAULT ' ',
    fobject_id varchar(100) NOT NULL DEFAULT ' ',
    fobject_name varchar(100) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_bank_req_record (
    fid bigint PRIMARY KEY,
    fcustom_id varchar(100) NOT NULL DEFAULT ' ',
    fbank_login_id varchar(100) NOT NULL DEFAULT ' ',
    fbiz_name varchar(100) NOT NULL DEFAULT ' ',
    fsuccess int NOT NULL DEFAULT 0,
    frequest_time datetime
);
