-- name: selectInfo
select s.cGUID, s.cName, s.cContent, s.cMemo, s.cModulGUID cSystem, m.cName cSystemName, s.cPermGUID cPerm, p.cName cPermName,
  s.cSendTable cSql, s.cSendFields, s.cParamFields, s.cParamValues, s.cNumber_1, s.iNumber_1_value, s.dCreateDate, s.cCreator, s.cDefine2
  from EW_SQL s left join pl_system m on s.cModulGUID=m.cPKID left join pl_perm p on s.cPermGUID=p.cPKID
  order by s.cModulGUID, s.cName;
-- name: system
select cPKID code, cName name from pl_system order by cPKID;
-- name: system_c
select cPKID code, cName name from pl_system where cEdition like '%c%' order by cPKID;
-- name: addInfo
insert into EW_SQL (cGUID, cName, cContent, cMemo, cModulGUID, iSendType, cSendTable, cPermGUID, cSendFields, cParamValues,
  cParamFields, iType, cNumber_1, dCreateDate, cCreator, iNumber_1_value, cDefine2, iIsWarning, cSendTableBack)
  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
-- name: modifyInfo
update EW_SQL set cName=?, cContent=?, cMemo=?, cModulGUID=?, iSendType=?, cSendTable=?, cPermGUID=?, cSendFields=?,
  cParamValues=?, cParamFields=?, iType=?, cNumber_1=?, iNumber_1_value=?, dModifyDate=?, cModifier=? where cGUID=?;
-- name: plItemName
select cPKID, cName from pl_item;
-- name: select.PermName
select cName from pl_perm where cPKID=?;
