/*
 * Stores and reads games in the SQLite game table, each row linked to a place row by id_place,
 * through a writable database that each instance opens from DBHelper in its constructor. save
 * tries insert first, falls back to updateItem when insert fails, and returns an id either way.
 * Reads go through getAllItems, which left-joins place and attaches a Place to each game whose
 * id_place is above zero. getItem and the filters by game id, place and is_end all build on
 * getAllItems.
 */
package mn.muushig.muushig.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Place;

public class CrudGame {

    public static final String TABLE = "game";

    public static final String COLUMN_ID_GAME = "id_game";
    public static final String COLUMN_ID_PLACE = "id_place";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_START_POINT = "start_point";
    public static final String COLUMN_OCHKOV = "ochkov";
    public static final String COLUMN_BOOLT = "boolt";
    public static final String COLUMN_IS_BOOLT = "is_boolt";
    public static final String COLUMN_WINNER_ID = "winner_id";
    public static final String COLUMN_IS_END = "is_end";

    private Context mContext;
    SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    public static final String[] ALL_COLUMNS = {
            COLUMN_ID_GAME
            ,COLUMN_ID_PLACE
            ,COLUMN_TITLE
            ,COLUMN_START_POINT
            ,COLUMN_OCHKOV
            ,COLUMN_BOOLT
            ,COLUMN_IS_BOOLT
            ,COLUMN_WINNER_ID
            ,COLUMN_IS_END
    };

    /**
     * id_game is the autoincrement key, and apart from title every column is INTEGER.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "("
            + COLUMN_ID_GAME + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_ID_PLACE + " INTEGER,"
            + COLUMN_TITLE + " TEXT,"
            + COLUMN_START_POINT + " INTEGER,"
            + COLUMN_OCHKOV + " INTEGER,"
            + COLUMN_BOOLT + " INTEGER,"
            + COLUMN_IS_BOOLT + " INTEGER,"
            + COLUMN_WINNER_ID + " INTEGER,"
            + COLUMN_IS_END + " INTEGER"
            + ");";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;

    public CrudGame(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void open() {
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns the new row id after an insert, or the game's own id after the fallback update.
     */
    public Long save(final Game item) {
        Long idGame = insert(item);
        // Update is reached when insert reports null, e.g. for a game whose id is already stored.
        if (idGame == null)
            idGame = updateItem(item);
        return idGame;
    }

    public Long insert(Game item) {
        ContentValues values = item.toValues();
        Long l_id = mDatabase.insert(TABLE, null, values);
        // SQLiteDatabase.insert signals failure with -1 rather than throwing. That value is turned
        // into null so that save can tell a failed insert from a row id.
        if (l_id == -1) l_id = null;
        return l_id;
    }

    /**
     * A non-empty itemId deletes that one game and takes priority over idPlace. Otherwise a
     * positive idPlace deletes every game of that place; for example, idPlace 4 gives
     * id_place='4'. With neither, nothing is deleted.
     */
    public void delete(final String itemId, final Integer idPlace) {
        if (itemId != null && !itemId.equals("")) {
            mDatabase.delete(TABLE, COLUMN_ID_GAME + "=?", new String[]{itemId});
        } else if (idPlace != null && idPlace > 0) {
            mDatabase.delete(TABLE, COLUMN_ID_PLACE + "='" + idPlace + "'", null);
        }

    }

    public Long updateItem(final Game item) {
        ContentValues values = item.toValues();
        mDatabase.update(TABLE, values, COLUMN_ID_GAME + "=?", new String[]{Integer.toString(item.getIdGame())});
        // The returned id comes from the game itself, not from the update result, so it is the
        // same whether or not a row matched.
        return new Long(item.getIdGame());
    }

    public long getDataItemsCount() {
        long cnt = DatabaseUtils.queryNumEntries(mDatabase, TABLE);
        return  cnt;
    }

    public Game getItem(int id) {
        // Uses a limit of 1 with no place or is_end filter. An id of 0 adds no filter, so
        // getItem(0) returns the game with the highest id. An id with no row makes get(0) throw
        // IndexOutOfBoundsException.
        Game item = getAllItems(id, null, "1", null).get(0);
        return item;
    }

    public List<Game> getAllItems(Integer idGame, Integer idPlace, String limit, Integer isEnd) {
        List<Game> dataItems = new ArrayList<>();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String ___where = "";

        // The place columns get a place_ prefix so they do not clash with the game's own title in
        // a.*. Only place_title and place_date are read back.
        String [] ALL_COLS = {
                "a.*"
        ,"p.id_place AS place_id_place"
        ,"p.title AS place_title"
        ,"p.date AS place_date"
        };

        String sql = TABLE + " a "
                + " LEFT JOIN place p "
                + " ON a." + COLUMN_ID_PLACE + " = p." + COLUMN_ID_PLACE
                ;

        // A null or 0 idGame or idPlace means no filter. The ___where prefix turns every condition
        // after the first into an AND; for example, idPlace 4 and isEnd 0 give "a.id_place = 4 AND
        // (a.is_end is null or a.is_end = 0)".
        if (idGame != null && idGame != 0) {
            queryBuilder.appendWhere(___where + " a." + COLUMN_ID_GAME + " = " + idGame);
            if (___where.equals("")) ___where = " AND ";
        }
        if (idPlace != null && idPlace != 0) {
            queryBuilder.appendWhere(___where + " a." + COLUMN_ID_PLACE + " = " + idPlace);
            if (___where.equals("")) ___where = " AND ";
        }
        if (isEnd != null) {
            if (isEnd == 0) {
                // an unfinished game may have is_end left empty
                queryBuilder.appendWhere(___where + " (a." + COLUMN_IS_END + " is null or a." + COLUMN_IS_END + " = " + isEnd + ")");
            } else {
                // A non-zero isEnd must equal is_end exactly, so rows with a null is_end are left
                // out; a null isEnd skips this filter entirely.
                queryBuilder.appendWhere(___where + " a." + COLUMN_IS_END + " = " + isEnd);
            }
            if (___where.equals("")) ___where = " AND ";
        }

        // Null, "" and "0" all leave the query without a limit; any other string is used as given.
        if (limit == null || (!limit.equals("") && !limit.equals("0"))) {
        } else limit = null;

        String order_by = " a." + COLUMN_ID_GAME + " DESC";

        queryBuilder.setTables(sql);
        Cursor cursor = queryBuilder.query(mDatabase, ALL_COLS, null, null, null, null, order_by, limit);

        while (cursor.moveToNext()) {
            Game item = new Game();
            item.setIdGame(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_GAME)));
            item.setIdPlace(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PLACE)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            item.setStartPoint(cursor.getInt(cursor.getColumnIndex(COLUMN_START_POINT)));
            item.setOchkov(cursor.getInt(cursor.getColumnIndex(COLUMN_OCHKOV)));
            item.setBoolt(cursor.getInt(cursor.getColumnIndex(COLUMN_BOOLT)));
            item.setIsBoolt(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_BOOLT)));
            item.setWinnerId(cursor.getInt(cursor.getColumnIndex(COLUMN_WINNER_ID)));
            item.setIsEnd(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_END)));

            // The Place is built only when id_place is above zero. Its id comes from the game row,
            // and its title and date come from the joined place columns.
            if (item.getIdPlace() > 0) {
                Place place = new Place();
                place.setIdPlace(item.getIdPlace());
                place.setTitle(cursor.getString(cursor.getColumnIndex("place_title")));
                place.setDate(cursor.getString(cursor.getColumnIndex("place_date")));
                item.setPlace(place);
            }
            dataItems.add(item);
        }
        cursor.close();
        return dataItems;
    }

}
