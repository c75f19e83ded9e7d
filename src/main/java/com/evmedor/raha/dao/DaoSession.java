/*
 * Builds one DAO for each of the seven entity tables from the shared config map and registers each
 * one under its entity class. That lets generic session calls such as insert or load reach the
 * right DAO. Each DAO gets its own cloned config with an identity scope of the requested type, and
 * the getters return those same instances for the session's life.
 */
package com.evmedor.raha.dao;

import com.evmedor.raha.domain.LocalKaraokeDomain;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.domain.SearUserHisDomain;
import com.evmedor.raha.domain.SearchRoomHisDomain;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.WifiKaraokeDomain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO for each table DaoMaster registers, each with its own copy of the table's DaoConfig and
 * an identity scope of the given type.
 */
public class DaoSession extends AbstractDaoSession {

    private final LocalKaraokeDomainDao localKaraokeDomainDao;
    private final MusicModelDomainDao musicModelDomainDao;
    private final SearUserHisDomainDao searUserHisDomainDao;
    private final SearchRoomHisDomainDao searchRoomHisDomainDao;
    private final SystemMessageDomainDao systemMessageDomainDao;
    private final UserDomainDao userDomainDao;
    private final WifiKaraokeDomainDao wifiKaraokeDomainDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold a config for each of these DAO classes; a missing one fails in config
        // with a NullPointerException when clone is called on null.
        localKaraokeDomainDao = new LocalKaraokeDomainDao(config(daoConfigMap, LocalKaraokeDomainDao.class, type), this);
        musicModelDomainDao = new MusicModelDomainDao(config(daoConfigMap, MusicModelDomainDao.class, type), this);
        searUserHisDomainDao = new SearUserHisDomainDao(config(daoConfigMap, SearUserHisDomainDao.class, type), this);
        searchRoomHisDomainDao = new SearchRoomHisDomainDao(config(daoConfigMap, SearchRoomHisDomainDao.class, type), this);
        systemMessageDomainDao = new SystemMessageDomainDao(config(daoConfigMap, SystemMessageDomainDao.class, type), this);
        userDomainDao = new UserDomainDao(config(daoConfigMap, UserDomainDao.class, type), this);
        wifiKaraokeDomainDao = new WifiKaraokeDomainDao(config(daoConfigMap, WifiKaraokeDomainDao.class, type), this);

        // Registration is keyed by entity class, which AbstractDaoSession uses to route
        // entity-typed calls. An entity class not listed here has no DAO in this session.
        registerDao(LocalKaraokeDomain.class, localKaraokeDomainDao);
        registerDao(MusicModelDomain.class, musicModelDomainDao);
        registerDao(SearUserHisDomain.class, searUserHisDomainDao);
        registerDao(SearchRoomHisDomain.class, searchRoomHisDomainDao);
        registerDao(SystemMessageDomain.class, systemMessageDomainDao);
        registerDao(UserDomain.class, userDomainDao);
        registerDao(WifiKaraokeDomain.class, wifiKaraokeDomainDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps the identity scope set on the next line off the shared map entry, so
        // sessions built from the same map do not share one identity scope.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With a scope type other than None, a row loaded twice by key within this session comes
        // back as the same object.
        config.initIdentityScope(type);
        return config;
    }

    public LocalKaraokeDomainDao getLocalKaraokeDomainDao() {
        return localKaraokeDomainDao;
    }

    public MusicModelDomainDao getMusicModelDomainDao() {
        return musicModelDomainDao;
    }

    public SearUserHisDomainDao getSearUserHisDomainDao() {
        return searUserHisDomainDao;
    }

    public SearchRoomHisDomainDao getSearchRoomHisDomainDao() {
        return searchRoomHisDomainDao;
    }

    public SystemMessageDomainDao getSystemMessageDomainDao() {
        return systemMessageDomainDao;
    }

    public UserDomainDao getUserDomainDao() {
        return userDomainDao;
    }

    public WifiKaraokeDomainDao getWifiKaraokeDomainDao() {
        return wifiKaraokeDomainDao;
    }
}
