package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * Per-user settings, one row for each (user, type); a null user means the logged-in user.
 */
public class OtherServer {
    private Context context;

    public OtherServer(Context ctx) {
        this.context = ctx;
    }

    private Dao<Other, Integer> getOtherDao() throws SQLException {
        return DatabaseHelper.getDataBaseHelper(context).getOtherDao();
    }

    /**
     * The setting row, or null when it was never stored or nobody is logged in.
     */
    public Other getOther(User user, Other.Type type) throws SQLException {
        // A null user is resolved to the logged-in one. If that is also null, the method returns
        // null.
        if (user == null) {
            user = new UserInfoServer(context).getLoginUser();
        }
        if (user == null) {
            return null;
        }
        // queryForFirst: if several rows share a pair, only the first is ever returned.
        return getOtherDao().queryBuilder().where()
                .eq("user_id", new SelectArg(user.getId()))
                .and().eq("type", new SelectArg(type))
                .queryForFirst();
    }

    public void createOrUpdate(User user, Other.Type type, String value) throws SQLException {
        createOrUpdate(user, type, value, null);
    }

    /**
     * Stores the value; nothing is stored when nobody is logged in.
     */
    void createOrUpdate(User user, Other.Type type, String value, Boolean upload) throws SQLException {
        if (user == null) {
            user = new UserInfoServer(context).getLoginUser();
        }
        if (user == null) {
            return;
        }
        // Reusing the found row keeps its id, so createOrUpdate updates it instead of adding a
        // second row for the pair.
        Other other = getOther(user, type);
        if (other == null) {
            other = new Other();
            other.setUser(user);
            other.setType(type);
        }
        other.setValue(value);
        // Set on every call, so storing through the three-argument overload resets upload to null.
        other.setUpload(upload);
        getOtherDao().createOrUpdate(other);
    }
}
