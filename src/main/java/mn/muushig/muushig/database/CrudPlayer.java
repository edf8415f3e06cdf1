/*
 * Reads and writes rows of the SQLite player table, where each row is tied to a place by id_place
 * and holds two names, a point value and a win count. A writable database is opened from a
 * DBHelper at construction and kept in mDatabase; close releases it and open fetches it again.
 * save tries insert and falls back to updateItem, matched on id_player. updateWinner adds one to a
 * player's win count inside SQL. Reads left-join player to place using CrudPlace's column names
 * and attach a Place to each player whose id_place is above zero.
 */
package mn.muushig.muushig.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.model.Place;
import mn.muushig.muushig.model.Player;

public class CrudPlayer {
    public static final String TABLE = "player";

    public static final String COLUMN_ID_PLAYER = "id_player";
    public static final String COLUMN_ID_PLACE = "id_place";
    public static final String COLUMN_FULL_NAME = "full_name";
    public static final String COLUMN_NICK_NAME = "nick_name";
    public static final String COLUMN_POINT = "point";
    public static final String COLUMN_WINNER = "winner";


    public static final String[] ALL_COLUMNS = {
            COLUMN_ID_PLAYER,
            COLUMN_ID_PLACE,
            COLUMN_FULL_NAME,
            COLUMN_NICK_NAME,
            COLUMN_POINT,
            COLUMN_WINNER
    };

    /**
     * winner holds a count that updateWinner raises; SQLite leaves it null when an insert gives no
     * value for it.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "(" +

            COLUMN_ID_PLAYER + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_ID_PLACE + " INTEGER," +
            COLUMN_FULL_NAME + " TEXT," +
            COLUMN_NICK_NAME + " TEXT," +
            COLUMN_POINT + " INTEGER," +
            COLUMN_WINNER + " INTEGER);";
    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;
    SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    private Context mContext;

    public CrudPlayer(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);
        // Opening here lets the object be used without calling open first.
        mDatabase = mDbHelper.getWritableDatabase();

    }

    /***
     * Open writable db
     */
    public void open() {
        // Fetching the handle again makes the object usable after close.
        this.mDatabase = mDbHelper.getWritableDatabase();
    }

    /***
     * Close db
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Insert item, or update it when the insert gives no id.
     *
     * @param item
     * @return
     */
    public Long save(Player item) {
        Long itemLong = insert(item);
        // A null from insert means SQLite rejected the row, so the row with the item's id_player
        // is updated and that id is returned.
        if (itemLong == null) {
            itemLong = updateItem(item);
        }
        return itemLong;
    }

    /**
     * @param item
     * @return inserted row id, or null on failure
     */
    public Long insert(Player item) {
        ContentValues values = item.toValues();
        Long itemLong = mDatabase.insert(TABLE, null, values);
        // SQLiteDatabase.insert reports failure as -1, and null lets save detect it.
        if (itemLong == -1) {
            itemLong = null;
        }
        return itemLong;
    }

    /**
     * Delete by id
     *
     * @param itemId
     */
    public void delete(String itemId) {
        // The id is bound as a string argument rather than pasted into the clause.
        mDatabase.delete(TABLE, COLUMN_ID_PLAYER + "=?", new String[]{String.valueOf(itemId)});
    }


    /**
     * update
     */
    public Long updateItem(Player item) {
        ContentValues values = item.toValues();
        mDatabase.update(TABLE, values, CrudPlayer.COLUMN_ID_PLAYER + "=?", new String[]{Integer.toString(item.getIdPlayer())});
        // Shows a short Toast with the id on every update, so mContext must be able to display
        // one.
        Toast.makeText(mContext, "updateItem: " + item.getIdPlayer(), Toast.LENGTH_SHORT).show();
        // The item's id is returned whether or not a row matched.
        return new Long(item.getIdPlayer());
    }

    public void updateWinner(Integer winnerId ){

        // IFNULL makes a null count start from 0, so null becomes 1 and 2 becomes 3. The increment
        // runs inside SQLite in a single statement instead of reading and writing the value from
        // Java.
        String sql = "UPDATE " + TABLE + " SET " + COLUMN_WINNER + " = IFNULL(" + COLUMN_WINNER + ", 0) + 1" +  " WHERE " + COLUMN_ID_PLAYER + " = " + winnerId ;

        // execSQL returns no row count, so a winnerId that matches no player changes nothing and
        // reports nothing.
        mDatabase.execSQL(sql);

    }

    /**
     * @return number of rows
     */
    public long getDataItemsCount() {
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE);
    }


    public Player getItem(int id) {
        // The limit "1" asks for one row, and id 0 adds no filter, giving the lowest id_player.
        // When nothing matches, get(0) throws IndexOutOfBoundsException.
        Player item = getAllItems(id, null, "1").get(0);
        return item;
    }

    /**
     * @param idPlayer
     * @param idPlace
     * @param limit
     * @return
     */
    public List<Player> getAllItems(Integer idPlayer, Integer idPlace, String limit) {
        List<Player> dataItems = new ArrayList<Player>();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String queryCnd = "";
        // Place columns get a place_ alias because both tables have id_place, and the player
        // fields are read by their plain names.
        String sColumns[] = new String[]{
                "a." + "*",
                "p." + CrudPlace.COLUMN_ID_PLACE + " AS place_" + CrudPlace.COLUMN_ID_PLACE,
                "p." + CrudPlace.COLUMN_TITLE + " AS place_" + CrudPlace.COLUMN_TITLE,
                "p." + CrudPlace.COLUMN_DATE + " AS place_" + CrudPlace.COLUMN_DATE,
        };
        // The LEFT JOIN keeps players whose id_place matches no place.
        String sTables = TABLE + " a " + " LEFT JOIN " + CrudPlace.TABLE + " p " + " ON a." + COLUMN_ID_PLACE + " = p." + CrudPlace.COLUMN_ID_PLACE;

        // A null or zero id means no filter. For example, idPlayer 2 with idPlace 5 builds "
        // a.id_player = 2 AND  a.id_place = 5".
        if (idPlayer != null && idPlayer != 0) {
            qb.appendWhere(queryCnd + " a." + COLUMN_ID_PLAYER + " = " + idPlayer);
            if (queryCnd.equals("")) queryCnd = " AND ";
        }

        if (idPlace != null && idPlace != 0) {
            qb.appendWhere(queryCnd + " a." + COLUMN_ID_PLACE + " = " + idPlace);
            if (queryCnd.equals("")) queryCnd = " AND ";
        }

        // An empty or "0" limit becomes null, meaning no limit.
        if (limit != null) {
            if (limit.equals("") || limit.equals("0")) limit = null;
        }

        qb.setTables(sTables);
        Cursor c = qb.query(
                mDatabase,
                sColumns,
                null,
                null,
                null,
                null,
                " a." + COLUMN_ID_PLAYER + " ASC",
                limit);
        while (c.moveToNext()) {
            Player item = new Player();
            item.setIdPlayer(c.getInt(c.getColumnIndex(COLUMN_ID_PLAYER)));
            item.setIdPlace(c.getInt(c.getColumnIndex(COLUMN_ID_PLACE)));
            item.setFullName(c.getString(c.getColumnIndex(COLUMN_FULL_NAME)));
            item.setNickName(c.getString(c.getColumnIndex(COLUMN_NICK_NAME)));
            item.setPoint(c.getInt(c.getColumnIndex(COLUMN_POINT)));
            item.setWinner(c.getInt(c.getColumnIndex(COLUMN_WINNER)));

            // A Place is attached only when id_place is above zero, and its id comes from the
            // player row.
            if (item.getIdPlace() > 0) {

                Place place = new Place();
                place.setIdPlace(item.getIdPlace());
                place.setTitle(c.getString(c.getColumnIndex("place_" + CrudPlace.COLUMN_TITLE)));
                place.setDate(c.getString(c.getColumnIndex("place_" + CrudPlace.COLUMN_DATE)));

                item.setPlace(place);
            }
            dataItems.add(item);
        }
        c.close();
        return dataItems;
    }

}
