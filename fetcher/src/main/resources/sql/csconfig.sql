-- name: del
delete from pt_csgl where code=?;
