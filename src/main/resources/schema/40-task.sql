-- Tables of the scheduled tasks (framework.task): certificates and the alerts sent for them,
-- transaction details and their archive, business tasks, business log, gateway log, serial numbers.
CREATE TABLE t_aqap_bd_cert (
    fid bigint PRIMARY KEY,
    ffile_name varchar(255) NOT NULL DEFAULT ' ',
    fbank_config_name varchar(255) NOT NULL DEFAULT ' ',
    fexpire_time datetime NULL,
    fcustom_id varchar(50) NOT NULL DEFAULT ' ',
    falert_day int NOT NULL DEFAULT 0,
    fis_alert varchar(10) NOT NULL DEFAULT ' ',
    fmobiles varchar(500) NOT NULL DEFAULT ' ',
    fcert_type int NOT NULL DEFAULT 0
);

CREATE TABLE t_aqap_alert_message (
    fid bigint PRIMARY KEY,
    fbiz_type varchar(10) NOT NULL DEFAULT ' ',
    falert_type varchar(20) NOT NULL DEFAULT ' ',
    freceivers varchar(500) NOT NULL DEFAULT ' ',
    fsend_time datetime NULL,
    fcontent varchar(2000) NOT NULL DEFAULT ' ',
    fresult varchar(10) NOT NULL DEFAULT ' '
);

CREATE TABLE t_aqap_bd_detail (
    fid bigint PRIMARY KEY,
    fcustom_id varchar(50) NOT NULL DEFAULT ' ',
    facc_no varchar(100) NOT NULL DEFAULT ' ',
    finsert_time datetime NULL
);

CREATE TABLE t_aqap_bd_detail_archive (
    fid bigint PRIMARY KEY,
    fcustom_id varchar(50) NOT NULL DEFAULT ' ',
    facc_no varchar(100) NOT NULL DEFAULT ' ',
    finsert_time datetime NULL,
    farchive_time datetime NULL
);

CREATE TABLE t_aqap_biz_task (
    fid bigint PRIMARY KEY,
    fcreatetime datetime NULL
);

CREATE TABLE t_aqap_biz_log (
    fid bigint PRIMARY KEY,
    fcreatetime datetime NULL
);

CREATE TABLE t_aqap_new_log (
    fid bigint PRIMARY KEY,
    fdt_query datetime NULL
);

CREATE TABLE t_aqap_bank_serial_no (
    fid bigint PRIMARY KEY
);
