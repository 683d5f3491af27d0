-- Stand-in for the platform: its own tables, with only the columns that the plug-ins' SQL names,
-- and the SQL Server objects that the given SQL reads. Created where absent.
create schema if not exists dbo;
create table if not exists dbo.sysdatabases (name varchar(128) primary key);
merge into dbo.sysdatabases key(name) values ('master');
create alias if not exists object_id for 'com.meltavan.platform.db.DbSvr.objectId';
create view if not exists dbo.sysobjects as select upper(TABLE_NAME) id, TABLE_NAME name from INFORMATION_SCHEMA.TABLES;

-- accounts (each account's data lies in this one database)
create table if not exists pl_account (accid varchar(50) primary key, accname varchar(100), dbname varchar(128));
-- users, employees, departments, permissions
create table if not exists pl_user (cPKID varchar(50) primary key, cName varchar(100), cENABLE varchar(1) default 'Y', cEMP varchar(50), cMobile varchar(50), cEmail varchar(100));
create table if not exists cm_employee (cGUID varchar(50) primary key, cCode varchar(50), cName varchar(100), cDeptGUID varchar(50), iStatus int default 1, cHotCode varchar(50));
create table if not exists CM_Department (cGUID varchar(50) primary key, cCode varchar(50), cName varchar(100), iStatus int default 1, iLeaf int default 1, cHotCode varchar(50));
create table if not exists pl_perm (cPKID varchar(50) primary key, cName varchar(100));
create table if not exists pl_user_perm (cUserGUID varchar(50), cPermGUID varchar(50));
create table if not exists pl_role_user (cRoleGUID varchar(50), cUserGUID varchar(50));
create table if not exists pl_role_perm (cRoleGUID varchar(50), cPermGUID varchar(50));
-- the systems (modules) an alert item belongs to; cEdition holds c for the systems of edition c
create table if not exists pl_system (cPKID varchar(50) primary key, cName varchar(100), cEdition varchar(50));
-- the field dictionary: a field's GUID column and its name
create table if not exists pl_item (cPKID varchar(50) primary key, cName varchar(100));
-- base data that the refer columns read
create table if not exists CM_Storehouse (cGUID varchar(50) primary key, cCode varchar(50), cName varchar(100), iStatus int default 1, cHotCode varchar(50));
create table if not exists CM_Material (cGUID varchar(50) primary key, cMatCode varchar(50), cMatName varchar(100), cSpec varchar(100), cStoreGUID varchar(50), iValid int default 1, cHotCode varchar(50));
create table if not exists CM_Customer (cGUID varchar(50) primary key, cCode varchar(50), cName varchar(100), iStatus int default 1, cHotCode varchar(50));
create table if not exists CM_Supplier (cGUID varchar(50) primary key, cCode varchar(50), cName varchar(100), iStatus int default 1, cHotCode varchar(50));
-- menus
create table if not exists pl_menu (cPKID varchar(50) primary key, cPARENT varchar(50), cTITLE varchar(100));
-- the mail setting (a row: mail is set up)
create table if not exists pl_mail_setting (cGUID varchar(50) primary key);
-- settings of the SMS module (cTime: the alert send hours)
create table if not exists sms_config (cKey varchar(50) primary key, cValue varchar(200));
-- the operation log
create table if not exists pl_log (cPKID varchar(50) primary key, cType varchar(10), cContent varchar(200), cUserId varchar(50), cUserName varchar(100), dDate varchar(19));
-- the system parameters (notelabel holds the widget's markup); REF_MatchStyle: how a refer search
-- matches the code typed (1x: anything may follow, x2: anything may precede; 12: match anywhere)
create table if not exists pt_csgl (code varchar(100) primary key, notelabel varchar(4000), parentfdm varchar(50), funcdm varchar(50),
  defvalue varchar(500), realvalue varchar(500), uitype varchar(50), isvalid varchar(10), isshow varchar(10), tab varchar(100),
  TabOrd int, CsOrd int, form varchar(200), actions varchar(500), cVersion varchar(50));
insert into pt_csgl (code, realvalue) select 'REF_MatchStyle', '12' where not exists (select 1 from pt_csgl where code = 'REF_MatchStyle');
