/*
 * Reads and writes rows of the SQLite video table, where each row carries a title, a description,
 * two domain fields, embed text and an id_content/content_type pair. A writable database is opened
 * from a DBHelper at construction and kept in mDatabase; close releases it and open fetches it
 * again. Unlike the other Crud classes here, save chooses insert or update from the item's id. Its
 * insert throws on failure and writes the new row id back into the item. getItem looks up one row
 * by id. getAllItems lists rows sorted by title: either all of them or those matching both
 * id_content and content_type.
 */
package mn.muushig.muushig.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.model.VideoObject;

public class CrudVideo {
    public static final String TABLE = "video";
    /**
     * id_content and content_type are matched together as a pair by getAllItems.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "(" +
            "id_video INTEGER PRIMARY KEY AUTOINCREMENT," +
            "title TEXT," +
            "description TEXT," +
            "domain_id TEXT," +
            "domain_link TEXT," +
            "embed TEXT," +
            "id_content INTEGER," +
            "content_type TEXT);";
    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;

    // columns in table
    public static final String COLUMN_ID_VIDEO = "id_video";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DOMAIN_ID = "domain_id";
    public static final String COLUMN_DOMAIN_LINK = "domain_link";
    public static final String COLUMN_EMBED = "embed";
    public static final String COLUMN_ID_CONTENT = "id_content";
    public static final String COLUMN_CONTENT_TYPE = "content_type";

    /**
     * Column list used by every query in this class, so each cursor exposes all of these names.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_ID_VIDEO,
            COLUMN_TITLE,
            COLUMN_DESCRIPTION,
            COLUMN_DOMAIN_ID,
            COLUMN_DOMAIN_LINK,
            COLUMN_EMBED,
            COLUMN_ID_CONTENT,
            COLUMN_CONTENT_TYPE
    };

    /**
     * Each instance builds its own helper, and close() shuts the database through it.
     */
    SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    private Context mContext;


    /**
     * Constructor.
     *
     * @param context
     */
    public CrudVideo(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Open writable db
     */
    public void open() {
        // Fetching the handle again makes the object usable after close, since every other method
        // reads mDatabase.
        this.mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Close db
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Update item when it has an id, otherwise insert it.
     *
     * @param item
     * @return
     */
    public VideoObject save(VideoObject item) {
        // An id of 0 sends the item to insert, which gives it a row id. Any other id updates that
        // row, so id 12 rewrites row 12.
        return item.getIdVideo() != 0 ? updateItem(item) : insert(item);
    }

    /**
     * @param item
     */
    public VideoObject insert(VideoObject item) {
        ContentValues values = item.toValues();
        // The new row id is set on the returned item, so saving it again updates that row.
        item.setIdVideo((int) mDatabase.insertOrThrow(TABLE, null, values));
        return item;
    }

    /**
     * Delete by id
     *
     * @param itemId
     */
    public void delete(String itemId) {
        // The id is bound as a string argument rather than pasted into the clause.
        mDatabase.delete(TABLE, COLUMN_ID_VIDEO + "=?", new String[]{String.valueOf(itemId)});
    }

    /**
     * update
     */
    public VideoObject updateItem(VideoObject item) {
        ContentValues values = item.toValues();
        // Matched on the item's id; the item is returned as passed, whether or not a row existed.
        mDatabase.update(TABLE, values, COLUMN_ID_VIDEO + "=?", new String[]{Integer.toString(item.getIdVideo())});
        return item;
    }

    /**
     * @return number of rows
     */
    public long getDataItemsCount() {
        // Counts every row in the video table.
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE);
    }


    /**
     * @param id
     * @return
     */
    public VideoObject getItem(String id) {
        VideoObject item = new VideoObject();
        Cursor c = null;
        // A null id leaves the cursor null and gives an empty VideoObject.
        if (id != null) {
            // The id is bound as a string argument.
            c = mDatabase.query(TABLE, ALL_COLUMNS, COLUMN_ID_VIDEO + "=?", new String[]{id}, null, null, null);
        }
        // When no row matches, moveToFirst is false and the new VideoObject is returned with none
        // of its fields set from the database.
        if (c != null && c.moveToFirst()) {
            item.setIdVideo(c.getInt(c.getColumnIndex(COLUMN_ID_VIDEO)));
            item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            item.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            item.setDomainId(c.getString(c.getColumnIndex(COLUMN_DOMAIN_ID)));
            item.setDomainLink(c.getString(c.getColumnIndex(COLUMN_DOMAIN_LINK)));
            item.setEmbed(c.getString(c.getColumnIndex(COLUMN_EMBED)));
            item.setIdContent(c.getInt(c.getColumnIndex(COLUMN_ID_CONTENT)));
            item.setContentType(c.getString(c.getColumnIndex(COLUMN_CONTENT_TYPE)));
        }
        if (c != null) c.close();
        return item;
    }


    /**
     * Get all items by query
     *
     * @param idContent
     * @param contentType
     * @return
     */
    public List<VideoObject> getAllItems(Integer idContent, String contentType) {
        List<VideoObject> dataItems = new ArrayList<VideoObject>();
        Cursor c = null;
        // With both filters null, every video is returned, sorted by title.
        if (idContent == null && contentType == null) {
            c = mDatabase.query(TABLE, ALL_COLUMNS, null, null, null, null, COLUMN_TITLE);
        } else {
            // With both filters given, only rows matching both id_content and content_type are
            // returned, still sorted by title.
            if (idContent != null && contentType != null)
                c = mDatabase.query(TABLE, ALL_COLUMNS, COLUMN_ID_CONTENT + "=? AND " + COLUMN_CONTENT_TYPE + " = ?", new String[]{Integer.toString(idContent), contentType}, null, null, COLUMN_TITLE);
        }
        while (c.moveToNext()) {
            VideoObject item = new VideoObject();
            item.setIdVideo(c.getInt(c.getColumnIndex(COLUMN_ID_VIDEO)));
            item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            item.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            item.setDomainId(c.getString(c.getColumnIndex(COLUMN_DOMAIN_ID)));
            item.setDomainLink(c.getString(c.getColumnIndex(COLUMN_DOMAIN_LINK)));
            item.setEmbed(c.getString(c.getColumnIndex(COLUMN_EMBED)));
            item.setIdContent(c.getInt(c.getColumnIndex(COLUMN_ID_CONTENT)));
            item.setContentType(c.getString(c.getColumnIndex(COLUMN_CONTENT_TYPE)));
            dataItems.add(item);
        }
        c.close();
        return dataItems;
    }


}
