-- Platform tables of the stand-in (stubs/java): users, endpoints, app connections, type maps, saved parameter values.
-- Ids are NUMERIC: the module reads some of them through BigDecimal casts.

CREATE TABLE COR_USERS (
	USER_ID NUMERIC PRIMARY KEY,
	USERNAME VARCHAR(200) NOT NULL,
	ORG_ID NUMERIC NOT NULL
);

CREATE TABLE COR_USER_PROFILES (
	USER_ID NUMERIC PRIMARY KEY REFERENCES COR_USERS (USER_ID),
	TIME_ZONE VARCHAR(100)
);

INSERT INTO COR_USERS (USER_ID, USERNAME, ORG_ID) VALUES (1, 'admin', 1);
INSERT INTO COR_USER_PROFILES (USER_ID, TIME_ZONE) VALUES (1, 'UTC');

CREATE TABLE COR_ENDPOINTS (
	ENDPOINT_ID NUMERIC PRIMARY KEY,
	ENDPOINT_NAME VARCHAR(100) NOT NULL UNIQUE,
	ENDPOINT_TYPE VARCHAR(50) NOT NULL,
	FILE_NAME VARCHAR(200),
	IS_ACTIVE CHAR(1) NOT NULL DEFAULT 'Y'
);

INSERT INTO COR_ENDPOINTS (ENDPOINT_ID, ENDPOINT_NAME, ENDPOINT_TYPE, FILE_NAME) VALUES
	(1, 'POSTGRESQL', 'DATABASE', 'postgresql.png'),
	(2, 'ORACLE', 'DATABASE', 'oracle.png'),
	(3, 'ORACLE_EBS', 'DATABASE', 'oracle_ebs.png'),
	(4, 'JDBC', 'DATABASE', 'jdbc.png'),
	(5, 'FTP', 'FILE', 'ftp.png'),
	(6, 'SFDC', 'CLOUD', 'sfdc.png'),
	(7, 'ORACLE_BI_CLOUD', 'CLOUD', 'oracle_bi_cloud.png');

-- A database connection uses CONNECTION_URL, USERNAME, PASSWORD; an FTP one HOST, PORT, USERNAME, PASSWORD,
-- FILE_PROTOCOL (FTP or SFTP) and the directories. DATA_MART_ID names the connection of its data mart.
-- PASSWORD is kept as StringEncrypter.decrypt reads it (plain text in this stand-in).
CREATE SEQUENCE COR_APP_CONNECTIONS_S;

CREATE TABLE COR_APP_CONNECTIONS (
	APP_CONNECTION_ID NUMERIC PRIMARY KEY DEFAULT nextval('COR_APP_CONNECTIONS_S'),
	APP_CONNECTION_NAME VARCHAR(200) NOT NULL,
	DISPLAY_NAME VARCHAR(200) NOT NULL,
	ENDPOINT_ID NUMERIC NOT NULL REFERENCES COR_ENDPOINTS (ENDPOINT_ID),
	DATA_MART_ID NUMERIC,
	IS_SOURCE CHAR(1) NOT NULL DEFAULT 'Y',
	IS_ACTIVE CHAR(1) NOT NULL DEFAULT 'Y',
	CONNECTION_URL VARCHAR(1000),
	USERNAME VARCHAR(200),
	PASSWORD VARCHAR(1000),
	HOST VARCHAR(200),
	PORT NUMERIC,
	FILE_PROTOCOL VARCHAR(10),
	DEFAULT_DIRECTORY_PATH VARCHAR(1000),
	PROCESSED_DIRECTORY_PATH VARCHAR(1000),
	UNPROCESSED_DIRECTORY_PATH VARCHAR(1000),
	GUID VARCHAR(100) NOT NULL DEFAULT GEN_RANDOM_UUID()::VARCHAR
);

-- Type maps between type systems: an endpoint's native types (as its JDBC driver names them, or
-- java.sql.Types numbers for JDBC), JAVA class names, and an endpoint's DDL types.
CREATE TABLE COR_DATA_TYPE_MAPS (
	SOURCE_TYPE_SYSTEM VARCHAR(50) NOT NULL,
	SOURCE_DATA_TYPE VARCHAR(100) NOT NULL,
	TARGET_TYPE_SYSTEM VARCHAR(50) NOT NULL,
	TARGET_DATA_TYPE VARCHAR(100) NOT NULL,
	PRIMARY KEY (SOURCE_TYPE_SYSTEM, SOURCE_DATA_TYPE, TARGET_TYPE_SYSTEM)
);

INSERT INTO COR_DATA_TYPE_MAPS (SOURCE_TYPE_SYSTEM, SOURCE_DATA_TYPE, TARGET_TYPE_SYSTEM, TARGET_DATA_TYPE) VALUES
	('POSTGRESQL', 'int2', 'JAVA', 'java.lang.Integer'),
	('POSTGRESQL', 'int4', 'JAVA', 'java.lang.Integer'),
	('POSTGRESQL', 'serial', 'JAVA', 'java.lang.Integer'),
	('POSTGRESQL', 'int8', 'JAVA', 'java.lang.Long'),
	('POSTGRESQL', 'bigserial', 'JAVA', 'java.lang.Long'),
	('POSTGRESQL', 'numeric', 'JAVA', 'java.math.BigDecimal'),
	('POSTGRESQL', 'float4', 'JAVA', 'java.lang.Float'),
	('POSTGRESQL', 'float8', 'JAVA', 'java.lang.Double'),
	('POSTGRESQL', 'varchar', 'JAVA', 'java.lang.String'),
	('POSTGRESQL', 'bpchar', 'JAVA', 'java.lang.String'),
	('POSTGRESQL', 'text', 'JAVA', 'java.lang.String'),
	('POSTGRESQL', 'bool', 'JAVA', 'java.lang.Boolean'),
	('POSTGRESQL', 'date', 'JAVA', 'java.sql.Date'),
	('POSTGRESQL', 'time', 'JAVA', 'java.sql.Time'),
	('POSTGRESQL', 'timestamp', 'JAVA', 'java.sql.Timestamp'),
	('POSTGRESQL', 'timestamptz', 'JAVA', 'java.sql.Timestamp'),
	-- DDL types for staging tables; the module appends a length to every type but NUMERIC, DOUBLE
	-- PRECISION, TEXT, BYTEA, DATE and TIMESTAMP, so only those are used.
	('JAVA', 'java.lang.Integer', 'POSTGRESQL', 'NUMERIC'),
	('JAVA', 'java.lang.Long', 'POSTGRESQL', 'NUMERIC'),
	('JAVA', 'java.math.BigDecimal', 'POSTGRESQL', 'NUMERIC'),
	('JAVA', 'java.lang.Float', 'POSTGRESQL', 'DOUBLE PRECISION'),
	('JAVA', 'java.lang.Double', 'POSTGRESQL', 'DOUBLE PRECISION'),
	('JAVA', 'java.lang.String', 'POSTGRESQL', 'TEXT'),
	('JAVA', 'java.lang.Boolean', 'POSTGRESQL', 'TEXT'),
	('JAVA', 'java.sql.Date', 'POSTGRESQL', 'DATE'),
	('JAVA', 'java.sql.Time', 'POSTGRESQL', 'TEXT'),
	('JAVA', 'java.sql.Timestamp', 'POSTGRESQL', 'TIMESTAMP'),
	('JDBC', '-7', 'JAVA', 'java.lang.Boolean'),
	('JDBC', '16', 'JAVA', 'java.lang.Boolean'),
	('JDBC', '5', 'JAVA', 'java.lang.Integer'),
	('JDBC', '4', 'JAVA', 'java.lang.Integer'),
	('JDBC', '-5', 'JAVA', 'java.lang.Long'),
	('JDBC', '2', 'JAVA', 'java.math.BigDecimal'),
	('JDBC', '3', 'JAVA', 'java.math.BigDecimal'),
	('JDBC', '7', 'JAVA', 'java.lang.Float'),
	('JDBC', '6', 'JAVA', 'java.lang.Double'),
	('JDBC', '8', 'JAVA', 'java.lang.Double'),
	('JDBC', '1', 'JAVA', 'java.lang.String'),
	('JDBC', '12', 'JAVA', 'java.lang.String'),
	('JDBC', '-1', 'JAVA', 'java.lang.String'),
	('JDBC', '91', 'JAVA', 'java.sql.Date'),
	('JDBC', '92', 'JAVA', 'java.sql.Time'),
	('JDBC', '93', 'JAVA', 'java.sql.Timestamp');

-- Parameter values of runs (UserInputParam): what a run was given, and what a user entered for an
-- object (OBJECT_ID with its table name, e.g. XTR_DATA_OBJECTS or XTR_EXTRACTS) to run it with.
CREATE TABLE COR_USER_INPUT_PARAMS (
	USER_INPUT_PARAM_ID SERIAL PRIMARY KEY,
	OBJECT_ID NUMERIC NOT NULL,
	OBJECT_NAME VARCHAR(100),
	ORG_ID NUMERIC NOT NULL,
	EXECUTION_ID NUMERIC,
	USER_ID NUMERIC NOT NULL,
	USER_INPUT_EXECUTION_ID NUMERIC NOT NULL DEFAULT 0,
	CALLER_EXECUTION_ID NUMERIC,
	PARAMETER_KEY VARCHAR(500) NOT NULL,
	PARAMETER_NAME VARCHAR(200),
	PARAMETER_DISPLAY_NAME VARCHAR(200),
	DISPLAY_STRUCTURE VARCHAR(200),
	DATA_TYPE VARCHAR(50),
	IS_MANDATORY CHAR(1),
	PARAMETER_INDEX NUMERIC,
	PARAMETER_VALUE TEXT,
	PARAMETER_VALUE_LABEL VARCHAR(1000),
	VALUE_SET_NAME VARCHAR(200)
);
