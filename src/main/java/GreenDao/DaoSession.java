/*
 * Builds one working set of DAOs over a shared database. For each of the three entity types it
 * copies the DAO config that DaoMaster registered, gives that copy its own identity scope of the
 * requested type, creates the DAO on it and registers the DAO under its entity class. Because the
 * configs are copies, each session keeps its own entity cache, and clear empties only this
 * session's caches.
 */
package GreenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evretix.testa.ui.offcache.DbDownLoadingBean;
import com.evretix.testa.ui.offcache.DbDownLoadOverBean;
import com.evretix.testa.ui.video.DbLookBean;

/**
 * Gives the DAOs of the schema; the entity methods (insert, update, delete, deleteAll...) come
 * from AbstractDaoSession.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbDownLoadingBeanDaoConfig;
    private final DaoConfig dbDownLoadOverBeanDaoConfig;
    private final DaoConfig dbLookBeanDaoConfig;

    private final DbDownLoadingBeanDao dbDownLoadingBeanDao;
    private final DbDownLoadOverBeanDao dbDownLoadOverBeanDao;
    private final DbLookBeanDao dbLookBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone keeps this session's identity scope apart from other sessions made from the same
        // map; get returns null for a DAO class absent from the map, so the map must come from a
        // DaoMaster that registered all three.
        dbDownLoadingBeanDaoConfig = daoConfigMap.get(DbDownLoadingBeanDao.class).clone();
        dbDownLoadingBeanDaoConfig.initIdentityScope(type);

        dbDownLoadOverBeanDaoConfig = daoConfigMap.get(DbDownLoadOverBeanDao.class).clone();
        dbDownLoadOverBeanDaoConfig.initIdentityScope(type);

        dbLookBeanDaoConfig = daoConfigMap.get(DbLookBeanDao.class).clone();
        dbLookBeanDaoConfig.initIdentityScope(type);

        dbDownLoadingBeanDao = new DbDownLoadingBeanDao(dbDownLoadingBeanDaoConfig, this);
        dbDownLoadOverBeanDao = new DbDownLoadOverBeanDao(dbDownLoadOverBeanDaoConfig, this);
        dbLookBeanDao = new DbLookBeanDao(dbLookBeanDaoConfig, this);

        // Mapping each entity class to its DAO lets the inherited generic insert, update and
        // delete calls pick the right table from the entity's class.
        registerDao(DbDownLoadingBean.class, dbDownLoadingBeanDao);
        registerDao(DbDownLoadOverBean.class, dbDownLoadOverBeanDao);
        registerDao(DbLookBean.class, dbLookBeanDao);
    }

    public void clear() {
        // After this, loads read rows from the database again instead of returning cached objects.
        dbDownLoadingBeanDaoConfig.clearIdentityScope();
        dbDownLoadOverBeanDaoConfig.clearIdentityScope();
        dbLookBeanDaoConfig.clearIdentityScope();
    }

    public DbDownLoadingBeanDao getDbDownLoadingBeanDao() {
        return dbDownLoadingBeanDao;
    }

    public DbDownLoadOverBeanDao getDbDownLoadOverBeanDao() {
        return dbDownLoadOverBeanDao;
    }

    public DbLookBeanDao getDbLookBeanDao() {
        return dbLookBeanDao;
    }

}
