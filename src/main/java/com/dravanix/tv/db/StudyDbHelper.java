/*
 * Defines and opens study.db through SQLiteOpenHelper. A fresh file gets eight tables from the
 * create methods and then fixed seed rows for class, book_type and learningplan, all inside
 * onCreate. An existing file at an older version goes through onUpgrade instead, which only adds
 * the typeID and modID columns to book; the fresh book schema already has both. getInstance hands
 * out one shared helper, so callers that use it share the same cached database object.
 */
package com.dravanix.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StudyDbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files with their stored
	 * version, while new installs run only onCreate at this version.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final char[] keyChars={'9','1','2','5','8','9','7','6','4','5','5','5','5','5','5','5','0','a','b','c','d','e','f'};
	public static String numericKey = "204046330839890";
	public static String defaultFlag = "0";
	public static String appTag = "mingDianKK";
	public static String encodedText = "%E8%94%B5%E9%AD%ED";
    /**
     * Lazily built single helper; it keeps the Context passed to the first getInstance call.
     */
    private static StudyDbHelper instance=null;
	public StudyDbHelper(Context context) {
		super(context, "study.db", null, DATABASE_VERSION);
	}
	/**
	 * Every call after the first returns the same helper and ignores its context argument, so the
	 * provider and the accessor share one helper and its cached database.
	 */
	public static StudyDbHelper getInstance(Context context){
		if(instance==null){
			instance=new StudyDbHelper(context);
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		createUserInfoTable(db);
		createDownloadTable(db);
		createSystemCfgTable(db);
		createLearningPlanTable(db);
		createClassTable(db);
		createBookTable(db);
		createBookTypeTable(db);
		createStudyHistoryTable(db);
		insertClassRows(db);
		insertBookTypeRows(db);
		insertLearningPlanRows(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("ZHStudyProvider", "Upgrading study database from version " + oldVersion
				+ " to " + newVersion);
		// The oldVersion==2 test stops a 3-to-4 upgrade from adding typeID a second time, which
		// SQLite rejects as a duplicate column name.
		if((newVersion == 3) || (newVersion==4&&oldVersion==2)){
			db.execSQL("alter table "+"book" +
					" add column "+"typeID" +" integer DEFAULT (-1) " );
		}
		// DEFAULT (-1) fills every existing book row with -1, the same default the fresh schema
		// gives modID.
		if(newVersion == 4){
			db.execSQL("alter table "+"book" +
					" add column "+"modID" +" integer DEFAULT (-1) " );
		}

	}
	
	/**
	 * Holds user profile text plus an integer class value; its five non-id columns are the ones
	 * StudyProvider lists in userInfoColumns.
	 */
	private void createUserInfoTable(SQLiteDatabase db){
		db.execSQL(
				"CREATE TABLE "+"userinfo"+" ("+
       	        "_id"       +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"name"+" TEXT"              +", "+
				"class"  +" INTEGER"         +","+
				"school"    +" TEXT"          +","+
				"mail"   +" TEXT"              +","+
        	    "pw"  +" TEXT"                 +");"
        );
	}
	//下载表
	private void createDownloadTable(SQLiteDatabase db){
		// title is UNIQUE ON CONFLICT REPLACE, so inserting a row whose title already exists
		// deletes the old row and stores the new one under a new _id instead of failing.
		// completeposite has no declared type, so SQLite keeps each value in the type it arrives
		// with.
		db.execSQL(
				"CREATE TABLE "+"download"+" ("+
		       	 "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		       	 "title" +" TEXT UNIQUE ON CONFLICT REPLACE,"+
		       	 "url"+" TEXT,"+
	             "posite"+ " INTEGER "+","+
	             "completeposite"+" ,"+
	             "size"  +" INTEGER DEFAULT (0)"+","+
	             "isenabled"+" INTEGER DEFAULT (0)"+","+
	             "isfinished"+ " INTEGER DEFAULT (0)"+","+
	             "isupdata" + " INTEGER DEFAULT (0)" +");"
		);
	}
	//软件配置表
	private void createSystemCfgTable(SQLiteDatabase db){
		// mac is UNIQUE ON CONFLICT REPLACE, so the table holds at most one row per mac value and
		// a repeat insert replaces that row.
		db.execSQL(
				"CREATE TABLE "+"systemcfg"+" ("+
		       	 "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		       	 "mac" +" TEXT UNIQUE ON CONFLICT REPLACE,"+
		       	 "ip"+" TEXT,"+
	             "enabletime"+ " INTEGER"+","+
	             "studytime"+" INTEGER,"+
	             "resettime"  +" INTEGER" + ");"
	);
	}
	//学习计划表
	private void createLearningPlanTable(SQLiteDatabase db){
		// week is UNIQUE ON CONFLICT REPLACE, so inserting an existing week value replaces that
		// row; alreadylearn starts at 0 when it is not given, as in the seed rows.
		db.execSQL(
				"CREATE TABLE "+"learningplan"+" ("+
		               "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		               "week" +" TEXT UNIQUE ON CONFLICT REPLACE,"+
		               "time"+" TEXT,"+
		               "name"+" TEXT, "+
		               "alreadylearn"+ " INTEGER DEFAULT (0)"+");"
		);
	}
	//班级种类表
	private void createClassTable(SQLiteDatabase db){
		// type is INTEGER PRIMARY KEY, so it is the rowid itself and each class code (0 to 4 in
		// the seed) appears only once.
		db.execSQL(
				"CREATE TABLE "+"class" +" ("+
		         "type"+" INTEGER PRIMARY KEY,"+
		               "name"+" TEXT "+");"
		);
	}
	//图书
	private void createBookTable(SQLiteDatabase db){
		// Fresh databases get typeID and modID here with the same -1 defaults onUpgrade adds, so
		// new and upgraded files end with matching book columns; has_sound and is_auto default to
		// 1, while isdownload, isupdata and openmethod default to 0.
		db.execSQL(
				"CREATE TABLE "+"book"+" ("+
	        	"_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
	        	"name"+" TEXT ,"+
	        	"path"+" TEXT ,"+
	            "isdownload"+" INTEGER DEFAULT (0),"+
	            "type"+" TEXT , "+
	            "subtype"+" TEXT , "+
	            "class"+" INTEGER , "+
	            "time"+" TEXT ,"+
	            "size"+" INTEGER ,"+
	            "has_sound"+" INTEGER DEFAULT (1),"+
	            "is_auto"+" INTEGER DEFAULT (1),"+
	            "language_id"+" INTEGER ,"+
	             "isupdata" + " INTEGER DEFAULT (0)," +
	             "openmethod" + " INTEGER DEFAULT (0),"+
	            "typeID" + " INTEGER DEFAULT (-1)," +
	            "modID" + " INTEGER DEFAULT (-1)" +");"
		);
	     // The composite index on (name, class) serves lookups that filter by name, or by name and
	     // class together.
	     db.execSQL("CREATE INDEX bookinfoIndex1 ON "+
	    		 "book"+ " ("+"name"+","+"class" +");"
		);
	}
    
    //图书子类型
	private void createBookTypeTable(SQLiteDatabase db){
		// Stores categories as a tree: sub_index identifies an entry, and main_index holds its
		// parent's sub_index, with -1 marking a top-level entry.
		db.execSQL(
				"CREATE TABLE "+"book_type"+" ("+
		               "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		               "sub_index" +" INTEGER ,"+
		               "main_index"+" INTEGER ,"+
		               "name"+" TEXT "+");"
		);	
	}
	
	//学习历史
	private void createStudyHistoryTable(SQLiteDatabase db){
		// Each row holds date, time and name text with an integer count; there are no constraints,
		// so repeated inserts add new rows.
		db.execSQL(
				"CREATE TABLE "+"studyhistory"+" ("+
		               "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		               "date" +" TEXT ,"+
		               "time"+" TEXT ,"+
		               "name"+" TEXT ,"+
		               "count"+" INTEGER"+");"
		);
	}
	
	//初始化班级种类
	private void insertClassRows(SQLiteDatabase db){
		// Writes five rows, type 0 to 4, with no column list, so the values go to type and then
		// name in table order; the quoted '0' is stored as integer 0 because type is the rowid.
		String TABLE_CLASS ="class";
		db.execSQL("INSERT INTO "+TABLE_CLASS+" VALUES ('0', '托班');");
       db.execSQL("INSERT INTO "+TABLE_CLASS+" VALUES ('1', '小班');");
       db.execSQL("INSERT INTO "+TABLE_CLASS+" VALUES ('2', '中班');");
       db.execSQL("INSERT INTO "+TABLE_CLASS+" VALUES ('3', '大班');");
       db.execSQL("INSERT INTO "+TABLE_CLASS+" VALUES ('4', '大大班');");
	}
	
    //图书子类别  
	private void insertBookTypeRows(SQLiteDatabase db){
		// Seeds 21 entries with sub_index 0 to 20: entries 0 and 6 to 20 are top level (main_index
		// -1), and 1 to 5 are children of entry 0. On a fresh table AUTOINCREMENT assigns _id 1 to
		// 21 in insert order, so _id equals sub_index plus one; for example, sub_index 6 gets _id
		// 7. Nothing makes sub_index unique, so running this again would duplicate every row.
		String TABLE_BOOKTYPE ="book_type";
		//启蒙认知
		db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('0','-1', '启蒙认知');");
		//启蒙认知之子系列
		db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('1','0', '动物世界');");
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('2','0', '植物王国');");
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('3','0', '天文地理');");
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('4','0', '军事武器');");
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('5','0', '更多认知');");
	    //艺术乐园
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('6','-1', '艺术乐园');");
	   
	    //益智游戏
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('7','-1', '益智游戏');");
	   
	    //趣味语文
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('8','-1', '趣味语文');");
	   
	    //阶梯数学
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('9','-1', '阶梯数学');");
	   
	    //快乐英语
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('10','-1', '快乐英语');");
	  //快乐单词
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('11','-1', '快乐单词');");
	    
	    //国学经典
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('12','-1', '国学经典');");   
	    //经典儿歌
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('13','-1', '经典儿歌');");
	  
	    //睡前故事
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('14','-1', '睡前故事');");
	    //成语故事
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('15','-1', '成语故事');");
	    //寓言故事
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('16','-1', '寓言故事');");
	    //情商故事
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('17','-1', '情商故事');");
	    //逆商故事
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('18','-1', '逆商故事');");
	    //习惯培养
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('19','-1', '习惯培养');");
	    //安全常识
	    db.execSQL("INSERT INTO "+TABLE_BOOKTYPE+"(sub_index,main_index,name) VALUES ('20','-1', '安全常识');");
	}
	
	//初始化学习计划
	private void insertLearningPlanRows(SQLiteDatabase db){
		  // Seeds 42 rows, week 0 to 41, in six blocks of seven, and each block shares one time
		  // range, so a row's block is week / 7. For example, week 16 gives 2, the third block,
		  // 12:00~14:00. name starts empty.
		  String TABLE_LEARNINGPLAN ="learningplan";
		 //初始化学习计划
    	db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('0', '07:00~08:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('1', '07:00~08:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('2', '07:00~08:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('3', '07:00~08:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('4', '07:00~08:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('5', '07:00~08:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('6', '07:00~08:00','');");
        
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('7', '08:00~12:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('8', '08:00~12:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('9', '08:00~12:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('10', '08:00~12:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('11', '08:00~12:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('12', '08:00~12:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('13', '08:00~12:00','');");
        
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('14', '12:00~14:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('15', '12:00~14:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('16', '12:00~14:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('17', '12:00~14:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('18', '12:00~14:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('19', '12:00~14:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('20', '12:00~14:00','');");
        
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('21', '14:00~18:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('22', '14:00~18:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('23', '14:00~18:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('24', '14:00~18:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('25', '14:00~18:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('26', '14:00~18:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('27', '14:00~18:00','');");
        
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('28', '18:00~20:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('29', '18:00~20:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('30', '18:00~20:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('31', '18:00~20:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('32', '18:00~20:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('33', '18:00~20:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('34', '18:00~20:00','');");
        
        // Last block, weeks 35 to 41, all at 20:00~22:00. Because week is unique with REPLACE,
        // running these inserts again would replace the rows rather than add new ones, which
        // resets alreadylearn to 0.
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('35', '20:00~22:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('36', '20:00~22:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('37', '20:00~22:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('38', '20:00~22:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('39', '20:00~22:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('40', '20:00~22:00','');");
        db.execSQL("INSERT INTO "+TABLE_LEARNINGPLAN+"(week,time,name) VALUES ('41', '20:00~22:00','');");
           
	}
}
