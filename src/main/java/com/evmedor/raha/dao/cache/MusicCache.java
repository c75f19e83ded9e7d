/*
 * Keeps one process-wide greenDAO store of shared music records in the "share_music" database.
 * Callers can insert, look up by URL, delete after a URL match, clear every row, or load the
 * logged-in user's records asynchronously. The asynchronous load queries on a cached thread pool
 * and posts its result through a Handler made when the singleton is first built, so callbacks run
 * on that thread's looper.
 */
package com.evmedor.raha.dao.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.dao.DaoMaster;
import com.evmedor.raha.dao.DaoSession;
import com.evmedor.raha.dao.MusicDbHelper;
import com.evmedor.raha.dao.MusicModelDomainDao;
import com.evmedor.raha.dao.listener.MusicModelListener;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

public class MusicCache {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private static volatile MusicCache instance;
    private MusicModelDomainDao musicDao;
    private MusicDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * appContext is already set here because Java runs field initializers, including the one
     * declared below, before the constructor body; new Handler() needs a Looper on the thread
     * making the first getInstance call.
     */
    private MusicCache() {
        initDatabase(appContext);
        handler = new Handler();
    }

    public static MusicCache getInstance() {
        if (instance == null) {
            synchronized (MusicCache.class) {
                if (instance == null) {
                    instance = new MusicCache();
                }
            }
        }
        return instance;
    }
    private android.content.Context appContext = Sheng.getInstance();
    private ExecutorService executor = Executors.newCachedThreadPool();
    private Handler handler;
    /**
     * Not wrapped in try, so an insert failure propagates to the caller; the returned row id is
     * narrowed to int.
     */
    public int insertMusic(final MusicModelDomain music) {
        if (music == null) return 0;
        if (musicDao == null) return 0;
        long id = musicDao.insert(music);
        return (int) id;
    }

    /**
     * Exact match on MusicUrl; failures, including a null argument, yield an empty list.
     */
    public List<MusicModelDomain> queryByUrl(final MusicModelDomain music) {
        List<MusicModelDomain> list = new ArrayList<>();
        try {
            if(musicDao == null) initDatabase(appContext);
            if (musicDao == null) return list;
            QueryBuilder<MusicModelDomain> qb = musicDao.queryBuilder();
            qb.where(MusicModelDomainDao.Properties.MusicUrl.eq(music.getMusicUrl()));
            list = qb.list();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Deletes only when some row shares the entity's URL; with no match, or a null argument, it
     * returns 0 and touches nothing.
     */
    public long deleteMusic(MusicModelDomain music) {
        List list = queryByUrl(music);
        if(list.size() > 0) {
            if (musicDao == null) return 0;
            musicDao.delete(music);
            return 1;
        }else{
            return 0;
        }
    }

    // 删除所有记录
    public void deleteAll() {
        musicDao.deleteAll();
    }


    public void queryTopAsync(final MusicModelListener listener) {
        // Read on the calling thread before the task is queued, so the query uses the user logged
        // in at call time even if that changes before the task runs.
        final long ssId = AppPreferences.getLoginUserSsId();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (musicDao == null) {
                    initDatabase(appContext);
                }
                // Still unopened after the retry, so the listener gets onClear instead of a list.
                if (musicDao == null) {
                    if (listener != null) {
                        handler.post(new Runnable() { @Override public void run() { listener.onClear(); } });
                    }
                    return;
                }
                QueryBuilder<MusicModelDomain> qb = musicDao.queryBuilder();
                qb.where(MusicModelDomainDao.Properties.SsId.eq(ssId));
                // Only the current user's rows, most recent TopDate first; an exception from
                // list() ends the task without a callback.
                qb.orderDesc(MusicModelDomainDao.Properties.TopDate);
                final List<MusicModelDomain> list = qb.list();
                if (listener != null) {
                    handler.post(new Runnable() { @Override public void run() { listener.onMusicModelsLoaded(list); } });
                }
            }
        };
        executor.execute(task);
    }

    /**
     * The context parameter is unused in favour of appContext. Exceptions are swallowed, so
     * musicDao keeps its previous value, null if the database never opened, and callers detect
     * that by checking it.
     */
    public void initDatabase(Context context) {
        try {
            dbHelper = new MusicDbHelper(appContext, "share_music", null);
            database = dbHelper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            musicDao = daoSession.getMusicModelDomainDao();
        }catch(Exception e){

        }
    }
}
