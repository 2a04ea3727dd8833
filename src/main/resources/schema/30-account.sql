-- Bank accounts, their mapping (proxy) accounts, bank files and purpose-keyword tables.
CREATE TABLE t_aqap_bank_acnt (
    fid bigint PRIMARY KEY,
    fnumber varchar(100) NOT NULL DEFAULT ' ',
    fname varchar(255) NOT NULL DEFAULT ' ',
    fgroup bigint NULL,
    fcurrency bigint NULL,
    fbank_login bigint NULL,
    faddr bigint NOT NULL DEFAULT 0,
    fbank_address varchar(255) NOT NULL DEFAULT ' ',
    fbank_login_id varchar(100) NOT NULL DEFAULT ' ',
    fbank_name varchar(255) NOT NULL DEFAULT ' ',
    fbank_short_name varchar(100) NOT NULL DEFAULT ' ',
    fbank_version_id varchar(100) NOT NULL DEFAULT ' ',
    fcountry varchar(100) NOT NULL DEFAULT ' ',
    fcity varchar(100) NOT NULL DEFAULT ' ',
    fprovince varchar(100) NOT NULL DEFAULT ' ',
    fiso_currency varchar(10) NOT NULL DEFAULT ' ',
    fcustom_id varchar(100) NOT NULL DEFAULT ' ',
    fstatus varchar(1) NOT NULL DEFAULT ' ',
    fenable varchar(1) NOT NULL DEFAULT ' ',
    fhas_receipt varchar(1) NOT NULL DEFAULT ' ',
    fhas_note varchar(1) NOT NULL DEFAULT ' ',
    fbranch_no varchar(100) NOT NULL DEFAULT ' ',
    fbranch_name varchar(255) NOT NULL DEFAULT ' ',
    fcnapname varchar(255) NOT NULL DEFAULT ' ',
    fen_accname varchar(255) NOT NULL DEFAULT ' ',
    fswift_code varchar(50) NOT NULL DEFAULT ' ',
    fiban_no varchar(100) NOT NULL DEFAULT ' ',
    FOREIGN KEY (fgroup) REFERENCES t_aqap_bank (fid),
    FOREIGN KEY (fcurrency) REFERENCES t_aqap_bank_currency (fid),
    FOREIGN KEY (fbank_login) REFERENCES t_aqap_bank_login (fid)
);

CREATE TABLE t_aqap_mapping_acct (
    fid bigint PRIMARY KEY,
    fparentacct varchar(100) NOT NULL DEFAULT ' ',
    fchildacct varchar(100) NOT NULL DEFAULT ' ',
    fcurrency varchar(10) NOT NULL DEFAULT ' ',
    fswiftcode varchar(50) NOT NULL DEFAULT ' ',
    freserve varchar(255) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_bank_file (
    fid bigint PRIMARY KEY,
    fcustom_id varchar(100) NOT NULL DEFAULT ' ',
    fbank_version bigint NULL,
    facc_no varchar(100) NOT NULL DEFAULT ' ',
    ffile_type varchar(50) NOT NULL DEFAULT ' ',
    ffile_name varchar(255) NOT NULL DEFAULT ' ',
    ffile_content_tag mediumtext NOT NULL DEFAULT ' ',
    ftrans_date date NULL,
    fcreatetime datetime NULL,
    FOREIGN KEY (fbank_version) REFERENCES t_aqap_bank (fid)
);

CREATE TABLE t_aqap_bank_interface (
    fid bigint PRIMARY KEY,
    finterface_name varchar(100) NOT NULL DEFAULT ' ',
    fbank_version varchar(100) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_use_keyword_mapping (
    fid bigint PRIMARY KEY,
    fbank_version varchar(100) NOT NULL DEFAULT ' ',
    finterface_name varchar(100) NOT NULL DEFAULT ' ',
    fcustom_id varchar(100) NOT NULL DEFAULT ' ',
    ftype int NOT NULL DEFAULT 0,
    fuse_keyword varchar(255) NOT NULL DEFAULT ' ',
    fbank_keyword varchar(255) NOT NULL DEFAULT ' '
);
