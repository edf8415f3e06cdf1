/*
 * Reads and writes rows of the SQLite place table, where each row holds an autoincrement id, a
 * title and a date stored as text. A writable database is opened from a DBHelper when the object
 * is built and kept in mDatabase for every call. After close, open must be called to fetch the
 * database again. save tries insert and falls back to updateItem, matched on id_place. getItem
 * uses the getAllItems query path, which can filter by place id and sorts the highest id first.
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

public class CrudPlace {
    public static final String TABLE = "place";

    public static final String COLUMN_ID_PLACE = "id_place";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DATE = "date";

    public static final String[] ALL_COLUMNS = {
            COLUMN_ID_PLACE,
            COLUMN_TITLE,
            COLUMN_DATE
    };

    /**
     * date is TEXT, so whatever string the Place holds is stored and read back unchanged.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "(" +

            COLUMN_ID_PLACE + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TITLE + " TEXT," +
            COLUMN_DATE + " TEXT);";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;

    /**
     * Each instance builds its own helper, and close() shuts the database through it.
     */
    SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    private Context mContext;

    public CrudPlace(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /***
     * Open writable db
     */
    public void open() {
        // Fetching the handle again is what makes the object usable after close, since every other
        // method reads mDatabase.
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
    public Long save(Place item) {
        Long itemLong = insert(item);
        // A null from insert means SQLite rejected the row, so the row matching the item's
        // id_place is updated and that id is returned.
        if (itemLong == null) {
            itemLong = updateItem(item);
        }
        return itemLong;
    }

    /**
     * @param item
     * @return inserted row id, or null on failure
     */
    public Long insert(Place item) {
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
    public void delete(Integer itemId) {
        // The id becomes a quoted literal, so 4 gives id_place='4', which INTEGER affinity
        // compares as 4.
        mDatabase.delete(TABLE, COLUMN_ID_PLACE + "='" + Integer.toString(itemId) + "'", null);
    }


    /**
     * update
     */
    public Long updateItem(Place item) {
        ContentValues values = item.toValues();
        mDatabase.update(TABLE, values, CrudPlace.COLUMN_ID_PLACE + "=?", new String[]{Integer.toString(item.getIdPlace())});
        // Shows a short Toast with the id on every update, so mContext must be able to display
        // one.
        Toast.makeText(mContext, "updateItem: " + item.getIdPlace(), Toast.LENGTH_SHORT).show();
        // The item's id is returned whether or not a row matched.
        return new Long(item.getIdPlace());
    }

    /**
     * @return number of rows
     */
    public long getDataItemsCount() {
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE);
    }


    /**
     * Returns null when nothing matches. Because rows are sorted by id_place descending, id 0 adds
     * no filter and gives the place with the highest id.
     */
    public Place getItem(int id) {
        List<Place> items = getAllItems(id, null, "1");
        Place item = null;
        if (items.size() > 0) {
            item = items.get(0);
        }
        return item;
    }

    /**
     * @param idPlace
     * @param limit
     * @return
     */
    public List<Place> getAllItems(Integer idPlace, Integer idExercise, String limit) {
        List<Place> dataItems = new ArrayList<Place>();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String queryCnd = "";
        String sColumns[] = new String[]{
                "a." + "*",
        };
        String sTables = TABLE + " a ";

        // A null or zero idPlace means no filter, while 5 gives the where text " a.id_place = 5".
        if (idPlace != null && idPlace != 0) {

            qb.appendWhere(queryCnd + " a." + COLUMN_ID_PLACE + " = " + idPlace);
            if (queryCnd.equals("")) queryCnd = " AND ";
        }


        // An empty or "0" limit becomes null, meaning no limit.
        if (limit != null) {
            if (limit.equals("") || limit.equals("0")) limit = null;
        }

        qb.setTables(sTables);
        // DESC puts the highest id_place first.
        Cursor c = qb.query(
                mDatabase,
                sColumns,
                null,
                null,
                null,
                null,
                " a." + COLUMN_ID_PLACE + " DESC",
                limit);
        while (c.moveToNext()) {
            Place item = new Place();
            item.setIdPlace(c.getInt(c.getColumnIndex(COLUMN_ID_PLACE)));
            item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            item.setDate(c.getString(c.getColumnIndex(COLUMN_DATE)));
            dataItems.add(item);
        }
        c.close();
        return dataItems;
    }

}
