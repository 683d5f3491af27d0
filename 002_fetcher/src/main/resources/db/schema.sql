-- The system parameters: notelabel holds the widget's markup.
create table if not exists pt_csgl (code varchar(100) primary key, notelabel varchar(4000), parentfdm varchar(50), funcdm varchar(50),
  defvalue varchar(500), realvalue varchar(500), uitype varchar(50), isvalid varchar(10), isshow varchar(10), tab varchar(100),
  TabOrd int, CsOrd int, form varchar(200), actions varchar(500), cVersion varchar(50));
