package ly.sent.Notify.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import unnamed.Base64Encoder;
import unnamed.FeedItemCreator;

/**
 * Parcelable model class for feed items
 *
 */
public class FeedItem implements Parcelable {
    /**
     * Every string field defaults to "" rather than null, so an item made with the empty
     * constructor never returns null from its getters.
     */
    private String id = "";
    private String imageUrl = "";
    private String channelName = "";
    private Date date = new Date();
    private String subject = "";
    private String message = "";
    private String actionUrl = "";
    private int imageHeight = -1;
    private int imageWidth = -1;
    private int imageColor = 0;
    private boolean archived = false;
    private boolean favourited = false;
    private String formattedDate = "";
    private String provider = "";

    /**
     * Leaves formattedDate as "" because it is only derived in the full constructor.
     */
    public FeedItem(){

    }

    /**
     * Constructor for restoring the item from a parcel.
     * @param parcel the parcel written by writeToParcel()
     */
    public FeedItem(Parcel parcel){
        // Fields must be read in exactly the order writeToParcel writes them. A mismatch shifts
        // every later value. archived and favourited are not parcelled, so a restored item has both false.
        id = parcel.readString();
        imageUrl = parcel.readString();
        channelName = parcel.readString();
        date = (Date)parcel.readSerializable();
        subject = parcel.readString();
        message = parcel.readString();
        actionUrl = parcel.readString();

        // The ints are written imageColor, imageHeight, imageWidth. This is not the order of the field
        // declarations.
        imageColor = parcel.readInt();
        imageHeight = parcel.readInt();
        imageWidth = parcel.readInt();
        formattedDate = parcel.readString();
        provider = parcel.readString();
    }

    public FeedItem(String id, String imageUrl, String channelName
            , Date date, String subject, String message
            , String actionUrl, int imageHeight
            , int imageColor, int imageWidth
            , String provider){
        this.id = id;
        this.imageUrl = imageUrl;
        this.channelName = channelName;
        this.date = date;

        this.subject = subject;
        this.message = message;
        this.actionUrl = actionUrl;
        this.imageHeight = imageHeight;
        this. imageColor = imageColor;
        this.imageWidth = imageWidth;
        // Derived from this.date. If date is changed later, formattedDate is not recomputed.
        formattedDate = Base64Encoder.formatDate(this.date);
        this.provider = provider;
    }

    public String getFormattedDate(){
        return formattedDate;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public Date getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the FeedItem(Parcel) constructor field for field. Add a new field to
        // both at the same position.
        parcel.writeString(id);
        parcel.writeString(imageUrl);
        parcel.writeString(channelName);
        parcel.writeSerializable(date);
        parcel.writeString(subject);
        parcel.writeString(message);
        parcel.writeString(actionUrl);

        parcel.writeInt(imageColor);
        parcel.writeInt(imageHeight);
        parcel.writeInt(imageWidth);
        parcel.writeString(formattedDate);
        parcel.writeString(provider);
    }

    public String getMessage(){
        return message;
    }

    public String getActionUrl(){
        return actionUrl;
    }

    public int getImageHeight(){
        return imageHeight;
    }

    public int getImageColor(){
        return imageColor;
    }

    public int getImageWidth(){
        return imageWidth;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * No scale is stored with the image: 1 leaves the width as it is.
     */
    public int getImageScale() {
        return 1;
    }

    /**
     * Android requires this static CREATOR to rebuild items from a parcel.
     */
    public static final Parcelable.Creator<FeedItem> CREATOR = new FeedItemCreator();
}
