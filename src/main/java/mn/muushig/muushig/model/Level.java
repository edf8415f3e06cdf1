/*
 * Models one row of the level table, meaning one numbered round of a game with up to five point
 * values. getTotalPoint adds up those values, skipping the ones that are null. toValues maps the
 * nine stored fields onto the level columns. The Parcel form also carries the linked Game object,
 * which the database form leaves out.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class Level implements Parcelable {

    private Integer idLevel;
    private Integer idGame;
    /**
     * Position of this level within its game, stored in the order_number column.
     */
    private Integer orderNumber;
    private String title;
    /**
     * Each point value may be null, and getTotalPoint treats a null as contributing nothing.
     */
    private Integer point1;
    private Integer point2;
    private Integer point3;
    private Integer point4;
    private Integer point5;

    /**
     * In-memory link to the owning game; it is parceled but never written to the database, where
     * only idGame is kept.
     */
    private Game game;

    public Level() {
    }

    public Level(Integer idLevel, Integer idGame, Integer orderNumber, String title, Integer point1, Integer point2, Integer point3, Integer point4, Integer point5) {
        this.idLevel = idLevel;
        this.idGame = idGame;
        this.orderNumber = orderNumber;
        this.title = title;
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
        this.point5 = point5;
    }

    /**
     * Adds the point values that are set; for example, 3, null, 5, null, null gives 8, and five
     * nulls give 0. The sum is a plain int, so it wraps around if it goes past Integer.MAX_VALUE.
     */
    public int getTotalPoint() {
        int totalPoint = 0;
        if (point1 != null)
            totalPoint += point1;
        if (point2 != null)
            totalPoint += point2;
        if (point3 != null)
            totalPoint += point3;
        if (point4 != null)
            totalPoint += point4;
        if (point5 != null)
            totalPoint += point5;

        return totalPoint;
    }

    public Integer getIdLevel() {
        return idLevel;
    }

    public void setIdLevel(Integer idLevel) {
        this.idLevel = idLevel;
    }

    public Integer getIdGame() {
        return idGame;
    }

    public void setIdGame(Integer idGame) {
        this.idGame = idGame;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPoint1() {
        return point1;
    }

    public void setPoint1(Integer point1) {
        this.point1 = point1;
    }

    public Integer getPoint2() {
        return point2;
    }

    public void setPoint2(Integer point2) {
        this.point2 = point2;
    }

    public Integer getPoint3() {
        return point3;
    }

    public void setPoint3(Integer point3) {
        this.point3 = point3;
    }

    public Integer getPoint4() {
        return point4;
    }

    public void setPoint4(Integer point4) {
        this.point4 = point4;
    }

    public Integer getPoint5() {
        return point5;
    }

    public void setPoint5(Integer point5) {
        this.point5 = point5;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * The nine keys match the level columns in DBHelper; a null idLevel lets SQLite assign the key
     * on insert.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues(9);
        values.put("id_level", idLevel);
        values.put("id_game", idGame);
        values.put("order_number", orderNumber);
        values.put("title", title);
        values.put("point1", point1);
        values.put("point2", point2);
        values.put("point3", point3);
        values.put("point4", point4);
        values.put("point5", point5);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Integer fields so that a null one is read back as null, not
        // 0.
        dest.writeValue(this.idLevel);
        dest.writeValue(this.idGame);
        dest.writeValue(this.orderNumber);
        dest.writeString(this.title);
        dest.writeValue(this.point1);
        dest.writeValue(this.point2);
        dest.writeValue(this.point3);
        dest.writeValue(this.point4);
        dest.writeValue(this.point5);
        // Writes the nested Game with its own writeToParcel; a null game is written as a null
        // marker and is read back as null.
        dest.writeParcelable(this.game, flags);
    }

    /**
     * Must read in the same order as writeToParcel, finishing with the nested Game.
     */
    protected Level(Parcel in) {
        this.idLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idGame = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.point1 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.point2 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.point3 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.point4 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.point5 = (Integer) in.readValue(Integer.class.getClassLoader());
        // Game's class loader is needed to find that Parcelable's CREATOR while reading.
        this.game = in.readParcelable(Game.class.getClassLoader());
    }

    /**
     * Required by the Parcelable framework to rebuild Level objects and arrays.
     */
    public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel source) {
            return new Level(source);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
