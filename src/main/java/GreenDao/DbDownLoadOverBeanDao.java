/*
 * Maps DbDownLoadOverBean objects to rows of an eight-column SQLite table and back for greenDAO.
 * Properties gives each field an ordinal. That ordinal equals its column position in createTable
 * and its cursor offset in readEntity, and plus one it is its parameter index in bindValues, so
 * all of these must change together. Inserts and updates go through bindValues, reads go through
 * readKey and the two readEntity methods, and after an insert updateKeyAfterInsert copies the new
 * row id into the entity.
 */
package GreenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evretix.testa.ui.offcache.DbDownLoadOverBean;

/**
 * DAO for table "DB_DOWN_LOAD_OVER_BEAN".
 */
public class DbDownLoadOverBeanDao extends AbstractDao<DbDownLoadOverBean, Long> {

    public static final String TABLENAME = "DB_DOWN_LOAD_OVER_BEAN";

    /**
     * Properties of entity DbDownLoadOverBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key and is stored in column _id; it is a nullable
         * Long, so a new entity can have no key yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * Videoid is a primitive int, which is why its column is NOT NULL and why it is bound and
         * read without a null check.
         */
        public final static Property Videoid = new Property(2, int.class, "videoid", false, "VIDEOID");
        public final static Property Imagepaht = new Property(3, String.class, "imagepaht", false, "IMAGEPAHT");
        public final static Property Videoname = new Property(4, String.class, "videoname", false, "VIDEONAME");
        public final static Property Filepath = new Property(5, String.class, "filepath", false, "FILEPATH");
        public final static Property Videosize = new Property(6, String.class, "videosize", false, "VIDEOSIZE");
        public final static Property Cachetime = new Property(7, String.class, "cachetime", false, "CACHETIME");
    }

    public DbDownLoadOverBeanDao(DaoConfig config) {
        super(config);
    }

    public DbDownLoadOverBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is skipped for an existing table; with false SQLite
        // raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite give an insert that leaves _id NULL a key above any
        // used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_DOWN_LOAD_OVER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"VIDEOID\" INTEGER NOT NULL," + // 2: videoid
                "\"IMAGEPAHT\" TEXT," + // 3: imagepaht
                "\"VIDEONAME\" TEXT," + // 4: videoname
                "\"FILEPATH\" TEXT," + // 5: filepath
                "\"VIDEOSIZE\" TEXT," + // 6: videosize
                "\"CACHETIME\" TEXT);"); // 7: cachetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_DOWN_LOAD_OVER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbDownLoadOverBean entity) {
        // A compiled statement may be reused across entities, so clearing first makes any
        // parameter skipped below for a null field go in as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so on insert SQLite picks the key. Binding indices are
            // 1-based, one above the property ordinal, so ordinal 0 binds at 1 and ordinal 7
            // (cachetime) binds at 8.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Bound with no check because the int field always has a value for its NOT NULL column.
        stmt.bindLong(3, entity.getVideoid());

        String imagepaht = entity.getImagepaht();
        if (imagepaht != null) {
            stmt.bindString(4, imagepaht);
        }

        String videoname = entity.getVideoname();
        if (videoname != null) {
            stmt.bindString(5, videoname);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(6, filepath);
        }

        String videosize = entity.getVideosize();
        if (videosize != null) {
            stmt.bindString(7, videosize);
        }

        String cachetime = entity.getCachetime();
        if (cachetime != null) {
            stmt.bindString(8, cachetime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbDownLoadOverBean entity) {
        // Same binding as the DatabaseStatement overload above, but for Android's SQLiteStatement;
        // both must bind the same indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getVideoid());

        String imagepaht = entity.getImagepaht();
        if (imagepaht != null) {
            stmt.bindString(4, imagepaht);
        }

        String videoname = entity.getVideoname();
        if (videoname != null) {
            stmt.bindString(5, videoname);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(6, filepath);
        }

        String videosize = entity.getVideosize();
        if (videosize != null) {
            stmt.bindString(7, videosize);
        }

        String cachetime = entity.getCachetime();
        if (cachetime != null) {
            stmt.bindString(8, cachetime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbDownLoadOverBean readEntity(Cursor cursor, int offset) {
        // Columns are read by position relative to offset, not by name, so a query may place this
        // entity's columns after another's: with offset 8, videoid is read from cursor column 10.
        // Nullable columns go through isNull so that SQL NULL becomes Java null, while videoid is
        // read with getInt alone since its column is NOT NULL.
        DbDownLoadOverBean entity = new DbDownLoadOverBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // videoid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imagepaht
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videoname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filepath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // videosize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // cachetime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbDownLoadOverBean entity, int offset) {
        // Refreshes an entity already in memory from the current cursor row, field by field, in
        // the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoid(cursor.getInt(offset + 2));
        entity.setImagepaht(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilepath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideosize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCachetime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(DbDownLoadOverBean entity, long rowId) {
        // rowId is the id SQLite assigned to the new row; storing it makes a later update or
        // delete of this object address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbDownLoadOverBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbDownLoadOverBean entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument; it reports
        // false while the id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the inherited update methods rewrite this table's rows.
        return true;
    }

}
