/*
 * Parcelable holder for a problem's integer id and text, written and read back in the order id
 * then problem so instances can travel in Intents or Bundles.
 */
package com.alvirel.feedback;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackCommonProModel implements Parcelable {
    int Id;
    String Problem;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getProblem() {
        return Problem;
    }

    public void setProblem(String problem) {
        Problem = problem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, which reads the int before the string;
        // swapping either side misaligns every field.
        dest.writeInt(this.Id);
        dest.writeString(this.Problem);
    }

    public FeedBackCommonProModel() {
    }

    protected FeedBackCommonProModel(Parcel in) {
        this.Id = in.readInt();
        this.Problem = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<FeedBackCommonProModel> CREATOR = new Creator<FeedBackCommonProModel>() {
        @Override
        public FeedBackCommonProModel createFromParcel(Parcel source) {
            return new FeedBackCommonProModel(source);
        }

        @Override
        public FeedBackCommonProModel[] newArray(int size) {
            return new FeedBackCommonProModel[size];
        }
    };
}
