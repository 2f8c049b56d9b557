/*
 * Stores notification records in one SQLite table holding an auto-increment id plus five text
 * columns, with insert, update, delete, single-row lookup, full listing, count and clear
 * operations. Each public method opens the database through the helper, runs one statement and
 * closes it, so callers only need to construct the helper with a Context. onCreate builds the
 * table the first time a database is opened.
 */
package com.galteza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseVeri extends SQLiteOpenHelper {
	
	// Database Version
    private static final int DATABASE_VERSION = 1;
	
    // Database Name
    private static final String DATABASE_NAME = "bildirimler_database";
    
    // Notification table name
    private static final String TABLE_NAME = "bildirim_listesi";
    private static final String TEL_NUMARASI = "tel_numarasi";
    /**
     * Column names shared by onCreate, the ContentValues writers and the maps returned by the
     * readers, so one constant fixes both the schema column and the map key.
     */
    private static String BILDIRIM_ID = "id";
    private static String GELEN_MESAJ = "gelen_mesaj";
    private static String ARAMA_ZAMANI = "arama_zamani";
    private static String ARAMA_SURESI = "arama_suresi";
    private static String TEL_MESAJ = "tel_mesaj";
    /**
     * SQLiteOpenHelper calls onCreate lazily, on the first getWritableDatabase or
     * getReadableDatabase.
     */
    public DatabaseVeri(Context context){
    	super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
    
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the cursor positions that bildirimDetay reads: id is index 0 and the
        // five text columns are 1 to 5.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" 
        + BILDIRIM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
        + TEL_NUMARASI + " TEXT,"
        + GELEN_MESAJ + " TEXT,"
        + ARAMA_ZAMANI + " TEXT,"
        + ARAMA_SURESI + " TEXT,"
        + TEL_MESAJ + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }
    
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    public void bildirimSil(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string argument, and an id with no row deletes nothing.
        db.delete(TABLE_NAME, BILDIRIM_ID + " = ?",new String[] { String.valueOf(id) });
        db.close();
    }
    
    
    /**
     * Inserts one row and never supplies the id, which AUTOINCREMENT assigns; null arguments are
     * stored as SQL NULL.
     */
    public void bildirimEkle(String tel_numarasi,String gelen_mesaj,String arama_zamani,String arama_suresi,String tel_mesaj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TEL_NUMARASI, tel_numarasi); 
        values.put(GELEN_MESAJ, gelen_mesaj); 
        values.put(ARAMA_ZAMANI,arama_zamani); 
        values.put(ARAMA_SURESI,arama_suresi);
        values.put(TEL_MESAJ, tel_mesaj);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }
    
    /**
     * Returns the five text columns of the matching row keyed by column name, without the id, or
     * an empty map when no row matches.
     */
    public HashMap<String,String> bildirimDetay(int id){
        HashMap<String,String> bildirim = new HashMap<String,String>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE id=" + id ;
	    SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        cursor.moveToFirst();
        // On an empty result moveToFirst returns false, and this count check keeps getString from
        // reading a missing row.
        if(cursor.getCount()>0){
        	bildirim.put(TEL_NUMARASI, cursor.getString(1));
        	bildirim.put(GELEN_MESAJ,cursor.getString(2));
        	bildirim.put(ARAMA_ZAMANI,cursor.getString(3));
        	bildirim.put(ARAMA_SURESI,cursor.getString(4));
        	bildirim.put(TEL_MESAJ,cursor.getString(5));
        }
	cursor.close();
    db.close();
    return bildirim;
    }
    
    /**
     * Builds one map per row with every column, id included, keyed by column name; an empty table
     * gives an empty list.
     */
    public ArrayList<HashMap<String,String>> tumBildirimler(){
    	SQLiteDatabase db = this.getReadableDatabase();
    	String selectQuery = "SELECT * FROM " + TABLE_NAME;    	
    	Cursor cursor = db.rawQuery(selectQuery,null);
    	ArrayList<HashMap<String,String>> bildirimlist = new ArrayList<HashMap<String,String>>();
    	if(cursor.moveToFirst()){
    		do{
    			HashMap<String,String> map = new HashMap<String,String>();
    			for(int i = 0;i < cursor.getColumnCount();i++){
    				map.put(cursor.getColumnName(i),cursor.getString(i));
    			}
    			bildirimlist.add(map);
    		}while(cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return bildirimlist;
    }
    
    /**
     * Overwrites all five text columns of the row with the given id; a missing id updates nothing.
     */
    public void bildirimiDuzenle(String tel_numarasi,String gelen_mesaj,String arama_zamani,String arama_suresi,String tel_mesaj,int id){    	
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values =  new ContentValues();
    	 values.put(TEL_NUMARASI, tel_numarasi); 
         values.put(GELEN_MESAJ, gelen_mesaj); 
         values.put(ARAMA_ZAMANI,arama_zamani); 
         values.put(ARAMA_SURESI,arama_suresi); 
         values.put(TEL_MESAJ,tel_mesaj); 
         db.update(TABLE_NAME,values,BILDIRIM_ID + " = ?", new String[]{String.valueOf(id)});
    }
    
    public int getRowCount() {
    	String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;            
    }
    
    /**
     * A null where clause deletes every row, yet AUTOINCREMENT keeps later ids above the removed
     * ones.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);        
        db.close();
    }
}
