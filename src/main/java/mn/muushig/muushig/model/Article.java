/*
 * Holds one row of the article table in memory and moves it to and from the database and Parcels.
 * toValues maps ten fields onto the article column names for insert or update. writeToParcel and
 * the Parcel constructor handle those same ten fields in one fixed order, and CREATOR rebuilds
 * instances from that data. fileObject goes neither to the database nor into the Parcel, so it
 * must be set again after a round trip.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable {

    public static final String TAG = Article.class.getSimpleName();

    /**
     * Left null for a new article; toValues then puts a null id_article, and SQLite assigns a
     * fresh row id to a NULL INTEGER PRIMARY KEY on insert.
     */
    private Integer idArticle;

    private String title;
    private String intro;
    private String body;
    private String youtubeId;
    private String dateCreated;

    /**
     * Kept as Integer so that a missing value stays null, but the matching table columns are TEXT.
     */
    private Integer idFiles;
    private Integer idFeatured;
    private Integer viewed;
    private String imageUrl;
    /**
     * Attached only through setFileObject; it is left out of toValues and the Parcel, so it is
     * null after either round trip.
     */
    private FileObject fileObject;

    /**
     * Assigns every stored field as given, without the null-to-0 rule of setViewed, and leaves
     * fileObject null.
     */
    public Article(Integer idArticle, String title, String intro, String body, String youtubeId, String dateCreated, Integer idFiles, Integer idFeatured, Integer viewed, String imageUrl) {
        this.idArticle = idArticle;
        this.title = title;
        this.intro = intro;
        this.body = body;
        this.youtubeId = youtubeId;
        this.dateCreated = dateCreated;
        this.idFiles = idFiles;
        this.idFeatured = idFeatured;
        this.viewed = viewed;
        this.imageUrl = imageUrl;
    }

    /**
     * Used when fields are filled one by one through the setters.
     */
    public Article() {
    }

    public FileObject getFileObject() {
        return fileObject;
    }

    public void setFileObject(FileObject fileObject) {
        this.fileObject = fileObject;
    }

    public Integer getIdArticle() {
        return idArticle;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getBody() {
        return body;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Integer getIdFiles() {
        return idFiles;
    }

    public Integer getIdFeatured() {
        return idFeatured;
    }

    public Integer getViewed() {
        return viewed;
    }

    public void setIdArticle(Integer idArticle) {
        this.idArticle = idArticle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setIdFiles(Integer idFiles) {
        this.idFiles = idFiles;
    }

    public void setIdFeatured(Integer idFeatured) {
        this.idFeatured = idFeatured;
    }

    public void setViewed(Integer viewed) {
        // A null count becomes 0, so setViewed(null) followed by getViewed() returns 0 and not
        // null.
        this.viewed = viewed == null ? 0 : viewed;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The ten keys must match the article columns in DBHelper exactly, or insert and update calls
     * fail on an unknown column.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues(10);
        values.put("id_article", idArticle);
        values.put("title", title);
        values.put("intro", intro);
        values.put("body", body);
        values.put("youtube_id", youtubeId);
        values.put("date_created", dateCreated);
        values.put("id_files", idFiles);
        values.put("id_featured", idFeatured);
        values.put("viewed", viewed);
        values.put("image_url", imageUrl);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Integer fields go as values, so a null one comes back null.
        dest.writeValue(this.idArticle);
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeString(this.body);
        dest.writeString(this.youtubeId);
        dest.writeString(this.dateCreated);
        dest.writeValue(this.idFiles);
        dest.writeValue(this.idFeatured);
        dest.writeValue(this.viewed);
        dest.writeString(this.imageUrl);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; adding or moving a field in
     * one method needs the same change in the other.
     */
    protected Article(Parcel in) {
        this.idArticle = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.intro = in.readString();
        this.body = in.readString();
        this.youtubeId = in.readString();
        this.dateCreated = in.readString();
        this.idFiles = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idFeatured = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.imageUrl = in.readString();
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild Article objects and
     * arrays.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
