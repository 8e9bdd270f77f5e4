/*
 * Creates and upgrades the app's SQLite database, hongyan.db, now at version 12, and hands out one
 * shared helper. On a fresh install, onCreate builds every current table in one transaction.
 * onUpgrade runs numbered migration steps in order, where step n takes the schema from version n
 * to n+1, so a user coming from any older version passes through each later step. The public
 * static table names are used by the managers and the provider. Both onCreate and the migrations
 * reuse the create statements, so a column added to a statement reaches both new and upgraded
 * installs only if some step recreates that table.
 */
package com.zenvidor.hongyan.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BeautyDbHelper extends SQLiteOpenHelper{

	private static volatile BeautyDbHelper instance;

	/**
	 * The list in onUpgrade must hold exactly DATABASE_VERSION - 1 steps. Raising this to 13
	 * without adding a twelfth step makes steps.get(11) throw during the upgrade.
	 */
	private static final int DATABASE_VERSION = 12;
	
	public BeautyDbHelper(Context context) {
			super(context, "hongyan.db", null,DATABASE_VERSION);
	}
	
	/**
	 * Each step is given the old and new versions, but none of the steps here reads them. The
	 * loop's index alone chooses which steps run.
	 */
	private interface MigrationStep {
		void migrate(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	
	public static String endChargingTable = "end_charging_time";
	/**
	 * Used only to drop this table in migrationStep2. No statement creates it.
	 */
	public static String userSendCountTable = "user_send_count";
	public static String reportVisitTable = "report_visit";
	public static String userReceiveCountTable = "user_receive_count";
	public static String youpiaoInfoTable = "youpiao_info";
	public static String huiheCountTable = "huihe_count";
	public static String sayHelloGirlTable = "say_hello_girl";
	public static String showNotificationViewTable = "show_notification_view";
	public static String enterBeautyTable = "enter_beauty";
	public static String userClickTable = "user_click"; //用户点击记录
	public static String callInvitationTable = "call_invitation";	//邀请通话表
	public static String messageRecordTable = "message_record";		//信件记录表
	public static String warnTipsTable = "warn_tips";		//警告提醒记录表
	// The names the managers use for the tables above.
	public static final String COUNT_TABLE = huiheCountTable;
	public static final String PROFILE_TABLE = youpiaoInfoTable;
	public static final String ENTRY_BEAUTY_TABLE = enterBeautyTable;
	public static final String USER_CLICK_TABLE = userClickTable;
	public static final String TABLE_BEAUTY = showNotificationViewTable;
	public static final String TABLE_NAME = sayHelloGirlTable;
	
	
	public static String createReportVisitSql = "CREATE TABLE " + reportVisitTable +
			"(id INTEGER PRIMARY KEY ,userid TEXT,reporttime TEXT);";
	
	/**
	 * MessageCountContract points HYProvider at this table.
	 */
	public static String userMessageCountTable = "user_message_count";
	
	
	private static String createEndChargingTimeSql = "CREATE TABLE " + endChargingTable +
			"(id INTEGER PRIMARY KEY ,recondid TEXT,thirdid TEXT,beautyid TEXT,uid TEXT," +
			"thirdstart TEXT,nowclient TEXT,status TEXT,type TEXT);";
	
	private static String createUserMessageCountSql = "CREATE TABLE " + userMessageCountTable +
			"(id INTEGER PRIMARY KEY ,day_start TEXT, uid TEXT ,beauty_uid TEXT, user_text_count TEXT, user_voice_count TEXT, user_pic_count TEXT);";

	private static String createHuiheCountSql = "CREATE TABLE " + huiheCountTable +
			"(id INTEGER PRIMARY KEY ,uid TEXT ,beauty_uid TEXT, send_count INTEGER, receive_count INTEGER, huihe_count INTEGER);";

	/**
	 * The only statement with IF NOT EXISTS, so running it again in a migration does not fail when
	 * the table is already there.
	 */
	private static final String createSayHelloGirlSql = "CREATE TABLE IF NOT EXISTS " + sayHelloGirlTable + "(_id INTEGER PRIMARY KEY autoincrement, uid TEXT, beauty_uid TEXT);";

	private static String createYoupiaoInfoSql = "CREATE TABLE " + youpiaoInfoTable +
			"(id INTEGER PRIMARY KEY ,uid TEXT ,beauty_id TEXT, count INTEGER, charge INTEGER, time TEXT);";

	private static String createShowNotificationViewSql = "CREATE TABLE " + showNotificationViewTable +
			"(id INTEGER PRIMARY KEY ,uid TEXT ,beauty_id TEXT);";

	/**
	 * Each row gets the local time at insert, and isUpload starts at 0 unless the caller sets it.
	 */
	private static String createEnterBeautySql = "CREATE TABLE " + enterBeautyTable +
			"(id INTEGER PRIMARY KEY ,timestamp TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')),uid TEXT ,beauty_id TEXT,isUpload INTEGER DEFAULT 0);";

	private static String createUserClickSql = "CREATE TABLE " + userClickTable +
			"(id INTEGER PRIMARY KEY ,uid TEXT , beauty_id TEXT, click1 INTEGER, click2 INTEGER, click3 INTEGER, buyVip INTEGER,buyYoupiao INTEGER, timestamp TEXT, click_noyoupiao INTEGER, click_novip INTEGER);";

	/**
	 * No primary key or unique constraint, so the same invite_id can be stored more than once.
	 */
	private static String createCallInvitationSql = "CREATE TABLE " + callInvitationTable + "(invite_id TEXT);";

	public static String callInfoTable = "call_info";
	public static final String CALL_INFO_TABLE = callInfoTable;
	private static String createCallInfoSql = "CREATE TABLE " + callInfoTable + "(id INTEGER PRIMARY KEY ,uid TEXT,start_time TEXT ,channel_id TEXT, duration TEXT, " +
			"channel_time TEXT,result TEXT,total_minutes TEXT" +
			");";
	/**
	 * No key, so one user and beauty pair can have several rows. CallRecordManager.replaceRecord
	 * deletes before it inserts for this reason.
	 */
	private static String createMessageRecordSql = "CREATE TABLE " + messageRecordTable + "(user_id TEXT,beauty_id TEXT,message_type INTEGER,type INTEGER);";

	private static String createWarnTipsSql = "CREATE TABLE " + warnTipsTable + "(user_id TEXT,beauty_id TEXT,show INTEGER);";

	/**
	 * The first caller's context builds the helper. Later calls get that same instance, and their
	 * context is ignored.
	 */
	public static BeautyDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (BeautyDbHelper.class) {
				if (instance == null) {
					instance = new BeautyDbHelper(context);
				}
			}
		}
		return instance;
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates all twelve tables as one unit. setTransactionSuccessful must come before
		// endTransaction, or the tables are rolled back.
		db.beginTransaction();
		db.execSQL(createUserMessageCountSql);
		db.execSQL(createReportVisitSql);
		db.execSQL(createHuiheCountSql);
		db.execSQL(createCallInfoSql);
		db.execSQL(createSayHelloGirlSql);
		db.execSQL(createYoupiaoInfoSql);
		db.execSQL(createShowNotificationViewSql);
		db.execSQL(createEnterBeautySql);
		db.execSQL(createUserClickSql);
		db.execSQL(createCallInvitationSql);
		db.execSQL(createMessageRecordSql);
		db.execSQL(createWarnTipsSql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<MigrationStep> steps = new ArrayList<>();
		// 版本升级需要迁移的数据库步骤
		steps.add(migrationStep1);
		steps.add(migrationStep2);
		steps.add(migrationStep3);
		steps.add(migrationStep4);
		steps.add(migrationStep5);
		steps.add(migrationStep6);
		steps.add(migrationStep7);
		steps.add(migrationStep8);
		steps.add(migrationStep9);
		steps.add(migrationStep10);
		steps.add(migrationStep11);

		// All chosen steps commit together, so an upgrade leaves no half-migrated schema behind
		// once setTransactionSuccessful is reached.
		db.beginTransaction();
		// 根据当前版本和最新版本决定迁移的步骤
		for (int i = oldVersion - 1; i < newVersion - 1; i++) {
			steps.get(i).migrate(db, oldVersion, newVersion);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private MigrationStep migrationStep1 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// From version 1 to 2: adds the report visit and message count tables.
			db.execSQL(createReportVisitSql);
			db.execSQL(createUserMessageCountSql);
		}
	};

	private MigrationStep migrationStep2 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(" DROP TABLE IF EXISTS " + userSendCountTable);
			db.execSQL(createHuiheCountSql);
		}
	};

	private MigrationStep migrationStep3 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping and recreating call_info throws away every stored call record.
			db.execSQL(" DROP TABLE IF EXISTS " + callInfoTable);
			db.execSQL(createCallInfoSql);
		}
	};

	private MigrationStep migrationStep4 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(createSayHelloGirlSql);
			// Adds the say hello table, and resets youpiao_info to its current columns, losing its
			// rows.
			db.execSQL(" DROP TABLE IF EXISTS " + youpiaoInfoTable);
			db.execSQL(createYoupiaoInfoSql);
		}
	};

	private MigrationStep migrationStep5 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Adds three tables that databases older than version 6 do not have.
			db.execSQL(createEnterBeautySql);
			db.execSQL(createUserClickSql);
			db.execSQL(createShowNotificationViewSql);
		}
	};

	private MigrationStep migrationStep6 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Rebuilds user_click with its current column set, discarding existing rows.
			db.execSQL(" DROP TABLE IF EXISTS " + userClickTable);
			db.execSQL(createUserClickSql);
		}
	};

	private MigrationStep migrationStep7 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(" DROP TABLE IF EXISTS " + callInvitationTable);
			db.execSQL(createCallInvitationSql);
		}
	};

	private MigrationStep migrationStep8 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(" DROP TABLE IF EXISTS " + callInfoTable);
			db.execSQL(createCallInfoSql);
		}
	};

	private MigrationStep migrationStep9 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Replaces message_record with an empty table.
			db.execSQL(" DROP TABLE IF EXISTS " + messageRecordTable);
			db.execSQL(createMessageRecordSql);
			// migrationStep8 已用带 uid 的语句重建 call_info，此时不能再加一次
			Cursor columns = db.rawQuery("SELECT * FROM " + callInfoTable + " LIMIT 0", null);
			boolean hasUid = columns.getColumnIndex("uid") >= 0;
			columns.close();
			if (!hasUid)
				db.execSQL(" ALTER TABLE " + callInfoTable+" ADD uid varchar");
		}
	};

	private MigrationStep migrationStep10 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Rebuilds say_hello_girl so that old databases get the autoincrement _id column.
			db.execSQL(" DROP TABLE IF EXISTS " + sayHelloGirlTable);
			db.execSQL(createSayHelloGirlSql);
		}
	};

	private MigrationStep migrationStep11 = new MigrationStep() {

		@Override
		public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Gives warn_tips, the table ShowRecordManager uses, a fresh empty table.
			db.execSQL(" DROP TABLE IF EXISTS " + warnTipsTable);
			db.execSQL(createWarnTipsSql);
		}
	};

}
