/*
 * Saves and reads location rows through an ORMLite DAO taken from the shared database helper. The
 * constructor fetches the DAO that both methods use. Saving writes rows one call at a time, and
 * reading selects rows by a time range.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.Location1;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class LocationServer {
    private Context context;
    private DatabaseHelper dbHelper;
    private Dao<Location1, Integer> locationsDao;

    public LocationServer(Context ctx) throws SQLException {
        context = ctx;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        locationsDao = dbHelper.getLocationsDao();
    }

    public void saveLocations(List<Location1> locations) throws SQLException {
        for(Location1 location: locations) {
            // Inserts a row when no matching id exists, otherwise updates it.
            locationsDao.createOrUpdate(location);
        }
    }

    public List<Location1> getLocations(Date starttime, Date endtime) throws SQLException {
        // SQL BETWEEN includes both bounds, so rows stamped exactly at either time are returned.
        return locationsDao.queryBuilder().where().between("time",starttime,endtime).query();
    }
}
