/*
 * Carries a game row between the database, the screens and Android's Parcel. toValues maps the
 * nine stored columns, while writeToParcel and the Parcel constructor copy those same fields plus
 * the attached Place, so a Game can travel in an Intent or in saved state. Parcel reads values
 * back by position, not by name, so the write order and the read order must stay identical.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game at a place, with the settings it was started with and, once ended, its winner.
 */
public class Game implements Parcelable {

    /**
     * All numeric fields are boxed Integers, so null means unset; toValues stores a null as SQL
     * NULL, and the parcel keeps it null.
     */
    private Integer idGame;
    private Integer idPlace;
    private String title;
    private Integer startPoint;
    private Integer ochkov;
    private Integer boolt;
    private Integer isBoolt;
    private Integer winnerId;
    private Integer isEnd;
    /**
     * Attached when read with its place; not written by toValues.
     */
    private Place place;

    public Game() {
    }

    public Integer getIdGame() {
        return idGame;
    }

    public void setIdGame(Integer idGame) {
        this.idGame = idGame;
    }

    public Integer getIdPlace() {
        return idPlace;
    }

    public void setIdPlace(Integer idPlace) {
        this.idPlace = idPlace;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Integer startPoint) {
        this.startPoint = startPoint;
    }

    public Integer getOchkov() {
        return ochkov;
    }

    public void setOchkov(Integer ochkov) {
        this.ochkov = ochkov;
    }

    public Integer getBoolt() {
        return boolt;
    }

    public void setBoolt(Integer boolt) {
        this.boolt = boolt;
    }

    public Integer getIsBoolt() {
        return isBoolt;
    }

    public void setIsBoolt(Integer isBoolt) {
        this.isBoolt = isBoolt;
    }

    public Integer getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(Integer winnerId) {
        this.winnerId = winnerId;
    }

    public void setIsEnd(Integer isEnd) {
        this.isEnd = isEnd;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    /**
     * The keys match the game table. idGame left null lets the database assign the key on insert.
     */
    public ContentValues toValues() {
        // The capacity of 9 equals the columns put below. The attached Place is not among them;
        // only its idPlace column is written.
        ContentValues values = new ContentValues(9);
        values.put("id_game", idGame);
        values.put("id_place", idPlace);
        values.put("title", title);
        values.put("start_point", startPoint);
        values.put("ochkov", ochkov);
        values.put("boolt", boolt);
        values.put("is_boolt", isBoolt);
        values.put("winner_id", winnerId);
        values.put("is_end", isEnd);
        return values;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Integers because it writes a type tag and so carries null,
        // which writeInt could not.
        dest.writeValue(this.idGame);
        dest.writeValue(this.idPlace);
        dest.writeString(this.title);
        dest.writeValue(this.startPoint);
        dest.writeValue(this.ochkov);
        dest.writeValue(this.boolt);
        dest.writeValue(this.isBoolt);
        dest.writeValue(this.winnerId);
        dest.writeValue(this.isEnd);
        // The Place is written as a nested Parcelable with its class name; a null place is written
        // as null and reads back as null.
        dest.writeParcelable(this.place, flags);
    }

    protected Game(Parcel in) {
        // Each field is read in exactly the order writeToParcel wrote it; Integer's class loader
        // is enough to resolve the boxed values.
        this.idGame = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.startPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ochkov = (Integer) in.readValue(Integer.class.getClassLoader());
        this.boolt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBoolt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winnerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isEnd = (Integer) in.readValue(Integer.class.getClassLoader());
        // Place's class loader is passed so that the nested object's CREATOR can be found.
        this.place = in.readParcelable(Place.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild a Game, for example from
     * Intent extras; newArray serves typed array reads.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
