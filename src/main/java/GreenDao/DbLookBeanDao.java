/*
 * Maps DbLookBean objects to a four-column SQLite table and back for greenDAO: an auto-assigned
 * _id, a NOT NULL videoid and two nullable text columns. Each property's ordinal is its column
 * position in createTable and its cursor offset in readEntity, and it is one less than its bind
 * index in bindValues. updateKeyAfterInsert copies the id of a newly inserted row into the entity.
 */
package GreenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evretix.testa.ui.video.DbLookBean;

/**
 * DAO for table "DB_LOOK_BEAN".
 */
public class DbLookBeanDao extends AbstractDao<DbLookBean, Long> {

    public static final String TABLENAME = "DB_LOOK_BEAN";

    /**
     * Properties of entity DbLookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Videoid is a primitive int, so its column is NOT NULL and it is bound and read with no
         * null check; it sits at ordinal 1 and bind index 2.
         */
        public final static Property Videoid = new Property(1, int.class, "videoid", false, "VIDEOID");
        public final static Property Videoname = new Property(2, String.class, "videoname", false, "VIDEONAME");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
    }

    public DbLookBeanDao(DaoConfig config) {
        super(config);
    }

    public DbLookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each insert that leaves _id NULL a key above any used
        // before.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_LOOK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEOID\" INTEGER NOT NULL," + // 1: videoid
                "\"VIDEONAME\" TEXT," + // 2: videoname
                "\"TIME\" TEXT);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_LOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbLookBean entity) {
        // Clearing first makes a null videoname or time go in as NULL rather than as a value left
        // from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVideoid());

        String videoname = entity.getVideoname();
        if (videoname != null) {
            stmt.bindString(3, videoname);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbLookBean entity) {
        // Same bindings for Android's SQLiteStatement; both overloads must use identical indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVideoid());

        String videoname = entity.getVideoname();
        if (videoname != null) {
            stmt.bindString(3, videoname);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbLookBean readEntity(Cursor cursor, int offset) {
        // Reading by offset lets these columns follow another entity's in a joined row: with
        // offset 4, videoid is taken from cursor column 5.
        DbLookBean entity = new DbLookBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // videoid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbLookBean entity, int offset) {
        // Refreshes an existing object from the current row, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoid(cursor.getInt(offset + 1));
        entity.setVideoname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(DbLookBean entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes of this object reach the
        // new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbLookBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbLookBean entity) {
        // Needs a non-null entity; it reports false while the id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
