/*
 * Holds one row of the video table. Each video is tied to an owning item through idContent and
 * contentType. toValues builds the column map for insert or update, leaving out id_video while the
 * id is still 0 so that the database assigns it. writeToParcel and the Parcel constructor handle
 * all eight fields in one fixed order, and CREATOR rebuilds instances from them.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoObject implements Parcelable {

    /**
     * A primitive int defaults to 0, which means the video is not stored yet.
     */
    private int idVideo;
    private String title;
    private String description;
    private String domainId;
    /**
     * domainId, domainLink and embed are plain text copied to and from their columns without
     * change.
     */
    private String domainLink;
    private String embed;
    /**
     * Integer, so a video with no owner keeps null here in the database and across a Parcel.
     */
    private Integer idContent;
    private String contentType;

    public int getIdVideo() {
        return idVideo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDomainLink() {
        return domainLink;
    }

    public String getEmbed() {
        return embed;
    }

    public Integer getIdContent() {
        return idContent;
    }

    public String getContentType() {
        return contentType;
    }

    public void setIdVideo(int idVideo) {
        this.idVideo = idVideo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDomainLink(String domainLink) {
        this.domainLink = domainLink;
    }

    public void setEmbed(String embed) {
        this.embed = embed;
    }

    public void setIdContent(Integer idContent) {
        this.idContent = idContent;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Eight slots cover all columns, even though id_video is sometimes left out.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues(8);
        // A new video's id 0 is left out, so the database assigns the key on insert.
        if (idVideo != 0)
            values.put("id_video", idVideo);
        values.put("title", title);
        values.put("description", description);
        values.put("domain_id", domainId);
        values.put("domain_link", domainLink);
        values.put("embed", embed);
        values.put("id_content", idContent);
        values.put("content_type", contentType);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // idVideo is a primitive int written with writeInt, while idContent goes through
        // writeValue to keep null.
        dest.writeInt(this.idVideo);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.domainId);
        dest.writeString(this.domainLink);
        dest.writeString(this.embed);
        dest.writeValue(this.idContent);
        dest.writeString(this.contentType);
    }

    /**
     * Leaves idVideo at 0, so toValues on a new object lets the database assign the key.
     */
    public VideoObject() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; both methods must change
     * together.
     */
    protected VideoObject(Parcel in) {
        this.idVideo = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.domainId = in.readString();
        this.domainLink = in.readString();
        this.embed = in.readString();
        this.idContent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.contentType = in.readString();
    }

    /**
     * Required by the Parcelable framework to rebuild VideoObject instances and arrays.
     */
    public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel source) {
            return new VideoObject(source);
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };
}
