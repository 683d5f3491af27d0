-- The alert module's tables. Dates are kept as text; '' means "never sent".
-- alert items: the send SQL in cSendTable, its first form in cSendTableBack
create table if not exists EW_SQL (cGUID varchar(50) primary key, cName varchar(200), cContent varchar(2000), cMemo varchar(2000),
  cModulGUID varchar(50), iSendType int default 0, cSendTable varchar(8000), cSendTableBack varchar(8000), cPermGUID varchar(50),
  cSendFields varchar(2000), cParamFields varchar(2000), cParamValues varchar(2000), iType int, cNumber_1 varchar(200),
  iNumber_1_value varchar(20), dCreateDate varchar(30), cCreator varchar(100), dModifyDate varchar(30), cModifier varchar(100),
  cDefine2 varchar(200), iIsWarning int default 0, iStop int default 1);
-- subscriptions of users to alert items
create table if not exists EW_Ordered (cGUID varchar(50) primary key, cSqlGUID varchar(50), cSqlName varchar(200), cSendContent varchar(2000),
  cPermGUID varchar(50), iFreq varchar(10), cOrderor varchar(50), iWaitDo int, iMeltavan int, iPhone int, iEmail int, iStop int default 1,
  cCreator varchar(50), dCreateDate varchar(30), cParamValue varchar(2000), dSendDate_wait varchar(30), dSendDate_meltavan varchar(30),
  dSendDate_email varchar(30), dSendDate_phone varchar(30), cNumber_1 varchar(200), iNumber_1_value varchar(20), iWarn int default 0);
-- send records
create table if not exists EW_SendCount (cGUID varchar(50) primary key, cSendValue varchar(8000), dBLLTime varchar(30), cNum varchar(50),
  cRemark1 varchar(200), cRemark2 varchar(200), iSendSuccess int);
-- notices of the platform (type 1: to-do, type 2: platform notice); dEndDate ends one
create table if not exists PT_Notice (cGUID varchar(50) primary key, iNoticeType int, cTitle varchar(200), cContent varchar(2000),
  cUrl varchar(1000), iState int, dCreateDate varchar(30), cReceiverId varchar(50), iRead int, cBusinessGUID varchar(50),
  cMemo varchar(200), dEndDate varchar(30));
