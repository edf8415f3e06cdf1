/*
 * Holds one file record's columns and turns them into ContentValues for storage. Callers fill it
 * through the setters, and only idFiles can be read back by a getter. Every other field leaves the
 * object only through toValues, so any column that must be stored needs a put there.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;

/**
 * A file record attached to other content through idContent and contentType. An idFiles of 0
 * means the record is not stored yet.
 */
public class FileObject {

    /**
     * A primitive int, so an unset record reads 0 rather than null; toValues uses that 0 to tell a
     * new record from a stored one.
     */
    private int idFiles;
    /**
     * The other fields are boxed, so an unset one goes into ContentValues as null and is stored as
     * SQL NULL rather than 0.
     */
    private Integer idFilesCategory;
    private String title;
    private String description;
    private String name;
    private String type;
    private Integer size;
    private Integer width;
    private Integer height;
    private String dirName;
    private Integer idContent;
    private String contentType;
    private String dateCreated;
    private Integer orderNumber;

    public int getIdFiles() {
        return idFiles;
    }

    public void setIdFiles(int idFiles) {
        this.idFiles = idFiles;
    }

    public void setIdFilesCategory(Integer idFilesCategory) {
        this.idFilesCategory = idFilesCategory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setIdContent(Integer idContent) {
        this.idContent = idContent;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * The keys match the files table. A new record's id 0 is left out, so the database assigns
     * the key on insert.
     */
    public ContentValues toValues() {
        // The capacity of 14 matches the columns put below; it only sizes the map and does not
        // limit it.
        ContentValues values = new ContentValues(14);
        // Example: a fresh record with idFiles 0 yields 13 keys and no id_files, while a record
        // read back with id 2 carries id_files 2.
        if (idFiles != 0)
            values.put("id_files", idFiles);
        values.put("id_files_category", idFilesCategory);
        values.put("title", title);
        values.put("description", description);
        values.put("name", name);
        values.put("type", type);
        values.put("size", size);
        values.put("width", width);
        values.put("height", height);
        values.put("dir_name", dirName);
        values.put("id_content", idContent);
        values.put("content_type", contentType);
        values.put("date_created", dateCreated);
        values.put("order_number", orderNumber);
        return values;
    }
}
