/*
 * Sets up the app's local SQLite database file with seven tables whose column names match the keys
 * used by the models' toValues methods. On first open, onCreate drops any of those tables that
 * exist and then creates all seven. Whenever the stored version differs from DB_VERSION, onUpgrade
 * drops every table and calls onCreate again, so any change of version discards all stored rows.
 * Links between tables, such as id_place or id_game, are plain INTEGER columns with no foreign key
 * constraint.
 */
package mn.muushig.muushig.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file that SQLiteOpenHelper opens or creates in the app's database
     * directory.
     */
    public static final String DB_FILE_NAME = "muushig.db";
    /**
     * Changing this number makes the next open run onUpgrade, which wipes every table.
     */
    public static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        // The null argument selects the default cursor factory; the file is only opened once
        // getReadableDatabase or getWritableDatabase is called.
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets this method rebuild the schema when onUpgrade calls it on a database
        // whose tables still exist.
        db.execSQL("DROP TABLE IF EXISTS place");
        db.execSQL("DROP TABLE IF EXISTS game");
        db.execSQL("DROP TABLE IF EXISTS level");
        db.execSQL("DROP TABLE IF EXISTS player");
        db.execSQL("DROP TABLE IF EXISTS article");
        db.execSQL("DROP TABLE IF EXISTS files");
        db.execSQL("DROP TABLE IF EXISTS video");
        db.execSQL("CREATE TABLE place(id_place INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "date TEXT" +
                ");");

        // id_place refers to a place row by value only; deleting a place leaves its games in
        // place.
        db.execSQL("CREATE TABLE game(id_game INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_place INTEGER," +
                "title TEXT," +
                "start_point INTEGER," +
                "ochkov INTEGER," +
                "boolt INTEGER," +
                "is_boolt INTEGER," +
                "winner_id INTEGER," +
                "is_end INTEGER" +
                ");");
        // The five point columns hold the values of Level.point1 to point5, and id_game names the
        // owning game.
        db.execSQL("CREATE TABLE level(id_level INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_game INTEGER," +
                "order_number INTEGER," +
                "title TEXT," +
                "point1 INTEGER," +
                "point2 INTEGER," +
                "point3 INTEGER," +
                "point4 INTEGER," +
                "point5 INTEGER" +
                ");");
        db.execSQL("CREATE TABLE player(id_player INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_place INTEGER," +
                "full_name TEXT," +
                "nick_name TEXT," +
                "point INTEGER," +
                "winner INTEGER" +
                ");");

        // id_files, id_featured and viewed have TEXT affinity, so the Integer values from
        // Article.toValues are stored as text.
        db.execSQL("CREATE TABLE article(id_article INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "intro TEXT," +
                "body TEXT," +
                "youtube_id TEXT," +
                "date_created TEXT," +
                "id_files TEXT," +
                "id_featured TEXT," +
                "viewed TEXT," +
                "image_url TEXT" +
                ");");

        db.execSQL("CREATE TABLE files(id_files INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_files_category INTEGER," +
                "title TEXT," +
                "description TEXT," +
                "name TEXT," +
                "type TEXT," +
                "size INTEGER," +
                "width INTEGER," +
                "height INTEGER," +
                "dir_name TEXT," +
                "id_content INTEGER," +
                "content_type TEXT," +
                "date_created TEXT," +
                "order_number INTEGER" +
                ");");

        // Inserting without id_video, as VideoObject.toValues does for id 0, lets AUTOINCREMENT
        // assign the key.
        db.execSQL("CREATE TABLE video(id_video INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "description TEXT," +
                "domain_id TEXT," +
                "domain_link TEXT," +
                "embed TEXT," +
                "id_content INTEGER," +
                "content_type TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so every upgrade path does the same full drop
        // and rebuild.
        db.execSQL("DROP TABLE IF EXISTS place");
        db.execSQL("DROP TABLE IF EXISTS game");
        db.execSQL("DROP TABLE IF EXISTS level");
        db.execSQL("DROP TABLE IF EXISTS player");
        db.execSQL("DROP TABLE IF EXISTS article");
        db.execSQL("DROP TABLE IF EXISTS files");
        db.execSQL("DROP TABLE IF EXISTS video");
        // Recreates the empty schema; onCreate's own drops find nothing left to remove here.
        this.onCreate(db);
    }
}
