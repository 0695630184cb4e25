/*
 * Opens the SQLite database through OrmLite and hands out a typed DAO for each entity class. On
 * first open, onCreate builds one table per class in TABLES. On a version bump every table is
 * dropped and rebuilt, so a schema change discards all stored rows. The synchronized static
 * factory keeps one helper bound to the application context, and each getter delegates to
 * OrmLite's getDao with the entity's id type.
 */
package com.f4c.base.framework.models.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.f4c.base.framework.models.database.entity.BaseSleepState;
import com.f4c.base.framework.models.database.entity.BaseSleepStateCode;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepMotion;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database f2e.db, one helper per application.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "f2e.db";
    /**
     * Raising this makes onUpgrade drop every table along with its rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Every entity with a getter below must be listed here, because only these classes get tables
     * in onCreate and are dropped in onUpgrade.
     */
    private static final Class<?>[] TABLES = {User.class, BtDev.class, HeartRate.class,
            BloodPressure.class, Location1.class, Sleep.class, SleepState.class, SleepMotion.class,
            BaseSleepState.class, BaseSleepStateCode.class, Sport.class, SportReal.class, Other.class,
            GainEvent.class};

    /**
     * Shared instance; read and replaced only inside the synchronized factory.
     */
    private static DatabaseHelper helper;

    /**
     * Compared in the factory to detect a different application context. Holding the application
     * context rather than the caller's keeps an activity from being retained.
     */
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * Callers may pass any Context; only its application context is kept.
     */
    public static synchronized DatabaseHelper getDataBaseHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only when none exists or the application context differs, so every
        // activity and service of one application gets the same instance.
        if (helper == null || helper.appContext != appContext) {
            helper = new DatabaseHelper(appContext);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Rethrown unchecked because the override cannot declare SQLException, so opening the
            // database fails instead of continuing without its tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, for example for a table that does not exist in the
                // old database; no rows are migrated.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Rebuilds the empty schema once every table has been dropped.
        onCreate(database, connectionSource);
    }

    /**
     * User's id type is String; every other getter here uses Integer ids.
     */
    public Dao<User, String> getUserDao() throws SQLException {
        // getDao goes through OrmLite's DaoManager, which caches DAOs, so repeated calls do not
        // rebuild them.
        return getDao(User.class);
    }

    public Dao<BtDev, Integer> getBtDevDao() throws SQLException {
        return getDao(BtDev.class);
    }

    public Dao<HeartRate, Integer> getHeartRateDao() throws SQLException {
        return getDao(HeartRate.class);
    }

    public Dao<BloodPressure, Integer> getBloodPressureDaoDao() throws SQLException {
        return getDao(BloodPressure.class);
    }

    public Dao<Location1, Integer> getLocationsDao() throws SQLException {
        return getDao(Location1.class);
    }

    public Dao<Sleep, Integer> getSleepDao() throws SQLException {
        return getDao(Sleep.class);
    }

    public Dao<SleepState, Integer> getSleepStateDao() throws SQLException {
        return getDao(SleepState.class);
    }

    public Dao<SleepMotion, Integer> getSleepMotionDao() throws SQLException {
        return getDao(SleepMotion.class);
    }

    public Dao<BaseSleepState, Integer> getBaseSleepStateDao() throws SQLException {
        return getDao(BaseSleepState.class);
    }

    public Dao<BaseSleepStateCode, Integer> getBaseSleepStateCodeDao() throws SQLException {
        return getDao(BaseSleepStateCode.class);
    }

    public Dao<Sport, Integer> getSportDao() throws SQLException {
        return getDao(Sport.class);
    }

    public Dao<SportReal, Integer> getRSportDao() throws SQLException {
        return getDao(SportReal.class);
    }

    public Dao<Other, Integer> getOtherDao() throws SQLException {
        return getDao(Other.class);
    }

    public Dao<GainEvent, Integer> getGainEventDao() throws SQLException {
        return getDao(GainEvent.class);
    }
}
