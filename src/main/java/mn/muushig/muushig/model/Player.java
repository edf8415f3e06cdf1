/*
 * Represents a player row plus running tallies that the row does not store. Only idPlayer,
 * idPlace, fullName, nickName, point and winner are mapped to player columns by toValues. The
 * Parcel carries those fields, skipped, and the nested Place, but none of the total fields. The
 * accumulator methods start a null tally at 0 before adding to it. modifyPoint keeps point from
 * going below zero.
 */
package mn.muushig.muushig.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable {

    /**
     * These fields are package-private, so other classes in the model package can read and write
     * them directly.
     */
    Integer idPlayer;

    Integer idPlace;
    String fullName;

    String nickName;
    Integer point;
    Integer winner;
    /**
     * totalPoint, totalAmount, totalPointOchkov and totalPointBoolt stay null until first added
     * to, and are lost when the object is parceled.
     */
    Integer totalPoint;
    Integer totalAmount;
    Integer totalPointOchkov;
    Integer totalPointBoolt;
    /**
     * Starts at 0 for new objects, but a Parcel can restore it as null if null was written.
     */
    Integer skipped = 0;
    private Place place;

    public Player() {
    }

    public Integer getTotalPointOchkov() {
        return totalPointOchkov;
    }

    /**
     * The null check is followed at once by an assignment, so the field ends up equal to the
     * argument, and a null argument leaves it null.
     */
    public void setTotalPointOchkov(Integer totalPointOchkov) {
        if (this.totalPointOchkov == null)
            this.totalPointOchkov = 0;
        this.totalPointOchkov = totalPointOchkov;
    }

    /**
     * Turns a null tally into 0 when read, so this getter never returns null, unlike getTotalPoint
     * and getTotalAmount.
     */
    public Integer getTotalPointBoolt() {
        if (totalPointBoolt == null) {
            totalPointBoolt = 0;
        }
        return totalPointBoolt;
    }

    public void setTotalPointBoolt(Integer totalPointBoolt) {
        this.totalPointBoolt = totalPointBoolt;
    }

    /**
     * Adds a signed change to point, treating null as 0, and keeps the result at or above zero.
     * For example, from 3, modifyPoint(4) gives 7, while modifyPoint(-5) gives 0 and not -2.
     */
    public int modifyPoint(int point) {
        if (this.point == null)
            this.point = 0;
        this.point += point;
        if (this.point < 0) {
            this.point = 0;
            return this.point;
        }

        return this.point;
    }

    /**
     * Running sum that starts from 0 on first use; for example, calls with 5 and then 2 return 5
     * and then 7.
     */
    public Integer totalPoint(int point) {
        if (totalPoint == null)
            totalPoint = 0;
        totalPoint += point;

        return totalPoint;
    }

    public Integer totalPointOchkov(int point) {
        if (totalPointOchkov == null)
            totalPointOchkov = 0;
        totalPointOchkov += point;

        return totalPointOchkov;
    }

    public Integer totalPointBoolt(int point) {
        if (totalPointBoolt == null)
            totalPointBoolt = 0;
        totalPointBoolt += point;

        return totalPointBoolt;
    }

    /**
     * Returns null if totalPoint(int) has never been called.
     */
    public Integer getTotalPoint() {
        return totalPoint;
    }

    /**
     * Works like totalPoint(int), but for the amount tally; getTotalAmount returns null until this
     * is first called.
     */
    public Integer totalAmount(int amount) {
        if (totalAmount == null)
            totalAmount = 0;
        totalAmount += amount;

        return totalAmount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public Integer getIdPlayer() {
        return idPlayer;
    }

    public void setIdPlayer(Integer idPlayer) {
        this.idPlayer = idPlayer;
    }

    public Integer getIdPlace() {
        return idPlace;
    }

    public void setIdPlace(Integer idPlace) {
        this.idPlace = idPlace;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Integer getWinner() {
        return winner;
    }

    public void setWinner(Integer winner) {
        this.winner = winner;
    }

    public Integer getSkipped() {
        return skipped;
    }

    public void setSkipped(Integer skipped) {
        this.skipped = skipped;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Player(Integer idPlayer, Integer idPlace, String fullName, String nickName, Integer point, Integer winner) {
        this.idPlayer = idPlayer;
        this.idPlace = idPlace;
        this.fullName = fullName;
        this.nickName = nickName;
        this.point = point;
        this.winner = winner;
    }

    /**
     * Takes nickName before fullName, the reverse of the field order, and leaves ids, winner and
     * the tallies null.
     */
    public Player(String nickName, String fullName, Integer point) {
        this.fullName = fullName;
        this.nickName = nickName;
        this.point = point;
    }

    /**
     * Prefers the full name and falls back to the nickname only when the full name is empty; a
     * null fullName makes this throw NullPointerException.
     */
    public String getName() {
        return !fullName.equals("") ? fullName : nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; the tally fields are not written, so
        // they come back null.
        dest.writeValue(this.idPlayer);
        dest.writeValue(this.idPlace);
        dest.writeString(this.fullName);
        dest.writeString(this.nickName);
        dest.writeValue(this.point);
        dest.writeValue(this.winner);
        dest.writeValue(this.skipped);
        dest.writeParcelable(this.place, flags);
    }

    protected Player(Parcel in) {
        this.idPlayer = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fullName = in.readString();
        this.nickName = in.readString();
        this.point = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winner = (Integer) in.readValue(Integer.class.getClassLoader());
        this.skipped = (Integer) in.readValue(Integer.class.getClassLoader());
        // Place's class loader lets the framework find the nested Parcelable's CREATOR.
        this.place = in.readParcelable(Place.class.getClassLoader());
    }

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    /**
     * Six keys match the player columns, so skipped, place and the tallies are never stored; a
     * null idPlayer lets SQLite assign the key.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues(6);
        values.put("id_player", idPlayer);
        values.put("id_place", idPlace);
        values.put("full_name", fullName);
        values.put("nick_name", nickName);
        values.put("point", point);
        values.put("winner", winner);
        return values;
    }

}
