/*
 * Holds a user's profile fields, which are copied between instances, parcelled in a fixed order
 * and turned into a request map with snake_case keys by toMap. Persistence is narrower: saveUser
 * keeps a single row holding only the phone number, and getCurrentUser rebuilds a user from that
 * row alone, so the other fields come back null. Every database access opens through
 * DatabaseManager and closes again on every path before returning.
 */
package ly.sent.Notify.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseManager;
import unnamed.NAUserCreator;

/**
 * Model class for users.
 *
 */
public class NAUser implements Parcelable {
    private String phoneNumber;
    private String country;
    private String name;
    private String company;
    private String email;
    private String landLine;

    public static String tableName = "user";
    static String userIdColumn = "user_id";
    private String category;
    /**
     * The fixed set of four categories is filled once by the static block below. getCategories
     * returns this same list object, so any change a caller makes to it is seen everywhere.
     */
    private static List<String> categories = new ArrayList<>();
    static{
        categories.add("Buyer");
        categories.add("Fashionista");
        categories.add("Media Member");
        categories.add("Designer");
    }

    public static final Parcelable.Creator<NAUser> CREATOR = new NAUserCreator();

    /**
     * Copies all seven profile fields through the source's getters. The fields are Strings, so
     * sharing the references is enough.
     */
    public NAUser(NAUser user){
        phoneNumber = user.getPhoneNumber();
        category = user.getCategory();
        company = user.getCompany();
        country = user.getCountry();
        email = user.getEmail();
        name = user.getName();
        landLine = user.getLandLine();
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Changing either
     * method alone shifts every later field.
     */
    public NAUser(Parcel parcel){
        phoneNumber = parcel.readString();
        country = parcel.readString();
        name = parcel.readString();
        company = parcel.readString();
        email = parcel.readString();
        landLine = parcel.readString();
        category = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(phoneNumber);
        parcel.writeString(country);
        parcel.writeString(name);
        parcel.writeString(company);
        parcel.writeString(email);
        parcel.writeString(landLine);
        parcel.writeString(category);
    }

    public static List<String> getCategories(){
        return categories;
    }

    /**
     * Only the phone number is set here, so getId returns the placeholder until setPhoneNumber is
     * called. Every other field stays null.
     */
    public NAUser(){
        // placeholder phone number until a real one is set
        this.setPhoneNumber("ASDSA()*D)AS(DJSd");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The user id is the phone number (saveUser stores it as user_id).
     */
    public String getId() {
        return phoneNumber;
    }

    /**
     * Returns null when the query gives no cursor or the table has no rows. Otherwise it builds a
     * user from column 0 of the first row only.
     */
    public static NAUser getCurrentUser(){
        NAUser user = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        // No cursor exists on this path, so only the database is closed.
        if( cursor == null ){
            // no data presumably
            DatabaseManager.getInstance().closeDatabase();
        } else {
            // moveToFirst is false on an empty table, which leaves user null.
            if( cursor.moveToFirst() ){
                // at least one row
                user = new NAUser();

                user.setPhoneNumber(cursor.getString(0));

                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
            } else {
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return user;
    }

    /**
     * Saves user to the db, replacing any stored user
     * @return true if the user was inserted
     */
    public boolean saveUser(){
        // Deleting every row before the insert keeps at most one user stored. The two steps are
        // not in a transaction, so a failed insert leaves the table empty, and getCurrentUser then
        // returns null.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // we are only going to have one user in the db.
        db.delete(tableName, null, null);
        ContentValues values = new ContentValues();
        values.put(userIdColumn, phoneNumber);
        long added = db.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be added.
        if( added == -1 ){
            // error
            DatabaseManager.getInstance().closeDatabase();
            return false;
        } else {
            DatabaseManager.getInstance().closeDatabase();
            return true;
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLandLine() {
        return landLine;
    }

    public void setLandLine(String landLine) {
        this.landLine = landLine;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Fields that were never set are put as null values, which HashMap accepts.
     */
    public Map<String, Object> toMap(){
        Map<String, Object> params = new HashMap<>();
        params.put("phone_number" , phoneNumber);
        params.put("country" , country);
        params.put("name", name);
        params.put("company" , company);
        params.put("email" , email);
        params.put("land_line", landLine);
        params.put("category", category);
        return params;
    }
}
