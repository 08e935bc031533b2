-- The data server replacement's database (stubs/datasvr/DataServer.java). Templates take {param}
-- from the request's pjson; the same templates reach the client's loc_locsql through the sync.
create table loc_locsql(id int primary key, sqlnum varchar, sqlid varchar, sqltmpl varchar, params varchar,
  opflag varchar, runorder int, deleteflag int default 0);
create table loc_syninst(id int primary key, updtype varchar, isupdata int, locsql varchar, locpar varchar,
  locdata varchar, filefld varchar, updtable varchar, pjson varchar);
create table sgt_picasa(id int primary key, title varchar, photos varchar);

insert into sgt_picasa values (1, 'truck', '/img/p1.jpg'), (2, 'yard', '/img/p2.jpg');

insert into loc_locsql values
  (1, '980001', '0', 'select isupdata, locsql, locpar, locdata, filefld, updtable, pjson from loc_syninst where updtype like ''{maxid}'' order by id', 'maxid', '0', 1, 0),
  (2, '980002', '0', 'select id, sqlnum, sqlid, params, opflag, runorder, sqltmpl from loc_locsql where id > ''{maxid}'' and sqlnum < ''900000'' order by id', 'maxid', '0', 1, 0),
  (3, '980003', '0', 'select id, title, photos from sgt_picasa where id > ''{maxid}'' order by id', 'maxid', '0', 1, 0),
  (4, '100001', '0', 'select id, title, photos from sgt_picasa where title like ''{title}'' order by id', 'title', '0', 1, 0),
  (5, '100002', '0', 'select id, title, photos from sgt_picasa where id = ''{id}''', 'id', '0', 1, 0),
  (6, '200001', '0', 'delete from sgt_picasa where id = ''{locid}''', 'locid', '1', 1, 0),
  (7, '200001', '1', 'insert into sgt_picasa(id, title, photos) values(''{locid}'', ''{title}'', ''{attachs}'')', 'locid,title,attachs', '1', 2, 0);

-- The sync instruction set (sqlnum 980001): the client's tables, the templates, the data and its photos.
insert into loc_syninst values
  (1, 'all', 2, 'create table if not exists loc_updinfor(id INTEGER PRIMARY KEY, loctable text, loctabid INTEGER, pjson text, state INTEGER, deleteflag INTEGER DEFAULT 0, synflag INTEGER DEFAULT 2)',
    '', 'delete from loc_updinfor where deleteflag = 1', '', '', ''),
  (2, 'all', 1, 'create table if not exists loc_locsql(id INTEGER PRIMARY KEY, sqlnum text, sqlid text, sqltmpl text, params text, opflag text, runorder INTEGER, deleteflag INTEGER DEFAULT 0)',
    'id,sqlnum,sqlid,params,opflag,runorder,sqltmpl',
    'insert into loc_locsql(id, sqlnum, sqlid, params, opflag, runorder, sqltmpl) values(''{id}'', ''{sqlnum}'', ''{sqlid}'', ''{params}'', ''{opflag}'', ''{runorder}'', ''{sqltmpl}'')',
    '', 'loc_locsql', '{"sqlnum":"980002","maxid":"{maxid}"}'),
  (3, 'all', 1, 'create table if not exists sgt_picasa(id INTEGER PRIMARY KEY, title text, photos text, synflag INTEGER DEFAULT 0)',
    'id,title,photos', 'insert into sgt_picasa(id, title, photos, synflag) values(''{id}'', ''{title}'', ''{photos}'', 2)',
    'photos', 'sgt_picasa', '{"sqlnum":"980003","maxid":"{maxid}"}');
