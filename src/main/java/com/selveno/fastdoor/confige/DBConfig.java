/*
 * Holds the database file name, schema version and a debug switch as constants.
 */
package com.selveno.fastdoor.confige;

/**
 * describe 数据库
 */
public class DBConfig {
    public static final String DB_NAME = "kfw_user_client.db";
    public static final int DB_VERSION = 2;

    public static final boolean DB_DEBUG = true;
}
