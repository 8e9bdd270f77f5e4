/*
 * Saves, updates, deletes and reads download tasks in the table defined by DownloadDbOpenHelper,
 * matching rows by the task's uuid string. insertTask writes the full row once, updateTask later
 * rewrites only completion, size, progress and headers, and queryTasks rebuilds DownloadTask
 * objects from rows, with every lookup helper at the end going through it. Headers travel as a
 * JSON string via HeaderCodec in both directions. Some columns hold task fields with other names
 * (contenttype holds the retry count, videoid the error code, type the redirect URL), so
 * insertTask and queryTasks must keep the same pairing.
 */
package com.zenvidor.hongyan.android.downloader.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.downloader.core.DownloadTask;

import java.util.ArrayList;

/**
 * DownloadTaskDao负责保存DownloadTask到database，从database读取DownloadTask
 *
 */
public class DownloadTaskDao {

    private DownloadDbOpenHelper dbHelper = null;
    private static DownloadTaskDao instance = null;

    private DownloadTaskDao() {
        // Needs sfApplication to already supply a context when the first getInstance call arrives.
        dbHelper = DownloadDbOpenHelper.getInstance(sfApplication.getAppContext());
    }

    /**
     * Synchronized lazy singleton, so every caller shares one DAO and one database helper.
     */
    public synchronized static DownloadTaskDao getInstance() {
        if (instance == null) {
            instance = new DownloadTaskDao();
        }
        return instance;
    }

    /**
     * 添加下载任务
     */
    public long insertTask(final DownloadTask task) {
        Log.i("DownloadHelper", "insert to db:" + task);
        long result;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_UUID, task.getUuid());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_URL, task.getUrl());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_LABEL, task.getDisplayName());
        // The retry count goes into contenttype and, on the next line, the error code into
        // videoid; queryTasks reads them back into the same setters and hasTask filters on them.
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_CONTENT_TYPE, task.getRetryCount());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_VIDEO_ID, task.getErrorCode());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_FILENAME, task.getFileName());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_DIR, task.getFileDirectory());
        // A new row starts unfinished, stored as the text "false" that queryTasks parses with
        // Boolean.parseBoolean; curlength is not written here, so it stays NULL until the first
        // updateTask.
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_ISFINISHED, "false");
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_SIZE, task.getSize());
        // With no redirect URL the type column stays NULL, so queryTasks later passes null to
        // setRedirectUrl for that row.
        if (!TextUtils.isEmpty(task.getRedirectUrl())) {
            values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_TYPE, task.getRedirectUrl());
        }
        // An empty or null header map is stored as "{}", which applyHeaders reads back as no
        // headers.
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_HEADER, HeaderCodec.toJson(task.getHeaders()));
        // Returns the new row id, or -1 if SQLite rejects the insert; the schema has no unique
        // constraint, so inserting the same uuid twice creates two rows.
        result = db.insert(DownloadDbOpenHelper.DownloadTaskTable.TABLE_NAME_DOWNLOADTASK, null, values);
        return result;
    }

    /**
     * 更新下载任务
     */
    public synchronized void updateTask(final DownloadTask task) {

        Log.i("DownloadHelper", "update db:" + task.toString());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // isComplete() + "" stores "true" or "false", the same text queryTasks parses.
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_ISFINISHED, task.isComplete() + "");
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_SIZE, task.getSize());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_CUR_LENGTH, task.getDoneLength());
        values.put(DownloadDbOpenHelper.DownloadTaskTable.COL_HEADER, HeaderCodec.toJson(task.getHeaders()));

        // Matches on uuid, so every row with that uuid is updated; if no row exists nothing is
        // inserted and the log shows 0 rows affected.
        int rowAffected = db.update(DownloadDbOpenHelper.DownloadTaskTable.TABLE_NAME_DOWNLOADTASK, values,
                DownloadDbOpenHelper.DownloadTaskTable.COL_UUID + " = ? ", new String[]{task.getUuid() + ""});
        Log.i("DownloadHelper", rowAffected + "rows affected");
    }

    /**
     * 删除下载任务
     */
    public void deleteTask(final DownloadTask task) {
        Log.i("DownloadHelper", "deleteDownloadTask from db ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row with this uuid; a task that was never inserted just deletes 0 rows.
        int rowsDeleted = db.delete(DownloadDbOpenHelper.DownloadTaskTable.TABLE_NAME_DOWNLOADTASK,
                DownloadDbOpenHelper.DownloadTaskTable.COL_UUID + "=?", new String[]{task.getUuid()});
        Log.i("DownloadHelper", rowsDeleted + "rows deleted");
    }

    /**
     * 查询下载任务
     */
    public ArrayList<DownloadTask> queryTasks(String selection, String[] selectionArgs) {
        Log.i("DownloadHelper", "queryAllDownloadTask from db");
        // A null selection returns every row; otherwise selection uses ? placeholders filled in
        // order from selectionArgs.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DownloadDbOpenHelper.DownloadTaskTable.TABLE_NAME_DOWNLOADTASK,
                null, selection, selectionArgs, null, null, null);
        ArrayList<DownloadTask> downTaskList = new ArrayList<DownloadTask>();

        // Each row becomes a new DownloadTask; column indexes are looked up by name, so the column
        // order in the create statement does not matter here.
        while (cursor.moveToNext()) {
            String uuid = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_UUID));
            String url = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_URL));
            String dir = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_DIR));
            String displayName = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_LABEL));
            int contenttype = cursor.getInt(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_CONTENT_TYPE));
            int videoId = cursor.getInt(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_VIDEO_ID));
            String filename = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_FILENAME));
            boolean isfinished = Boolean.parseBoolean(
                    cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_ISFINISHED)));
            int size = cursor.getInt(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_SIZE));

            String type = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_TYPE));

            DownloadTask task = new DownloadTask(url, uuid, displayName, dir, filename);
            task.setRetryCount(contenttype);
            task.setErrorCode(videoId);
            task.setSize(size);
            task.setFinished(isfinished);
            task.setRedirectUrl(type);

            // The one stored length seeds both the current and the done length, so a reloaded task
            // resumes counting from what updateTask last saved.
            int doneLength = cursor.getInt(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_CUR_LENGTH));
            String headerjson = cursor.getString(cursor.getColumnIndex(DownloadDbOpenHelper.DownloadTaskTable.COL_HEADER));
            task.setCurLength(doneLength);
            task.setDoneLength(doneLength);
            // Adds the stored headers onto the rebuilt task; if the JSON cannot be parsed the
            // error is only printed and loading continues.
            HeaderCodec.applyHeaders(task, headerjson);
            // Every loaded task gets state 3, whatever its stored finished flag says.
            task.setState(3);
            Log.i("DownloadHelper", "get task from db:" + task);
            downTaskList.add(task);
        }
        cursor.close();
        return downTaskList;
    }

    /**
     * 查询下载任务url
     */
    public boolean hasTaskWithUrl(String url) {
        // An empty or null url returns false without querying; otherwise any row with exactly this
        // url, finished or not, counts.
        if (!TextUtils.isEmpty(url)) {
            String selection = DownloadDbOpenHelper.DownloadTaskTable.COL_URL + "=?";
            String[] selectionArgs = {url};
            ArrayList<DownloadTask> tasks = queryTasks(selection, selectionArgs);
            if (tasks != null && !tasks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询下载任务id
     */
    public boolean hasTask(int contenttype, int videoId) {
        // Filters on the columns insertTask fills from the retry count and error code, with both
        // values passed as string arguments; for example hasTask(2, 7) selects rows where
        // contenttype=2 and videoid=7.
        String selection = DownloadDbOpenHelper.DownloadTaskTable.COL_CONTENT_TYPE + "=? and "
                + DownloadDbOpenHelper.DownloadTaskTable.COL_VIDEO_ID + "=?";
        String[] selectionArgs = {contenttype + "", videoId + ""};
        ArrayList<DownloadTask> tasks = queryTasks(selection, selectionArgs);
        if (tasks != null && !tasks.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first row the query yields for this url, and only if that task reports complete;
     * other rows with the same url are not checked, and an empty url or no match gives null.
     */
    public DownloadTask getFinishedTaskByUrl(String url) {
        DownloadTask result = null;
        if (!TextUtils.isEmpty(url)) {
            String selection = DownloadDbOpenHelper.DownloadTaskTable.COL_URL + "=?";
            String[] selectionArgs = {url};
            ArrayList<DownloadTask> list = queryTasks(selection, selectionArgs);
            if (list != null && !list.isEmpty()) {
                DownloadTask temp = list.get(0);
                if (temp.isComplete()) {
                    result = temp;
                }
            }
        }
        return result;
    }
}
