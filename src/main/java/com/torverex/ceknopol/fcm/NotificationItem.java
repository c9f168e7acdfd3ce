/*
 * Parcelable holder for one news notification's fields, carried in intents and job bundles from
 * the messaging service to NotificationTask and on to the loading screen. The parcel constructor
 * and writeToParcel must keep the same field order: id, postId, title, description, imageUrl, url,
 * flags.
 */
package com.torverex.ceknopol.fcm;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {
	
    int id;
    /**
     * Has no setter, so a new item carries 0 here, but the value still travels through the parcel.
     */
    int flags;
	String postId;
    String title;
    String imageUrl;
    String description;
    String url;
    /**
     * Reads must match the write order exactly; moving one read shifts every later field into the
     * wrong member.
     */
    protected NotificationItem(Parcel in) {
        id = in.readInt();
        postId = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        url = in.readString(); 
        flags = in.readInt();
    }

    public NotificationItem() {}

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
    public void setId(int id) {
        this.id = id;
    }
    public void setDescription(String desc) {
        this.description = desc;
    }
    public int getId() {
        return id;
    }
    public void setImageUrl(String imgurl) {this.imageUrl = imgurl;}

    public String getImageUrl() {return this.imageUrl;}
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {return this.url;}
    public void setPostId(String postid) {this.postId = postid;}
    public String getPostId() {return this.postId;}
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {return this.title;}
    @Override
    public int describeContents() {
        return 0;
    }
    public String getDescription() {return this.description; }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(id);
    	dest.writeString(postId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(url);
        // Writes the field rather than the method's flags argument, which shares its name.
        dest.writeInt(this.flags);
    }
}
