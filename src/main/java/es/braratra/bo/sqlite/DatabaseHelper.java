package es.braratra.bo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import es.braratra.bo.GenericBO;
import es.braratra.bo.properties.Properties;
import es.braratra.util.preferences.UtilPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase que gestiona la base de datos, generando las clases necesarias a
 * traves de las implementaciones de ORMLite.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * The copy and the existence check both build /data/data/<package>/databases/<name> from these
	 * parts, so they must stay in step.
	 */
	private static String DB_PATH_PREFIX = "/data/data/";
	private static String DB_PATH_SUFFIX = "/databases/";

	/**
	 * Used when no version is passed. Raising it makes the open helper call onUpgrade for files
	 * that already exist.
	 */
	private static final int DATABASE_VERSION = 2;

	private Context context;

	private IActionDDBB iActionDDBB;

	/**
	 * Constructor para la clase DatabaseHelper
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		this(context, null, null, null);
	}

	public DatabaseHelper(Context context, IActionDDBB action) {
		this(context, null, null, action);
	}

	public DatabaseHelper(Context context, String ddbbName) {
		this(context, ddbbName, null, null);
	}

	public DatabaseHelper(Context context, String ddbbName, IActionDDBB action) {
		this(context, ddbbName, null, action);
	}

	public DatabaseHelper(Context context, int databaseVersion) {
		this(context, null, databaseVersion, null);
	}

	public DatabaseHelper(Context context, int databaseVersion,
			IActionDDBB action) {
		this(context, null, databaseVersion, action);
	}

	public DatabaseHelper(Context context, String ddbbName,
			Integer databaseVersion, IActionDDBB action) {
		// db name == ddbbName (o el guardado), cursor factory null, db version
		// por defecto DATABASE_VERSION
		super(context, ddbbName == null ? getDDBBName(context) : ddbbName,
				null, databaseVersion == null ? DATABASE_VERSION
						: databaseVersion);
		this.context = context;
		this.iActionDDBB = action;

		// Only an explicit name is saved, so a later helper built without a name reopens the same
		// file through getDDBBName.
		if (ddbbName != null) {
			UtilPreferences.setPreferences(context, Properties.KEY_DATABASE_NAME,
					ddbbName);
		}

		// After the save above, this reads back the same name that was passed to super.
		initialize(context, getDDBBName(context));
	}

	/**
	 * Obtiene el nombre de la base de datos.
	 * 
	 * @param context
	 * @return
	 */
	public static String getDDBBName(Context context) {
		String ddbbName = (String) UtilPreferences.getPreferences(context,
				Properties.KEY_DATABASE_NAME, String.class);

		// A null or empty stored name falls back to the default bundled file name.
		if (ddbbName == null || "".equalsIgnoreCase(ddbbName)) {
			ddbbName = Properties.CONFIG_NAME_DATABASE;
		}

		return ddbbName;
	}

	/**
	 * Inicializa la base de datos
	 * 
	 * @param context
	 * @param database
	 */
	private void initialize(Context context, String database) {
		this.getAllClass();
		// The asset is copied only when no file exists yet, so an existing database is never
		// overwritten here.
		boolean existDDBB = this.checkDatabase(context, database);
		if (!existDDBB) {
			try {
				this.copyDataBase(context, database);
			} catch (IOException e) {
				// A missing asset is only logged, and construction carries on without the copied
				// file.
				Log.e("Base de datos", "Database " + database
						+ " does not exists and there is no Original Version in Asset dir");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android
	 * .database.sqlite.SQLiteDatabase,
	 * com.j256.ormlite.support.ConnectionSource, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Upgrades are handed to the action. Without one, nothing is migrated here.
		if (this.iActionDDBB != null) {
			this.iActionDDBB.onUpgrade(newVersion);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#close()
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * Copia la base de datos original de assets a data.
	 * 
	 * @param ddbbName
	 * @throws IOException
	 */
	private void copyDataBase(String ddbbName) throws IOException {
		this.copyDataBase(this.context, ddbbName);
	}

	/**
	 * Copia la base de datos original de assets a data.
	 * 
	 * @param ddbbName
	 * @throws IOException
	 */
	public void copyDataBase(Context context, String ddbbName)
			throws IOException {
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(ddbbName);

		// Path to the just created empty db

		String DB_PATH = this.getDatabasePath(context, ddbbName);
		// mkdir creates only the last directory level, not any missing parents.
		File dir = new File(DB_PATH_PREFIX + context.getPackageName()
				+ DB_PATH_SUFFIX);
		if (!dir.exists()) {
			dir.mkdir();
		}

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(DB_PATH);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Comprueba si la bbdd ya existe en el /data
	 * 
	 * @param ddbbName
	 * @return
	 */
	public boolean checkDatabase(String ddbbName) {
		return this.checkDatabase(this.context, ddbbName);
	}

	/**
	 * Comprueba si la bbdd ya existe en el /data
	 * 
	 * @param ddbbName
	 * @return
	 */
	public boolean checkDatabase(Context context, String ddbbName) {
		String DBName = this.getDatabasePath(context, ddbbName);

		File f = new File(DBName);

		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Obtiene la ruta de la bbdd.
	 * 
	 * @param ddbbName
	 * @return
	 */
	private String getDatabasePath(String ddbbName) {
		return getDatabasePath(this.context, ddbbName);
	}

	/**
	 * Obtiene la ruta de la bbdd.
	 * 
	 * @param ddbbName
	 * @return
	 */
	private String getDatabasePath(Context context, String ddbbName) {
		return DB_PATH_PREFIX + context.getPackageName() + DB_PATH_SUFFIX
				+ ddbbName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android
	 * .database.sqlite.SQLiteDatabase,
	 * com.j256.ormlite.support.ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// No tables are created here. The call only prints the nested subclasses of GenericBO.
		this.getAllClass();
	}

	/**
	 * Obtiene las clases que heredan de {@link GenericBO}.
	 */
	public void getAllClass() {
		// Lists only classes declared inside GenericBO whose direct superclass is GenericBO.
		for (Class<?> clazz : GenericBO.class.getDeclaredClasses()) {
			if (clazz.getSuperclass().equals(GenericBO.class)) {
				System.out.println("Sub inner class: " + clazz.getName());

			}
		}
	}

	/**
	 * Borra el fichero de BBDD.
	 */
	@SuppressWarnings("deprecation")
	public void deleteDDBBFile() {
		// The name is read from preferences when this is called, not from the name this helper
		// opened.
		this.context.deleteDatabase(DatabaseHelper.getDDBBName(this.context));
	}
}
