/*
 * Singleton access to the vocabulary SQLite database in the directory from AppUtils.getDbDir.
 * getDatabase opens grevoc_v2 read-write on first use, or after the cached handle was closed, and
 * caches it. The flag and remember updates write through that cached handle, so getDatabase must
 * run first. Otherwise they hit a null handle, and the exception is printed. openDatabase opens
 * any named file separately and does not cache it.
 */
package app.vocab;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class VocabDatabase {

    private static final VocabDatabase instance;
    SQLiteDatabase database = null;
    private VocabDatabase() {}
    public static VocabDatabase getInstance(){
        return instance;
    }
    static{
        instance = new VocabDatabase();
    }


	/**
	 * If opening fails, the error is printed and the previous handle, possibly null or closed, is
	 * returned, so callers must check it.
	 */
	public synchronized SQLiteDatabase getDatabase(Context context) {
		try{
			if(database == null){
				database = SQLiteDatabase.openDatabase(AppUtils.getDbDir(context).toString()+"/grevoc_v2", null, SQLiteDatabase.OPEN_READWRITE);
			}
			else if(!database.isOpen()){
				database = SQLiteDatabase.openDatabase(AppUtils.getDbDir(context).toString()+"/grevoc_v2", null, SQLiteDatabase.OPEN_READWRITE);
			}
		}catch(Exception exx){
			exx.printStackTrace();
		}
		return database;
	}

	public synchronized SQLiteDatabase openDatabase(Context context,String dbName) {
		SQLiteDatabase db = null;
		try{
			db = SQLiteDatabase.openDatabase(AppUtils.getDbDir(context).toString()+"/"+dbName, null, SQLiteDatabase.OPEN_READWRITE);
		}catch(Exception exx){
			exx.printStackTrace();
		}
		return db;
	}

	public void resetFlags() {
		try {
			ContentValues values = new ContentValues();
			values.put("flag", 0);
			// Clears every set flag in the vocabulary table in a single update.
			database.update("vocabulary", values, "flag = 1", null);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void setFlag(int vocabId, boolean isFlag) {
		try {
			ContentValues values = new ContentValues();
			values.put("flag", (isFlag) ? 1 : 0);
			// The id is joined into the where clause; updateFlag instead binds it as an argument
			// and accepts any table name.
			database.update("vocabulary", values, "_id = " + vocabId, null);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void updateFlag(String tableName, int value, int id) {

		try {
			ContentValues values = new ContentValues();
			values.put("flag", value);
			database.update(tableName, values, " _id = ? ", new String[] {""+id});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void setRemember(int vocabId, boolean isRemember) {
		try {
			ContentValues values = new ContentValues();
			values.put("isremember", (isRemember) ? 1 : 0);
			database.update("vocabulary", values, "_id = " + vocabId, null);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
