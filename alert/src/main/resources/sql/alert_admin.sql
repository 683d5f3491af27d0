-- name: select.info.allocate
select top 1 cParamFields, cParamValues from EW_SQL where iStop=1 order by cName;
-- name: allocate.selectinfoAbb
select cGUID code, cName name, cGUID, cName, cContent, cPermGUID cPerm, cParamFields, cParamValues, cNumber_1, iNumber_1_value, cDefine2
  from EW_SQL where iStop=1 order by cName;
-- name: allocate.selectinfoAbb.like
select cGUID code, cName name, cGUID, cName, cContent, cPermGUID cPerm, cParamFields, cParamValues, cNumber_1, iNumber_1_value, cDefine2
  from EW_SQL where iStop=1 and cName like '%{cSearch}%' order by cName;
-- name: allocate.info.delete.person
delete from EW_Ordered where iWarn=0 and cSqlGUID=?;
-- name: allocate.info.selectuser.practice
select u.cPKID, u.cName userName, e.cName employeName, d.cName deptName,
  (case when exists (select 1 from EW_Ordered o where o.cOrderor=u.cPKID and o.iWarn=0 and o.cSqlGUID={cSqlGUID:''}) then 1 else 0 end) cCheck
  from pl_user u left join cm_employee e on u.cEMP=e.cGUID left join CM_Department d on e.cDeptGUID=d.cGUID
  where u.cENABLE='Y' order by u.cPKID;
-- name: allocate.info.selectuser.like.practice
select u.cPKID, u.cName userName, e.cName employeName, d.cName deptName,
  (case when exists (select 1 from EW_Ordered o where o.cOrderor=u.cPKID and o.iWarn=0 and o.cSqlGUID={cSqlGUID:''}) then 1 else 0 end) cCheck
  from pl_user u left join cm_employee e on u.cEMP=e.cGUID left join CM_Department d on e.cDeptGUID=d.cGUID
  where u.cENABLE='Y' and (u.cName like '%{cPersonName}%' or isnull(e.cName, '') like '%{cPersonName}%')
  and isnull(d.cName, '') like '%{departName}%' order by u.cPKID;
-- name: allocate.info.select.person
select cOrderor cPerson from EW_Ordered where iWarn=0 and cSqlGUID=? order by cOrderor;
-- name: allocate.info.user.getName
select cName from pl_user where cPKID=?;
-- name: allocate.info.user.updateSet
update EW_Ordered set cSendContent=?, iFreq=?, iWaitDo=?, iMeltavan=?, iEmail=?, iPhone=?, cParamValue=?, cNumber_1=?,
  iNumber_1_value=? where cGUID=?;
-- name: allocate.selectuserAbb
select cPKID code, cName name, cName userName from pl_user where cENABLE='Y' order by cPKID;
-- name: allocate.selectuserAbb.practice
select u.cPKID code, u.cName userName, e.cName employeName, d.cName deptName
  from pl_user u left join cm_employee e on u.cEMP=e.cGUID left join CM_Department d on e.cDeptGUID=d.cGUID
  where u.cENABLE='Y' order by u.cPKID;
-- name: allocate.selectuserAbb.search.practice
select u.cPKID code, u.cName userName, e.cName employeName, d.cName deptName
  from pl_user u left join cm_employee e on u.cEMP=e.cGUID left join CM_Department d on e.cDeptGUID=d.cGUID
  where u.cENABLE='Y' and (u.cName like '%{cSearch}%' or isnull(e.cName, '') like '%{cSearch}%' or isnull(d.cName, '') like '%{cSearch}%')
  order by u.cPKID;
-- name: select.User.allocate
select (case when o.cGUID is null then 0 else 1 end) cCheck, s.cGUID, s.cName, isnull(o.cSendContent, s.cContent) cContent,
  s.cModulGUID cSystem, s.cPermGUID cPerm, (case when o.iWaitDo=1 then '√' else '' end) cAffair,
  (case when o.iMeltavan=1 then '√' else '' end) cMeltavan, (case when o.iEmail=1 then '√' else '' end) cEmail,
  (case when o.iPhone=1 then '√' else '' end) cSms, o.iFreq cFreq, o.cParamValue cparam, s.cParamFields, s.cParamValues,
  s.cNumber_1, o.iNumber_1_value, s.cDefine2
  from EW_SQL s left join EW_Ordered o on o.cSqlGUID=s.cGUID and o.cOrderor=? and o.iWarn=0
  where s.iStop=1 order by s.cName;
-- name: userIschedule.deleteExOrder
delete from EW_Ordered where cOrderor=? and iWarn=0;
-- name: selectInfo
select b.cGUID, a.cGUID cSqlGUID, a.cName, b.cSendContent cContent, a.cModulGUID cSystem, a.cPermGUID cPerm, p.cName cPermName,
  isnull(e.cName, u.cName) cOrder, c.cName cOpertor, (case when b.iWaitDo=1 then '√' else '' end) cAffair,
  (case when b.iMeltavan=1 then '√' else '' end) cMeltavan, (case when b.iEmail=1 then '√' else '' end) cEmail,
  (case when b.iPhone=1 then '√' else '' end) cSms, b.dCreateDate cSchTime, a.cParamFields, a.cParamValues, b.iFreq cFreq,
  b.cParamValue cparam, b.cOrderor cOrderId, a.cNumber_1, b.iNumber_1_value
  from EW_SQL a join EW_Ordered b on a.cGUID=b.cSqlGUID join pl_user u on b.cOrderor=u.cPKID
  left join cm_employee e on u.cEMP=e.cGUID and e.iStatus=1 left join pl_perm p on a.cPermGUID=p.cPKID
  left join pl_user c on b.cCreator=c.cPKID
  where a.iStop=1 and b.iStop=1 and a.iIsWarning=0 and b.iWarn=0 and u.cENABLE='Y' order by b.cOrderor, a.cModulGUID;
-- name: admin_select_log
select cPKID cGUID, cType, cContent, cUserId, cUserName, dDate from pl_log order by dDate desc, cPKID;
-- name: admin_delete_log
delete from pl_log where cPKID=?;
-- name: admin_deleteAll_log
delete from pl_log;
-- name: admin_select_info_refer
select cGUID, cName, cContent, cModulGUID cSystem, cDefine2 from EW_SQL where iStop=1 order by cName;
-- name: admin_select_info_refer_like
select cGUID, cName, cContent, cModulGUID cSystem, cDefine2 from EW_SQL
  where iStop=1 and cName like '%{cName}%' and isnull(cModulGUID, '') like '%{cSystem}%' order by cName;
-- name: admin_select_user_refer
select u.cPKID, u.cName cPersonName, d.cName departName
  from pl_user u left join cm_employee e on u.cEMP=e.cGUID left join CM_Department d on e.cDeptGUID=d.cGUID
  where u.cENABLE='Y' order by u.cPKID;
-- name: admin_select_user_refer.like
select u.cPKID, u.cName cPersonName, d.cName departName
  from pl_user u left join cm_employee e on u.cEMP=e.cGUID left join CM_Department d on e.cDeptGUID=d.cGUID
  where u.cENABLE='Y' and u.cName like '%{cPersonName}%' and isnull(d.cName, '') like '%{departName}%' order by u.cPKID;
-- name: employee
select e.cGUID cEmpGUID, e.cCode, e.cName, d.cGUID cdeparGUID, d.cName cDeptName
  from cm_employee e left join CM_Department d on e.cDeptGUID=d.cGUID where e.iStatus=1 order by e.cCode;
-- name: employee_like
select e.cGUID cEmpGUID, e.cCode, e.cName, d.cGUID cdeparGUID, d.cName cDeptName
  from cm_employee e left join CM_Department d on e.cDeptGUID=d.cGUID
  where e.iStatus=1 and e.cGUID like '%{cEmpGUID}%' and isnull(e.cDeptGUID, '') like '%{cdeparGUID}%' order by e.cCode;
