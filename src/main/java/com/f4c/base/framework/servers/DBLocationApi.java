/*
 * Reads stored Location1 records between two dates through LocationServer. Unlike the other
 * database helpers, no logged-in user is passed to the query. A SQLException makes it return null.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.servers.LocationServer;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBLocationApi {
    public static List<Location1> getLocations(Context context, Date start, Date end) {
        List<Location1> locations = null;
        try {
            LocationServer locationServer=new LocationServer(context);
            locations = locationServer.getLocations(start,end);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return locations;
    }
}
