/*
 * Stores and reads articles in the SQLite article table, through a writable database that each
 * instance opens from DBHelper in its constructor. Writes pass the model's toValues straight to
 * insert or update. Reads go through getAllItems, which left-joins the files table on id_files and
 * turns each row into an Article, adding a FileObject when a file is linked. getItem is a one-row
 * call into getAllItems. close releases the helper, and open fetches a writable database again.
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

import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.model.FileObject;

public class CrudArticle {

    public static final String TABLE = "article";

    public static final String COLUMN_ID_ARTICLE = "id_article";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_INTRO = "intro";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_YOUTUBE_ID = "youtube_id";
    public static final String COLUMN_DATE_CREATED = "date_created";
    public static final String COLUMN_ID_FILES = "id_files";
    public static final String COLUMN_ID_FEATURED = "id_featured";
    public static final String COLUMN_VIEWED = "viewed";
    public static final String COLUMN_IMAGE_URL = "image_url";

    private Context mContext;
    SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    public static final String[] ALL_COLUMNS = {COLUMN_ID_ARTICLE
            ,COLUMN_TITLE
            ,COLUMN_INTRO
            ,COLUMN_BODY
            ,COLUMN_YOUTUBE_ID
            ,COLUMN_DATE_CREATED
            ,COLUMN_ID_FILES
            ,COLUMN_ID_FEATURED
            ,COLUMN_VIEWED
            ,COLUMN_IMAGE_URL
    };

    /**
     * Only id_article is typed INTEGER with AUTOINCREMENT. Every other column is declared TEXT,
     * including id_files, id_featured and viewed, which getAllItems reads back with getInt.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + "("
            + COLUMN_ID_ARTICLE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_TITLE + " TEXT,"
            + COLUMN_INTRO + " TEXT,"
            + COLUMN_BODY + " TEXT,"
            + COLUMN_YOUTUBE_ID + " TEXT,"
            + COLUMN_DATE_CREATED + " TEXT,"
            + COLUMN_ID_FILES + " TEXT,"
            + COLUMN_ID_FEATURED + " TEXT,"
            + COLUMN_VIEWED + " TEXT,"
            + COLUMN_IMAGE_URL + " TEXT"
            + ");";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE;

    public CrudArticle(Context context) {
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
     * The row id produced by insertOrThrow is not copied back, so the returned article is the same
     * object with whatever id it already had. A failed insert throws SQLException instead of
     * returning.
     */
    public Article insert(Article article) {
        ContentValues values = article.toValues();
        mDatabase.insertOrThrow(TABLE, null, values);
        return article;
    }

    public void delete(final Integer itemId) {
        // The id is joined into the clause as a quoted literal; for example, itemId 5 gives
        // id_article='5'.
        mDatabase.delete(TABLE, COLUMN_ID_ARTICLE + "='" + itemId + "'", null);
    }

    public Article updateItem(final Article item) {
        ContentValues values = item.toValues();
        // Matches on the article's own id, so the article must already carry the id of a stored
        // row. If no row matches, nothing changes and the item is still returned.
        mDatabase.update(TABLE, values, COLUMN_ID_ARTICLE + "=?", new String[]{item.getIdArticle().toString()});
        return item;
    }

    public long getDataItemsCount() {
        long cnt = DatabaseUtils.queryNumEntries(mDatabase, TABLE);
        return  cnt;
    }

    public Article getItem(int id) {
        // Reuses getAllItems with a limit of 1. An id of 0 adds no filter, so getItem(0) returns
        // the article with the highest id. An id with no row makes get(0) throw
        // IndexOutOfBoundsException.
        Article item = getAllItems(id, null, "1").get(0);
        return item;
    }

    public List<Article> getAllItems(Integer idArticle, Integer idFeature, String limit) {
        List<Article> dataItems = new ArrayList<>();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Prefix for the next condition: it is empty for the first one appended and " AND " after
        // that. For example, idArticle 7 and idFeature 2 build "a.id_article = 7 AND a.id_featured
        // = 2".
        String ___where = "";
        String sql = TABLE + " a " +
                " LEFT JOIN " + CrudFileObject.TABLE + " f " +
                " ON a." + COLUMN_ID_FILES + " = f." + CrudFileObject.COLUMN_ID_FILES
                ;

        // Only the file columns get a files_ alias, so the columns in a.* keep their plain names.
        // That way getColumnIndex(COLUMN_TITLE) or COLUMN_ID_FILES reads the article's values
        // rather than the joined file's.
        String [] ALL_COLS = {
        "a.*"
        ,"f." + CrudFileObject.COLUMN_ID_FILES + " AS files_" + CrudFileObject.COLUMN_ID_FILES
        ,"f." + CrudFileObject.COLUMN_DIR_NAME + " AS files_" + CrudFileObject.COLUMN_DIR_NAME
        ,"f." + CrudFileObject.COLUMN_NAME + " AS files_" + CrudFileObject.COLUMN_NAME
        ,"f." + CrudFileObject.COLUMN_TYPE + " AS files_" + CrudFileObject.COLUMN_TYPE
        };

        // A null or 0 idArticle means no id filter. idFeature below is skipped only when null, so
        // an idFeature of 0 still filters on id_featured = 0.
        if (idArticle != null && idArticle != 0) {
            queryBuilder.appendWhere(___where + " a." + COLUMN_ID_ARTICLE + " = " + idArticle);
            if (___where.equals("")) ___where = " AND ";
        }
        if (idFeature != null) {
            queryBuilder.appendWhere(___where + " a." + COLUMN_ID_FEATURED + " = " + idFeature);
            if (___where.equals("")) ___where = " AND ";
        }

        // Null, "" and "0" all end as a null limit, which returns every matching row; any other
        // string is passed to SQL as given.
        if (limit == null || (!limit.equals("") && !limit.equals("0"))) {
        } else limit = null;

        String order_by = " a." + COLUMN_ID_ARTICLE + " DESC";

        queryBuilder.setTables(sql);
        Cursor cursor = queryBuilder.query(mDatabase, ALL_COLS, null, null, null, null, order_by, limit);

        while (cursor.moveToNext()) {
            Article item = new Article();
            item.setIdArticle(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_ARTICLE)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            item.setIntro(cursor.getString(cursor.getColumnIndex(COLUMN_INTRO)));
            item.setBody(cursor.getString(cursor.getColumnIndex(COLUMN_BODY)));
            item.setYoutubeId(cursor.getString(cursor.getColumnIndex(COLUMN_YOUTUBE_ID)));
            item.setDateCreated(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_CREATED)));
            item.setIdFiles(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_FILES)));
            item.setIdFeatured(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_FEATURED)));
            item.setViewed(cursor.getInt(cursor.getColumnIndex(COLUMN_VIEWED)));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));

            // setFileObject is called only when the article's id_files is above zero; the file
            // fields come from the files_ aliased columns of the same row.
            if (item.getIdFiles() > 0) {
                FileObject fileObject = new FileObject();
                fileObject.setIdFiles(item.getIdFiles());
                fileObject.setDirName(cursor.getString(cursor.getColumnIndex("files_" + CrudFileObject.COLUMN_DIR_NAME)));
                fileObject.setName(cursor.getString(cursor.getColumnIndex("files_" + CrudFileObject.COLUMN_NAME)));
                fileObject.setType(cursor.getString(cursor.getColumnIndex("files_" + CrudFileObject.COLUMN_TYPE)));
                item.setFileObject(fileObject);
            }
            dataItems.add(item);
        }
        cursor.close();
        return dataItems;
    }

}
