/*
 * Carries a place row between the database and the screens. toValues maps the three columns for
 * storage, and the Parcelable pair copies the same three fields in a fixed order, so a Place can
 * ride inside a parcelled Game or an Intent.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place where games are played, dated on the day it was created.
 */
public class Place implements Parcelable {

    private Integer idPlace;
    private String title;
    private String date;

    public Place() {
    }

    public Integer getIdPlace() {
        return idPlace;
    }

    public void setIdPlace(Integer idPlace) {
        this.idPlace = idPlace;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The keys match the place table. idPlace left null lets the database assign the key on
     * insert.
     */
    public ContentValues toValues() {
        // The capacity only sizes the map for the three columns put below.
        ContentValues values = new ContentValues(3);
        values.put("id_place", idPlace);
        values.put("title", title);
        values.put("date", date);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null idPlace null across the parcel, and writeString also carries a
        // null title or date.
        dest.writeValue(this.idPlace);
        dest.writeString(this.title);
        dest.writeString(this.date);
    }

    protected Place(Parcel in) {
        // The fields must be read in the order they were written: id, then title, then date.
        this.idPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.date = in.readString();
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
