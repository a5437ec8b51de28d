/*
 * Parcelable space entry: writeToParcel writes id, name and type in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceInfo implements Parcelable {

    int SpaceId;
    String Name;
    int Type;

    /**
     * Reads must mirror writeToParcel exactly; changing a field on one side only shifts every
     * later value.
     */
    public SpaceInfo(Parcel in) {
        SpaceId = in.readInt();
        Name = in.readString();
        Type = in.readInt();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<SpaceInfo> CREATOR = new Creator<SpaceInfo>() {
        @Override
        public SpaceInfo createFromParcel(Parcel in) {
            return new SpaceInfo(in);
        }

        @Override
        public SpaceInfo[] newArray(int size) {
            return new SpaceInfo[size];
        }
    };

    public int getSpaceId() {
        return SpaceId;
    }

    public void setSpaceId(int spaceId) {
        SpaceId = spaceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public static Creator<SpaceInfo> getCREATOR() {
        return CREATOR;
    }

    public SpaceInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SpaceId);
        dest.writeString(Name);
        dest.writeInt(Type);
    }
}
