-- name: select.acc_sys
select accid, accname, dbname from pl_account order by accid;
-- name: selectInfo
select s.cSendTable, o.dSendDate_wait, o.dSendDate_meltavan, o.dSendDate_phone, o.dSendDate_email, o.iFreq cFreq, s.cName,
  o.cSendContent cContent, s.iSendType iTableType, o.cParamValue cparam, o.iWaitDo cAffair, o.iMeltavan cMeltavan, o.iEmail cEmail,
  o.iPhone cSms, u.cName cOrder, s.cSendFields, u.cEmail email, u.cMobile mobile, s.cModulGUID cSystem, o.cOrderor cOrderId,
  o.cGUID cOrderGUID, s.cGUID cSqlGUID, s.cNumber_1, o.iNumber_1_value, s.cPermGUID cperm, o.cCreator
  from EW_Ordered o join EW_SQL s on o.cSqlGUID=s.cGUID left join pl_user u on o.cOrderor=u.cPKID
  where o.iStop=1 and s.iStop=1 and s.iIsWarning=0 order by o.cOrderor, s.cName;
-- name: update.EwOrder.SendTime
update EW_Ordered set dSendDate_wait=?, dSendDate_meltavan=? where cGUID=?;
-- name: update.EwOrder.SendTime.wait
update EW_Ordered set dSendDate_wait=? where cGUID=?;
-- name: update.EwOrder.SendTime.meltavan
update EW_Ordered set dSendDate_meltavan=? where cGUID=?;
-- name: update.EwOrder.SendTime.phone
update EW_Ordered set dSendDate_phone=? where cGUID=?;
-- name: update.EwSendCount.SendValue
update EW_SendCount set cSendValue=? where cGUID=?;
-- name: insert.EW_SendCount
insert into EW_SendCount (cGUID, cSendValue, dBLLTime, cNum, cRemark1, cRemark2) values (?, ?, ?, ?, ?, ?);
-- name: insert.ptNotice
insert into PT_Notice (cGUID, iNoticeType, cTitle, cContent, cUrl, iState, dCreateDate, cReceiverId, iRead, cBusinessGUID, cMemo)
  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
-- name: user.ptNotice.detail
select s.cSendTable, s.cName, o.cSendContent cContent, o.cParamValue cparam, s.cSendFields, s.cNumber_1, o.iNumber_1_value
  from EW_Ordered o join EW_SQL s on o.cSqlGUID=s.cGUID where o.cGUID=?;
-- name: findWarningByUser
select cGUID keyId, iNoticeType, cTitle, cContent, cUrl, dCreateDate createDate from PT_Notice
  where cReceiverId=? and dEndDate is null order by dCreateDate desc;
