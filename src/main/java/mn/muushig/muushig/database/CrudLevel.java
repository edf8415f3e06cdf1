/*
 * Reads and writes rows of the SQLite level table through a writable database that is opened from
 * a DBHelper when the object is built. save tries insert first and falls back to updateItem,
 * matched on id_level, when the insert returns no row id. Reads left-join each level to the game
 * table and fill a Level from the level columns. When the level's id_game is above zero, they also
 * attach a Game built from the game_-prefixed columns. getAllItems filters by level id and game
 * id, while getLastLevels returns one level per game for a list of game ids. Every method uses the
 * shared mDatabase field, so after close the object needs open before it is used again.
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
import java.util.Arrays;
import java.util.List;

import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Level;

public class CrudLevel {
    /**
     * Table name, also used to build the join text in getAllItems and getLastLevels.
     */
    public static final String TABLE = "level";
    /**
     * id_level is an autoincrementing primary key, and point1 to point5 have no NOT NULL, so they
     * may hold null, which both readers check before setting them.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "(" +
            "id_level INTEGER PRIMARY KEY AUTOINCREMENT," +
            "id_game INTEGER," +
            "order_number INTEGER," +
            "title TEXT," +
            "point1 INTEGER," +
            "point2 INTEGER," +
            "point3 INTEGER," +
            "point4 INTEGER," +
            "point5 INTEGER);";
    /**
     * IF EXISTS makes the drop harmless when the table was never created.
     */
    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;
    public static final String COLUMN_ID_LEVEL = "id_level";
    public static final String COLUMN_ID_GAME = "id_game";
    public static final String COLUMN_ORDER_NUMBER = "order_number";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_POINT1 = "point1";
    public static final String COLUMN_POINT2 = "point2";
    public static final String COLUMN_POINT3 = "point3";
    public static final String COLUMN_POINT4 = "point4";
    public static final String COLUMN_POINT5 = "point5";

    /**
     * Every level column, in schema order.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_ID_LEVEL,
            COLUMN_ID_GAME,
            COLUMN_ORDER_NUMBER,
            COLUMN_TITLE,
            COLUMN_POINT1,
            COLUMN_POINT2,
            COLUMN_POINT3,
            COLUMN_POINT4,
            COLUMN_POINT5
    };
    /**
     * Each instance builds its own helper, and close() shuts the database through it.
     */
    SQLiteOpenHelper mDbHelper;
    /**
     * Handle that every query and write goes through; open() replaces it.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;

    /**
     * Opening the writable database here lets the object be used right after construction, without
     * calling open first.
     */
    public CrudLevel(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Open writable db
     */
    public void open() {
        // Fetching the handle again from the helper is what makes the object usable after close,
        // since every other method reads mDatabase.
        this.mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Close db
     */
    public void close() {
        // Once the helper is closed, calls on the old mDatabase handle fail until open() fetches a
        // new one.
        mDbHelper.close();
    }

    /**
     * Insert item, or update it when the insert gives no id.
     *
     * @param item
     * @return
     */
    public Long save(Level item) {
        // A level whose id is already stored fails to insert, so it is updated instead.
        Long itemLong = insert(item);
        // After a rejected insert, the row matching item.getIdLevel() is rewritten, and that id is
        // returned in place of a new row id.
        if (itemLong == null) {
            itemLong = updateItem(item);
        }
        return itemLong;
    }

    /**
     * @param item
     * @return inserted row id, or null on failure
     */
    public Long insert(Level item) {
        ContentValues values = item.toValues();
        Long itemLong = mDatabase.insert(TABLE, null, values);
        // SQLiteDatabase.insert reports failure as -1, and turning it into null lets save tell a
        // failure apart from a real row id.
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
    public void delete(Integer itemId) {
        // The id is written into the clause as a quoted literal, so 4 gives id_level='4'; the
        // INTEGER affinity of id_level makes that text compare as the number 4.
        mDatabase.delete(TABLE, COLUMN_ID_LEVEL + "='" + Integer.toString(itemId) + "'", null);
    }


    /**
     * update
     */
    public Long updateItem(Level item) {
        ContentValues values = item.toValues();
        // Rows are matched on the item's own id through a bound argument, and that id is returned
        // whether or not any row changed.
        mDatabase.update(TABLE, values, COLUMN_ID_LEVEL + "=?", new String[]{Integer.toString(item.getIdLevel())});
        return new Long(item.getIdLevel());
    }

    /**
     * @return number of rows
     */
    public long getDataItemsCount() {
        // Counts every row in the level table, with no filter on game.
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE);
    }


    /**
     *
     * @param id
     * @return
     */

    public Level getItem(int id) {
        // The limit "1" asks for a single row. With id 0 no id filter is added, so the lowest
        // id_level comes back. When nothing matches, get(0) on the empty list throws
        // IndexOutOfBoundsException.
        Level item  = getAllItems(id, null,"1").get(0);
        return item;
    }

    /**
     *
     * @param idLevel
     * @param idGame
     * @param limit
     * @return
     */
    public List<Level> getAllItems(Integer idLevel , Integer idGame,String limit) {
        List<Level> dataItems = new ArrayList<Level>();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Text placed before each appended condition: empty for the first one, then " AND ", so
        // later conditions are joined to earlier ones.
        String queryCnd = "";
        // Game columns get a game_ prefix so they don't collide with the level's own title and
        // id_game columns when the cursor is read by name.
        String sColumns[] = new String[]{
                "a." + "*",
                "g.id_game AS game_id_game",
                "g.id_place AS game_id_place",
                "g.title AS game_title",
                "g.start_point AS game_start_point",
                "g.ochkov AS game_ochkov",
                "g.boolt AS game_boolt",
                "g.is_boolt AS game_is_boolt",
        };
        // The LEFT JOIN keeps levels whose id_game matches no game, and their game_ columns come
        // back null.
        String sTables = TABLE + " a " + " LEFT JOIN game g " + " ON a." + COLUMN_ID_GAME + " = g.id_game";

        // A null or zero id means no filter on that column. For example, idLevel 5 with idGame 3
        // builds the where text " a.id_level = 5 AND  a.id_game = 3".
        if (idLevel != null && idLevel != 0) {
            qb.appendWhere(queryCnd + " a." + COLUMN_ID_LEVEL + " = " + idLevel);
            if (queryCnd.equals("")) queryCnd = " AND ";
        }

        if (idGame != null && idGame != 0) {
            qb.appendWhere(queryCnd + " a." + COLUMN_ID_GAME + " = " + idGame);
            if (queryCnd.equals("")) queryCnd = " AND ";
        }

        // An empty or "0" limit becomes null, which the query builder treats as no limit.
        if (limit != null) {
            if (limit.equals("") || limit.equals("0")) limit = null;
        }

        qb.setTables(sTables);
        // The only conditions are those appended to the builder above, and rows come back in
        // ascending id_level order.
        Cursor c = qb.query(
                mDatabase,
                sColumns,
                null,
                null,
                null,
                null,
                " a." + COLUMN_ID_LEVEL + " ASC",
                limit);
        while (c.moveToNext()) {
            Level item = new Level();
            item.setIdLevel(c.getInt(c.getColumnIndex(COLUMN_ID_LEVEL)));
            item.setIdGame(c.getInt(c.getColumnIndex(COLUMN_ID_GAME)));
            item.setOrderNumber(c.getInt(c.getColumnIndex(COLUMN_ORDER_NUMBER)));
            item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            // Null points are skipped, so those fields of the Level keep whatever values it was
            // created with.
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT1)))
                item.setPoint1(c.getInt(c.getColumnIndex(COLUMN_POINT1)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT2)))
                item.setPoint2(c.getInt(c.getColumnIndex(COLUMN_POINT2)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT3)))
                item.setPoint3(c.getInt(c.getColumnIndex(COLUMN_POINT3)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT4)))
                item.setPoint4(c.getInt(c.getColumnIndex(COLUMN_POINT4)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT5)))
                item.setPoint5(c.getInt(c.getColumnIndex(COLUMN_POINT5)));

            // A Game is attached only when id_game is above zero, and its id is taken from the
            // level row, not from game_id_game.
            if (item.getIdGame() > 0) {

                Game game = new Game();
                game.setIdGame(item.getIdGame());
                game.setTitle(c.getString(c.getColumnIndex("game_title")));
                game.setStartPoint(c.getInt(c.getColumnIndex("game_start_point")));
                game.setOchkov(c.getInt(c.getColumnIndex("game_ochkov")));
                game.setBoolt(c.getInt(c.getColumnIndex("game_boolt")));
                game.setIsBoolt(c.getInt(c.getColumnIndex("game_is_boolt")));

                item.setGame(game);
            }

            dataItems.add(item);
        }
        // The cursor is released before the list is returned.
        c.close();
        return dataItems;
    }

    /**
     *
     * @param gameIds
     * @return
     */
    public List<Level> getLastLevels(String[] gameIds) {
        List<Level> dataItems = new ArrayList<Level>();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // These are the same columns as in getAllItems plus MAX(id_level), which the grouped query
        // below needs to pick each game's row.
        String sColumns[] = new String[]{
                "a." + "*",
                "g.id_game AS game_id_game",
                "g.id_place AS game_id_place",
                "g.title AS game_title",
                "g.start_point AS game_start_point",
                "g.ochkov AS game_ochkov",
                "g.boolt AS game_boolt",
                "g.is_boolt AS game_is_boolt",
                "MAX(a." + COLUMN_ID_LEVEL + ")",
        };

        String sTables = TABLE + " a " + " LEFT JOIN game g " + " ON a." + COLUMN_ID_GAME + " = g.id_game";

        qb.setTables(sTables);
        Cursor c = null;
        if (gameIds != null){

            // "[1, 2]" -> "(1, 2)"
            String gids = Arrays.toString(gameIds).replace("[", "(").replace("]", ")");
            // Grouping by game gives one row per game; with MAX(id_level) among the columns,
            // SQLite takes the other columns from that game's last level.
            String groupby = "a." + COLUMN_ID_GAME;
            // The ids are pasted into the IN list as given, so {"4", "9"} gives a.id_game in (4,
            // 9).
            String where = "a." + COLUMN_ID_GAME + " in " + gids;
            // Returns one row per game, ordered by the chosen id_level ascending, with no limit.
            c = qb.query(
                    mDatabase,
                    sColumns,
                    where,
                    null,
                    groupby,
                    null,
                    "a." + COLUMN_ID_LEVEL + " ASC",
                    null);
        }
        // Unlike getAllItems, this loop does not read order_number from the row.
        while (c.moveToNext()) {
            Level item = new Level();
            item.setIdLevel(c.getInt(c.getColumnIndex(COLUMN_ID_LEVEL)));
            item.setIdGame(c.getInt(c.getColumnIndex(COLUMN_ID_GAME)));
            item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT1)))
                item.setPoint1(c.getInt(c.getColumnIndex(COLUMN_POINT1)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT2)))
                item.setPoint2(c.getInt(c.getColumnIndex(COLUMN_POINT2)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT3)))
                item.setPoint3(c.getInt(c.getColumnIndex(COLUMN_POINT3)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT4)))
                item.setPoint4(c.getInt(c.getColumnIndex(COLUMN_POINT4)));
            if (!c.isNull(c.getColumnIndex(COLUMN_POINT5)))
                item.setPoint5(c.getInt(c.getColumnIndex(COLUMN_POINT5)));

            // The same rule as in getAllItems applies: a Game is attached only for an id_game
            // above zero.
            if (item.getIdGame() > 0) {

                Game game = new Game();
                game.setIdGame(item.getIdGame());
                game.setTitle(c.getString(c.getColumnIndex("game_title")));
                game.setStartPoint(c.getInt(c.getColumnIndex("game_start_point")));
                game.setOchkov(c.getInt(c.getColumnIndex("game_ochkov")));
                game.setBoolt(c.getInt(c.getColumnIndex("game_boolt")));
                game.setIsBoolt(c.getInt(c.getColumnIndex("game_is_boolt")));

                item.setGame(game);
            }

            dataItems.add(item);
        }
        c.close();
        return dataItems;
    }
}
