/*
 * Keeps one process-wide greenDAO store of local karaoke records, opened from the application
 * context, and offers synchronous insert, delete and exact lookup plus background loads and
 * searches. The asynchronous methods run their query on a cached thread pool and hand results back
 * through a Handler created when the singleton is first built, so listener callbacks arrive on
 * that thread's looper. The query paths retry initDatabase when the dao is missing, while insert
 * and delete simply return 0. The dao, session and database fields are shared by every caller and
 * replaced whenever initDatabase runs.
 */
package com.evmedor.raha.dao.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.dao.DaoMaster;
import com.evmedor.raha.dao.DaoSession;
import com.evmedor.raha.dao.KaraokeOpenHelper;
import com.evmedor.raha.dao.LocalKaraokeDomainDao;
import com.evmedor.raha.dao.listener.LocalKaraokeListener;
import com.evmedor.raha.domain.LocalKaraokeDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

public class LocalKaraokeCache {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built cache.
     */
    private static volatile LocalKaraokeCache instance;
    private LocalKaraokeDomainDao localKaraokeDao;
    private KaraokeOpenHelper dbHelper;
    private SQLiteDatabase database;
    Context appContext;
    /**
     * The first getInstance call must come from a thread with a Looper, usually the main thread,
     * because new Handler() binds to the caller's looper and throws without one.
     */
    private LocalKaraokeCache() {
        appContext = Sheng.getInstance();
        initDatabase(appContext);
        handler = new Handler();
    }

    public static LocalKaraokeCache getInstance() {
        if (instance == null) {
            synchronized (LocalKaraokeCache.class) {
                if (instance == null) {
                    instance = new LocalKaraokeCache();
                }
            }
        }
        return instance;
    }
    /**
     * Unbounded cached pool: each async request reuses an idle thread or starts a new one.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    Handler handler;
    /**
     * Returns the new row id narrowed to int, or 0 when the record is null, the dao was never
     * opened, or the insert throws; unlike the query methods it does not retry opening the
     * database.
     */
    public int insertKaraoke(final LocalKaraokeDomain karaoke) {
        if (karaoke == null) return 0;
        if (localKaraokeDao == null) return 0;
        try {
            long id = localKaraokeDao.insert(karaoke);
            return (int) id;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Exact match on both song name and artist name; any failure, including a null argument, is
     * swallowed and yields an empty list rather than null.
     */
    public List<LocalKaraokeDomain> queryBySongAndArtist(final LocalKaraokeDomain karaoke) {
        List<LocalKaraokeDomain> list = new ArrayList<>();
        try {
            if (localKaraokeDao == null) initDatabase(appContext);
            if (localKaraokeDao == null) return list;
            QueryBuilder<LocalKaraokeDomain> qb = localKaraokeDao.queryBuilder();
            qb.where(
                    LocalKaraokeDomainDao.Properties.SongName.eq(karaoke.getSongName()),
                    LocalKaraokeDomainDao.Properties.ArtistName.eq(karaoke.getArtistName())
            );
            list = qb.list();
        } catch (Exception e) {
        }

        return list;
    }

    public void loadRecentAsync(final LocalKaraokeListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (localKaraokeDao == null) initDatabase(appContext);
                // If the database still cannot be opened, the listener gets onClear instead of a
                // list.
                if (localKaraokeDao == null) {
                    if (listener != null) {
                        handler.post(new Runnable() { @Override public void run() { listener.onClear(); } });
                    }
                    return;
                }
                QueryBuilder<LocalKaraokeDomain> qb = localKaraokeDao.queryBuilder();
                // Newest first by AddTime; an exception from list() is not caught here and ends
                // the pool task without any callback.
                qb.orderDesc(LocalKaraokeDomainDao.Properties.AddTime);
                final List<LocalKaraokeDomain> list = qb.list();
                if (listener != null) {
                    // Posted through the handler so the listener runs on the looper thread rather
                    // than the pool thread.
                    handler.post(new Runnable() { @Override public void run() { listener.onLocalKaraokesSaved(list); } });
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Returns 1 whenever the dao is open, whether or not a matching row existed, and 0 only when
     * the database was never opened.
     */
    public long deleteKaraoke(LocalKaraokeDomain karaoke) {
        if (localKaraokeDao == null) return 0;
        localKaraokeDao.delete(karaoke);
        return 1;
    }

    public void searchAsync(final String keyword, final LocalKaraokeListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<LocalKaraokeDomain> list = new ArrayList<>();
                try {
                    if (localKaraokeDao == null) initDatabase(appContext);
                    // When opening failed, onStart is invoked directly on the pool thread; the
                    // queryBuilder call below then throws NullPointerException, which the catch
                    // turns into a posted onStart followed by an empty result.
                    if (localKaraokeDao == null) {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                    // Matches the keyword anywhere in the song name or the artist name
                    QueryBuilder<LocalKaraokeDomain> qb = localKaraokeDao.queryBuilder();
                    // For keyword "love" both patterns become "%love%"; percent or underscore
                    // characters inside the keyword also act as LIKE wildcards.
                    qb.whereOr(LocalKaraokeDomainDao.Properties.SongName.like("%" + keyword + "%"),
                            LocalKaraokeDomainDao.Properties.ArtistName.like("%" + keyword + "%"));
                    list = qb.list();
                } catch (Exception e) {
                    if (listener != null) {
                        handler.post(new Runnable() { @Override public void run() { listener.onStart(); } });
                    }
                }
                // Runs after success or failure, so the listener always receives a list, empty
                // when the query failed; the final copy lets the posted callback capture it.
                if (listener != null) {
                    final List<LocalKaraokeDomain> results = list;
                    handler.post(new Runnable() { @Override public void run() { listener.onLocalKaraokesLoaded(results); } });
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Ignores the context argument and uses appContext. Each call builds a new helper, database
     * handle and session over the "local_karao" database; on failure the exception is swallowed
     * and the dao keeps its previous value, null if it was never opened.
     */
    public void initDatabase(Context context) {
        try {
            dbHelper = new KaraokeOpenHelper(appContext, "local_karao", null);
            database = dbHelper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            localKaraokeDao = daoSession.getLocalKaraokeDomainDao();
        } catch (Exception e) {
        }
    }

    /**
     * Each call starts a separate plain thread running a CacheWorker that receives this cache.
     */
    public void startWorker() {
        Thread worker = new Thread(new CacheWorker(this));
        worker.start();
    }
}
