/*
 * Stores DbDownLoadingBean objects in a fourteen-column SQLite table for greenDAO and rebuilds
 * them from query rows. The ordinal of each entry in Properties is the column's position in
 * createTable and its cursor offset in readEntity, and the bind index in bindValues is that
 * ordinal plus one. Changing a field therefore means changing all four places together. Writes
 * pass through bindValues, reads pass through readKey and the readEntity pair, and after an insert
 * updateKeyAfterInsert feeds the new row id back into the entity.
 */
package GreenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evretix.testa.ui.offcache.DbDownLoadingBean;

/**
 * DAO for table "DB_DOWN_LOADING_BEAN".
 */
public class DbDownLoadingBeanDao extends AbstractDao<DbDownLoadingBean, Long> {

    public static final String TABLENAME = "DB_DOWN_LOADING_BEAN";

    /**
     * Properties of entity DbDownLoadingBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and lives in column _id; as a nullable
         * Long it can stay null until the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * Videoid and Videostatus are the only primitive int properties; their columns are NOT
         * NULL, and they bypass the null checks used for the text fields.
         */
        public final static Property Videoid = new Property(2, int.class, "videoid", false, "VIDEOID");
        public final static Property Videoname = new Property(3, String.class, "videoname", false, "VIDEONAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Imagepaht = new Property(5, String.class, "imagepaht", false, "IMAGEPAHT");
        public final static Property Videostatus = new Property(6, int.class, "videostatus", false, "VIDEOSTATUS");
        public final static Property Videosize = new Property(7, String.class, "videosize", false, "VIDEOSIZE");
        /**
         * Currentsize, Videoprogress and Downloadspeed are Strings bound with bindString into TEXT
         * columns, so SQL compares them as text, not as numbers.
         */
        public final static Property Currentsize = new Property(8, String.class, "currentsize", false, "CURRENTSIZE");
        public final static Property Videoprogress = new Property(9, String.class, "videoprogress", false, "VIDEOPROGRESS");
        public final static Property Downloadspeed = new Property(10, String.class, "downloadspeed", false, "DOWNLOADSPEED");
        public final static Property Filepath = new Property(11, String.class, "filepath", false, "FILEPATH");
        public final static Property ExtendString = new Property(12, String.class, "extendString", false, "EXTEND_STRING");
        /**
         * Key is an ordinary TEXT column, separate from the _id primary key.
         */
        public final static Property Key = new Property(13, String.class, "key", false, "KEY");
    }

    public DbDownLoadingBeanDao(DaoConfig config) {
        super(config);
    }

    public DbDownLoadingBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op when the table is present; without it, SQLite
        // raises an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means an insert that leaves _id NULL gets a new key larger than any
        // used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_DOWN_LOADING_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"VIDEOID\" INTEGER NOT NULL," + // 2: videoid
                "\"VIDEONAME\" TEXT," + // 3: videoname
                "\"TYPE\" TEXT," + // 4: type
                "\"IMAGEPAHT\" TEXT," + // 5: imagepaht
                "\"VIDEOSTATUS\" INTEGER NOT NULL," + // 6: videostatus
                "\"VIDEOSIZE\" TEXT," + // 7: videosize
                "\"CURRENTSIZE\" TEXT," + // 8: currentsize
                "\"VIDEOPROGRESS\" TEXT," + // 9: videoprogress
                "\"DOWNLOADSPEED\" TEXT," + // 10: downloadspeed
                "\"FILEPATH\" TEXT," + // 11: filepath
                "\"EXTEND_STRING\" TEXT," + // 12: extendString
                "\"KEY\" TEXT);"); // 13: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper passes true here, so the drop works even when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_DOWN_LOADING_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbDownLoadingBean entity) {
        // The statement may be reused across entities, so clearing first makes a field skipped for
        // null go in as NULL instead of keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so on insert SQLite assigns the key. Indices are 1-based:
            // property ordinal 0 binds at 1 and ordinal 13 (key) binds at 14.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Bound without a check, because the int field always holds a value for its NOT NULL
        // column.
        stmt.bindLong(3, entity.getVideoid());

        String videoname = entity.getVideoname();
        if (videoname != null) {
            stmt.bindString(4, videoname);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String imagepaht = entity.getImagepaht();
        if (imagepaht != null) {
            stmt.bindString(6, imagepaht);
        }
        // Videostatus is the second int field, bound at 7 for ordinal 6, again without a null
        // check.
        stmt.bindLong(7, entity.getVideostatus());

        String videosize = entity.getVideosize();
        if (videosize != null) {
            stmt.bindString(8, videosize);
        }

        String currentsize = entity.getCurrentsize();
        if (currentsize != null) {
            stmt.bindString(9, currentsize);
        }

        String videoprogress = entity.getVideoprogress();
        if (videoprogress != null) {
            stmt.bindString(10, videoprogress);
        }

        String downloadspeed = entity.getDownloadspeed();
        if (downloadspeed != null) {
            stmt.bindString(11, downloadspeed);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(12, filepath);
        }

        String extendString = entity.getExtendString();
        if (extendString != null) {
            stmt.bindString(13, extendString);
        }

        String key = entity.getKey();
        if (key != null) {
            // The last parameter, index 14, matches KEY, the fourteenth column in createTable.
            stmt.bindString(14, key);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbDownLoadingBean entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change to
        // indices or fields must be made in both.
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

        String videoname = entity.getVideoname();
        if (videoname != null) {
            stmt.bindString(4, videoname);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String imagepaht = entity.getImagepaht();
        if (imagepaht != null) {
            stmt.bindString(6, imagepaht);
        }
        stmt.bindLong(7, entity.getVideostatus());

        String videosize = entity.getVideosize();
        if (videosize != null) {
            stmt.bindString(8, videosize);
        }

        String currentsize = entity.getCurrentsize();
        if (currentsize != null) {
            stmt.bindString(9, currentsize);
        }

        String videoprogress = entity.getVideoprogress();
        if (videoprogress != null) {
            stmt.bindString(10, videoprogress);
        }

        String downloadspeed = entity.getDownloadspeed();
        if (downloadspeed != null) {
            stmt.bindString(11, downloadspeed);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(12, filepath);
        }

        String extendString = entity.getExtendString();
        if (extendString != null) {
            stmt.bindString(13, extendString);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(14, key);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the cursor, so the key is the column at
        // offset + 0; SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbDownLoadingBean readEntity(Cursor cursor, int offset) {
        // Reads by position relative to offset, so this entity's columns can follow another's in a
        // joined row: with offset 14, videostatus comes from cursor column 20. isNull turns SQL
        // NULL into Java null for each nullable column, while the two NOT NULL int columns at
        // offset + 2 and offset + 6 are read directly.
        DbDownLoadingBean entity = new DbDownLoadingBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // videoid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagepaht
            cursor.getInt(offset + 6), // videostatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // videosize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // currentsize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // videoprogress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // downloadspeed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // filepath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extendString
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // key
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbDownLoadingBean entity, int offset) {
        // Overwrites every field of an existing entity from the current row, in the same column
        // order as the constructor call above, so an object already in memory takes on the row's
        // current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoid(cursor.getInt(offset + 2));
        entity.setVideoname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagepaht(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideostatus(cursor.getInt(offset + 6));
        entity.setVideosize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrentsize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideoprogress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadspeed(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFilepath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtendString(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(DbDownLoadingBean entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it back means later updates and
        // deletes of this object target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbDownLoadingBean entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbDownLoadingBean entity) {
        // Dereferences the entity, so it needs a non-null argument; it reports false while the id
        // is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the inherited update calls rewrite rows of this table.
        return true;
    }

}
