/*
 * OrmLite open helper kept as a lazily created singleton, so every caller shares one helper.
 * onCreate creates a table for each class in TABLES. onUpgrade drops them all and recreates them,
 * which throws away every stored row whenever DATABASE_VERSION rises. The DAO getters return
 * RuntimeExceptionDao wrappers, so SQL failures surface as unchecked exceptions.
 */
package fr.galdaRa.helper;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.galdaRa.App;
import fr.galdaRa.model.Message;
import fr.galdaRa.model.StatsUser;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.UploadInfos;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserInfo;

import java.sql.SQLException;

/**
 * The app's local database, one instance on the application context.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String		DATABASE_NAME		= "galdara.db";
	private static final int		DATABASE_VERSION	= 1;
	/**
	 * Adding a model class to the database needs an entry here, because onCreate and onUpgrade
	 * both walk this array.
	 */
	private static final Class<?>[]	TABLES				= { User.class, UserInfo.class, StatsUser.class,
			Message.class, UploadInfos.class, Upload.class };

	private static DatabaseHelper	instance;

	private DatabaseHelper() {
		super(App.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads calling it first cannot build two helpers; App.getContext must
	 * already return a context at that point.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> c : TABLES) {
				TableUtils.createTable(connectionSource, c);
			}
		} catch (SQLException e) {
			// A failed create is rethrown unchecked because onCreate cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> c : TABLES) {
				// true ignores errors for tables that do not exist, so a table added in a new
				// version does not stop the upgrade.
				TableUtils.dropTable(connectionSource, c, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public RuntimeExceptionDao<User, Integer> getUserDao() {
		return getRuntimeExceptionDao(User.class);
	}

	public RuntimeExceptionDao<UserInfo, Integer> getUserInfoDao() {
		return getRuntimeExceptionDao(UserInfo.class);
	}

	public RuntimeExceptionDao<StatsUser, Integer> getStatsUserDao() {
		return getRuntimeExceptionDao(StatsUser.class);
	}

	public RuntimeExceptionDao<Message, Integer> getMessageDao() {
		return getRuntimeExceptionDao(Message.class);
	}

	public RuntimeExceptionDao<Upload, Integer> getUploadDao() {
		return getRuntimeExceptionDao(Upload.class);
	}
}
