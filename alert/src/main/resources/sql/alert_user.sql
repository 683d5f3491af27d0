-- name: selectInfo
select s.cGUID, s.cName, isnull(o.cSendContent, s.cContent) cContent, s.cModulGUID cSystem, s.cPermGUID cPerm, o.cCreator cCreatorId,
  (case when o.cGUID is null then 0 else 1 end) cCheck, o.cGUID cOrderGUID, c.cName cOpertor,
  (case when o.iWaitDo=1 then '√' else '' end) cAffair, (case when o.iMeltavan=1 then '√' else '' end) cMeltavan,
  (case when o.iEmail=1 then '√' else '' end) cEmail, (case when o.iPhone=1 then '√' else '' end) cSms,
  o.iFreq cFreq, o.cParamValue cparam, s.cParamFields, s.cParamValues, s.cNumber_1, o.iNumber_1_value, s.cSendTable cSql, s.cDefine2
  from EW_SQL s left join EW_Ordered o on o.cSqlGUID=s.cGUID and o.cOrderor=? and o.iWarn=0 left join pl_user c on o.cCreator=c.cPKID
  where s.iStop=1 order by s.cName;
-- name: userschedule
select cGUID, cSqlGUID from EW_Ordered where cOrderor=?;
-- name: userperm
select cPermGUID cperm from pl_user_perm where cUserGUID=?
union select r.cPermGUID from pl_role_perm r, pl_role_user u where r.cRoleGUID=u.cRoleGUID and u.cUserGUID=?;
-- name: userInfo
select cMobile, cEmail, cName from pl_user where cPKID=?;
-- name: userIschedule.delete
delete from EW_Ordered where cGUID=?;
-- name: userIschedule.getUserNameById
select cName from pl_user where cPKID=?;
-- name: userIschedule.deleteEx
delete from EW_Ordered where cOrderor=? and cCreator=? and iWarn=?;
-- name: userschedule.Insert
insert into EW_Ordered (cGUID, cSqlGUID, cSqlName, cSendContent, cPermGUID, iFreq, cOrderor, iWaitDo, iMeltavan, iPhone, iEmail,
  iStop, cCreator, dCreateDate, cParamValue, dSendDate_wait, dSendDate_meltavan, dSendDate_email, dSendDate_phone, cNumber_1,
  iNumber_1_value, iWarn) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
-- name: select.Mail_Setting
select top 1 cGUID from pl_mail_setting;
-- name: select.Ew_Ordered_Flag
select cGUID from EW_Ordered where cGUID=?;
