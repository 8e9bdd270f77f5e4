/*
 * Opens the SQLite database that stores download tasks, through one process-wide helper built from
 * the application context. The schema is a single table whose names live in the nested constants
 * class, so DownloadTaskDao builds its queries and ContentValues from the same strings the create
 * statement uses. A version bump drops and recreates the table.
 */
package com.zenvidor.hongyan.android.downloader.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理下载任务到数据库
 *
 */
class DownloadDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Column and table names shared by the create statement and DownloadTaskDao; a schema change
     * here also needs a DB_VERSION bump, because onCreate only runs when the database file is
     * first created.
     */
    static class DownloadTaskTable {

        static final String TABLE_NAME_DOWNLOADTASK = "downloadtask";
        static final String COL_UUID = "uuid";
        static final String COL_URL = "url";
        static final String COL_LABEL = "label";
        static final String COL_CONTENT_TYPE = "contenttype";
        static final String COL_VIDEO_ID = "videoid";
        static final String COL_FILENAME = "filename";
        static final String COL_DIR = "directory";
        static final String COL_ISFINISHED = "isfinished";
        static final String COL_SIZE = "size";
        static final String COL_CUR_LENGTH = "curlength";
        static final String COL_TYPE = "type";
        static final String COL_HEADER = "header";
    }

    private static final String DB_NAME = "downloadtask.db";
    /**
     * Raising this makes onUpgrade drop the table, discarding every saved task.
     */
    private static final int DB_VERSION = 1;
    private static DownloadDbOpenHelper instance = null;

    private DownloadDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized lazy singleton; it keeps the application context rather than the caller's, so
     * an Activity passed in is not held for the life of the process.
     */
    public synchronized static DownloadDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * isfinished and type are TEXT columns; _id is an integer primary key the DAO never sets, so
     * SQLite assigns it on each insert.
     */
    private static final String CREATE_TABLE_DOWNLOADTASK = "create table "
            + DownloadTaskTable.TABLE_NAME_DOWNLOADTASK + " (" + "_id integer primary key, "
            + DownloadTaskTable.COL_UUID + " TEXT, " + DownloadTaskTable.COL_URL + " TEXT, "
            + DownloadTaskTable.COL_DIR + " TEXT, " + DownloadTaskTable.COL_LABEL + " TEXT, "
            + DownloadTaskTable.COL_CONTENT_TYPE + " integer, " + DownloadTaskTable.COL_VIDEO_ID + " integer, "
            + DownloadTaskTable.COL_FILENAME + " TEXT, " + DownloadTaskTable.COL_ISFINISHED + " TEXT, "
            + DownloadTaskTable.COL_SIZE + " integer, " + DownloadTaskTable.COL_CUR_LENGTH + " integer, "
            + DownloadTaskTable.COL_TYPE + " TEXT, " + DownloadTaskTable.COL_HEADER + " TEXT " + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DOWNLOADTASK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: old rows are lost and onCreate rebuilds an empty table.
        db.execSQL("drop table if exists " + DownloadTaskTable.TABLE_NAME_DOWNLOADTASK);
        onCreate(db);
    }
}
