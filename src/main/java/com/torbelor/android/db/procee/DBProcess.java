package com.torbelor.android.db.procee;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbelor.android.db.img.ImageUrlProcess;
import com.torbelor.android.db.message.MessageProcess;
import com.torbelor.android.db.time.TimeProcess;
import com.torbelor.android.db.user.UserProcess;

/**
 * The app's SQLite database (one helper for all tables) and the factory of the time DAO.
 */
public class DBProcess extends SQLiteOpenHelper {

	private static final String DB_NAME = "sxes.db";
	private static final int DB_VERSION = 1;

	private static DBProcess helper;
	private final Context appContext;

	private DBProcess(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	/** The database of the context's application (opened once per application). */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		if (helper == null || helper.appContext != app) {
			helper = new DBProcess(app);
		}
		return helper.getWritableDatabase();
	}

	public static TimeProcess getTimeProcess(Context context) {
		return new TimeProcess(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(new UserProcess(null).createSql());
		db.execSQL(new MessageProcess(null).createSql());
		db.execSQL(new TimeProcess(null).createSql());
		db.execSQL(new ImageUrlProcess(null).createSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
