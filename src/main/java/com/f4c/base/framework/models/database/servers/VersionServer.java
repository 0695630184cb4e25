package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * The latest versions the server published, one row for each manufacturer and type ("02"
 * firmware, "03" app).
 */
public class VersionServer {
    private Dao<GainEvent, Integer> gainEventDao;

    public VersionServer(Context ctx) throws SQLException {
        this.gainEventDao = DatabaseHelper.getDataBaseHelper(ctx).getGainEventDao();
    }

    /**
     * The stored version, or null when none was stored.
     */
    public GainEvent getVersion(String productor, String type) throws SQLException {
        // SQL equality never matches NULL, so a null productor or type finds no row.
        return gainEventDao.queryBuilder().where()
                .eq("productor", new SelectArg(productor))
                .and().eq("type", new SelectArg(type))
                .queryForFirst();
    }

    /**
     * Stores the version in place of the one of the same manufacturer and type.
     */
    public void saveVersion(GainEvent event) throws SQLException {
        // Copying the old id makes createOrUpdate replace that row. With no match, such as a null
        // key, a new row is added.
        GainEvent old = getVersion(event.getProductor(), event.getType());
        if (old != null) {
            event.setId(old.getId());
        }
        gainEventDao.createOrUpdate(event);
    }
}
