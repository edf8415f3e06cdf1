/*
 * Keeps rows of the SQLite files table, whose columns hold a file's name, type, dir_name, size and
 * dimensions plus a content_type and id_content link. Each instance opens a writable database from
 * DBHelper in its constructor. save picks insert or updateItem depending on whether the object
 * already has an id, and insert writes the generated id back so a later save updates the same row.
 * getItem reads one row by id. getAllItems filters by content and by whether the type is one of a
 * set of image extensions, ordered by order_number. CrudArticle uses this class's TABLE and column
 * constants to join files onto articles.
 */
package mn.muushig.muushig.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.model.FileObject;

public class CrudFileObject {

    public static final String TABLE = "files";

    public static final String COLUMN_ID_FILES = "id_files";
    public static final String COLUMN_ID_FILES_CATEGORY = "id_files_category";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_DIR_NAME = "dir_name";
    public static final String COLUMN_ID_CONTENT = "id_content";
    public static final String COLUMN_CONTENT_TYPE = "content_type";
    public static final String COLUMN_DATE_CREATED = "date_created";
    public static final String COLUMN_ORDER_NUMBER = "order_number";

    private Context mContext;
    SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    public static final String[] ALL_COLUMNS = {
            COLUMN_ID_FILES
            ,COLUMN_ID_FILES_CATEGORY
            ,COLUMN_TITLE
            ,COLUMN_DESCRIPTION
            ,COLUMN_NAME
            ,COLUMN_TYPE
            ,COLUMN_SIZE
            ,COLUMN_WIDTH
            ,COLUMN_HEIGHT
            ,COLUMN_DIR_NAME
            ,COLUMN_ID_CONTENT
            ,COLUMN_CONTENT_TYPE
            ,COLUMN_DATE_CREATED
            ,COLUMN_ORDER_NUMBER
    };

    /**
     * id_files is the autoincrement key. id_files_category, size, width, height, id_content and
     * order_number are INTEGER, and the rest are TEXT.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "("
            + COLUMN_ID_FILES + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_ID_FILES_CATEGORY + " INTEGER,"
            + COLUMN_TITLE + " TEXT,"
            + COLUMN_DESCRIPTION + " TEXT,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_TYPE + " TEXT,"
            + COLUMN_SIZE + " INTEGER,"
            + COLUMN_WIDTH + " INTEGER,"
            + COLUMN_HEIGHT + " INTEGER,"
            + COLUMN_DIR_NAME + " TEXT,"
            + COLUMN_ID_CONTENT + " INTEGER,"
            + COLUMN_CONTENT_TYPE + " TEXT,"
            + COLUMN_DATE_CREATED + " TEXT,"
            + COLUMN_ORDER_NUMBER + " INTEGER"
            + ");";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;

    public CrudFileObject(Context context) {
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
     * An id of 0 is taken to mean a new object, which is inserted and gets its row id. Any
     * non-zero id goes to updateItem, which changes nothing if no row has that id.
     */
    public FileObject save(final FileObject item) {
        FileObject fileObject = item;
        if (item.getIdFiles() != 0) {
            fileObject = updateItem(item);
        } else {
            fileObject = insert(item);
        }
        return fileObject;
    }

    public FileObject insert(FileObject fileObject) {
        ContentValues values = fileObject.toValues();
        // Logs the new row id and sets it on the returned object, so saving that again updates it.
        long idFiles = mDatabase.insertOrThrow(TABLE, null, values);
        Log.d("inserted", Long.toString(idFiles));
        fileObject.setIdFiles((int) idFiles);
        return fileObject;
    }

    /**
     * The id is passed as a bound argument rather than joined into the clause; for example, "12"
     * removes the row whose id_files is 12.
     */
    public void delete(final String itemId) {
        mDatabase.delete(TABLE, COLUMN_ID_FILES + "=?", new String[]{String.valueOf(itemId)});
    }

    public FileObject updateItem(final FileObject item) {
        ContentValues values = item.toValues();
        // Targets the row whose id_files equals the object's id. The same object is returned
        // whether or not a row changed.
        mDatabase.update(TABLE, values, COLUMN_ID_FILES + "=?", new String[]{Integer.toString(item.getIdFiles())});
        return item;
    }

    public long getDataItemsCount() {
        long cnt = DatabaseUtils.queryNumEntries(mDatabase, TABLE);
        return  cnt;
    }

    /**
     * Never returns null: a null id skips the query, and an id with no row leaves the fresh
     * FileObject with its default values.
     */
    public FileObject getItem(String idFileObject) {
        FileObject item = new FileObject();
        Cursor cursor = null;
        if (idFileObject != null) {
            cursor = mDatabase.query(TABLE, ALL_COLUMNS, COLUMN_ID_FILES + "=?", new String[] { idFileObject }, null, null, null);
        }
        // Reads only the first row; id_files is the primary key, so at most one row can match.
        if (cursor != null && cursor.moveToFirst()) {
            item.setIdFiles(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_FILES)));
            item.setIdFilesCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_FILES_CATEGORY)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            item.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
            item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            item.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            item.setSize(cursor.getInt(cursor.getColumnIndex(COLUMN_SIZE)));
            item.setWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_WIDTH)));
            item.setHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_HEIGHT)));
            item.setDirName(cursor.getString(cursor.getColumnIndex(COLUMN_DIR_NAME)));
            item.setIdContent(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_CONTENT)));
            item.setContentType(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_TYPE)));
            item.setDateCreated(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_CREATED)));
            item.setOrderNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER_NUMBER)));
        }
        // The cursor is null only when no id was given, so this check covers both paths before
        // closing.
        if (cursor != null) cursor.close();
        return item;
    }

    public List<FileObject> getAllItems(String contentType, Integer idContent, String fileType) {
        List<FileObject> dataItems = new ArrayList<>();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String ___where = "";
        // Only the files table is queried, aliased a so that the where fragments below can use the
        // a. prefix.
        String[] all_cols = { "a.*" };
        String sql = TABLE + " a";

        if (contentType != null && !contentType.isEmpty()) {
            // contentType goes through appendWhereEscapeString, which quotes and escapes it as a
            // string literal. idContent below is an Integer and is appended as a number.
            queryBuilder.appendWhere(___where + " a." + COLUMN_CONTENT_TYPE + " = ");
            queryBuilder.appendWhereEscapeString(contentType);
            if (___where.equals("")) ___where = " AND ";
        }

        // A null or 0 idContent adds no filter.
        if (idContent != null && idContent != 0) {
            queryBuilder.appendWhere(___where + " a." + COLUMN_ID_CONTENT + " = " + idContent);
            if (___where.equals("")) ___where = " AND ";
        }

        // "image" keeps rows whose type is in the extension list, and "file" keeps the rest. Any
        // other value, including null, adds no type filter. A row with a null type matches
        // neither, since SQL IN and NOT IN both give null for it.
        if (fileType != null) {
            String exts = "(\"jpg\", \"jpeg\", \"png\", \"gif\", \"gif\", \"bmp\")";
            switch (fileType) {
                case "image":
                    queryBuilder.appendWhere(___where + " a." + COLUMN_TYPE + " in " + exts);
                    if (___where.equals("")) ___where = " AND ";
                    break;
                case "file":
                    queryBuilder.appendWhere(___where + " a." + COLUMN_TYPE + " not in " + exts);
                    if (___where.equals("")) ___where = " AND ";
                    break;
            }
        }

        // Rows come back in ascending order_number with no limit. For example, contentType
        // "article", idContent 3 and fileType "image" give a.content_type = 'article' AND
        // a.id_content = 3 AND a.type in (...).
        String order_by = " a." + COLUMN_ORDER_NUMBER + " ASC";
        queryBuilder.setTables(sql);
        Cursor cursor = queryBuilder.query(mDatabase, all_cols, null, null, null, null, order_by, null);

        // Each row becomes a new FileObject with all fourteen columns set; an empty result returns
        // an empty list.
        while (cursor.moveToNext()) {
            FileObject item = new FileObject();
            item.setIdFiles(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_FILES)));
            item.setIdFilesCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_FILES_CATEGORY)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            item.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
            item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            item.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            item.setSize(cursor.getInt(cursor.getColumnIndex(COLUMN_SIZE)));
            item.setWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_WIDTH)));
            item.setHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_HEIGHT)));
            item.setDirName(cursor.getString(cursor.getColumnIndex(COLUMN_DIR_NAME)));
            item.setIdContent(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_CONTENT)));
            item.setContentType(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_TYPE)));
            item.setDateCreated(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_CREATED)));
            item.setOrderNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER_NUMBER)));
            dataItems.add(item);
        }
        cursor.close();
        return dataItems;
    }

}
