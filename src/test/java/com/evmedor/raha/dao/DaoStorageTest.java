/*
 * Before each test, a SQLite database is opened through the app's UserMessageOpenHelper and
 * wrapped in a DaoMaster session; the helper is closed after the test. Rows are written through
 * the generated DAOs. detachAll() then drops the session's cached entities, so the next load reads
 * the row back from the database instead of returning the object just written. The migration tests
 * run MigrationHelper on the same database the session uses and read the rows back through the
 * session.
 */
package com.evmedor.raha.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.domain.SearUserHisDomain;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.domain.UserDomain;

import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The app's own greenDAO classes store rows in SQLite and read them back, also after a migration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoStorageTest {

    private UserMessageOpenHelper helper;
    private DaoSession session;

    @Before
    public void openDatabase() {
        // The database is given a name, and the plain Application set in @Config serves as the
        // context.
        helper = new UserMessageOpenHelper(RuntimeEnvironment.getApplication(), "dao-test-db", null);
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @After
    public void closeDatabase() {
        helper.close();
    }

    @Test
    public void systemMessageIsStoredAndReadBack() {
        SystemMessageDomain message = new SystemMessageDomain();
        message.setTitle("Welcome");
        message.setContent("Your room is ready");
        message.setType(10);
        message.setPublishDate(1700000000000L);
        message.setUid(42L);
        message.setCrId(900L);
        long id = session.getSystemMessageDomainDao().insert(message);
        // insert returns the new row id and also sets it on the entity.
        assertEquals(Long.valueOf(id), message.getId());

        // Both conditions match: the type was set to 10, and isRead was never set, so it reads as
        // false.
        List<SystemMessageDomain> found = session.getSystemMessageDomainDao().queryBuilder()
                .where(SystemMessageDomainDao.Properties.Type.eq(10),
                        SystemMessageDomainDao.Properties.IsRead.eq(false))
                .list();
        assertEquals(1, found.size());
        // Without detachAll, load would hand back the cached object instead of a row read from the
        // database.
        session.getSystemMessageDomainDao().detachAll();
        SystemMessageDomain loaded = session.getSystemMessageDomainDao().load(id);
        assertEquals("Welcome", loaded.getTitle());
        assertEquals("Your room is ready", loaded.getContent());
        assertEquals(Long.valueOf(42L), loaded.getUid());
        assertEquals(900L, loaded.getCrId());
        assertFalse(loaded.getIsRead());
        // familyId was never set, so it stays null after the round trip.
        assertEquals(null, loaded.getFamilyId());

        loaded.setIsRead(true);
        // After this update, no unread row is left.
        session.getSystemMessageDomainDao().update(loaded);
        assertTrue(session.getSystemMessageDomainDao().queryBuilder()
                .where(SystemMessageDomainDao.Properties.IsRead.eq(false)).list().isEmpty());
    }

    @Test
    public void saveStoresANewUserAndUpdatesItAfter() {
        UserDomain user = new UserDomain();
        user.setSsId(4242L);
        user.setNickname("Saved Once");
        // The key 4242 is set before the first save. The test expects save to store a new row,
        // then to update that same row on the second call.
        session.getUserDomainDao().save(user);
        session.getUserDomainDao().detachAll();
        UserDomain loaded = session.getUserDomainDao().load(4242L);
        assertNotNull("save stored no row", loaded);
        loaded.setNickname("Saved Twice");
        session.getUserDomainDao().save(loaded);
        session.getUserDomainDao().detachAll();
        assertEquals("Saved Twice", session.getUserDomainDao().load(4242L).getNickname());
    }

    @Test
    public void searchHistoryIsStoredAndReadBack() {
        // A null id lets the database assign one.
        SearUserHisDomain entry = new SearUserHisDomain(null, 7L, 1700000000000L, "karaoke");
        long id = session.getSearUserHisDomainDao().insert(entry);
        session.getSearUserHisDomainDao().detachAll();
        SearUserHisDomain loaded = session.getSearUserHisDomainDao().load(id);
        assertNotNull(loaded);
        assertEquals("karaoke", loaded.getContent());
        assertEquals(7L, loaded.getSsid());
        assertEquals(1700000000000L, loaded.getTime());
    }

    @Test
    public void migrationKeepsStoredRows() {
        SystemMessageDomain message = new SystemMessageDomain();
        message.setTitle("Kept");
        long id = session.getSystemMessageDomainDao().insert(message);
        // The migration of the system message table has to keep the row inserted before it, read
        // back by the same id.
        MigrationHelper.getInstance().migrate(helper.getWritableDb(), SystemMessageDomainDao.class);
        session.getSystemMessageDomainDao().detachAll();
        assertEquals("Kept", session.getSystemMessageDomainDao().load(id).getTitle());
    }

    @Test
    public void migrationKeepsSongsOfATableWithoutTheNewColumns() {
        // a music table of an older version: no duration and no singer yet
        Database db = helper.getWritableDb();
        // The current table is dropped, with no error if it is absent, before the older table is
        // made.
        MusicModelDomainDao.dropTable(db, true);
        db.execSQL("CREATE TABLE \"MUSIC_MODEL_DOMAIN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"SS_ID\" INTEGER NOT NULL ,\"PROFILE_PATH\" TEXT,\"ACC_ID\" TEXT,\"MUSIC_NAME\" TEXT,"
                + "\"MUSIC_URL\" TEXT,\"TOP_DATE\" INTEGER NOT NULL ,\"IS_NET_SONG\" INTEGER NOT NULL );");
        // Only the NOT NULL columns and the name are given, so every other column stays null.
        db.execSQL("INSERT INTO \"MUSIC_MODEL_DOMAIN\" (\"SS_ID\",\"MUSIC_NAME\",\"TOP_DATE\",\"IS_NET_SONG\") VALUES (?,?,?,?)",
                new Object[]{7L, "Old song", 1700000000000L, 0});
        // The migration has to bring the table up to date and carry the song over, so loadAll
        // through the session finds exactly one row with its name.
        MigrationHelper.getInstance().migrate(db, MusicModelDomainDao.class);
        List<MusicModelDomain> songs = session.getMusicModelDomainDao().loadAll();
        assertEquals(1, songs.size());
        assertEquals("Old song", songs.get(0).getMusicName());
    }
}
