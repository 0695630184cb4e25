package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Sleep motion table; SleepServer opens its DAO but stores no rows in it.
 */
@DatabaseTable
public class SleepMotion {
    /**
     * Only a generated key is mapped, so a row holds no other data.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
}
