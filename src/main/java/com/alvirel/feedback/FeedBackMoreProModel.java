/*
 * Parcelable holder for a related problem: id, parent id, problem text and icon string. The detail
 * request's parser fills it, and it is marshalled as two ints and then two strings.
 */
package com.alvirel.feedback;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackMoreProModel implements Parcelable {

    int Id;
    int ParentId;
    String Problem;
    String Icon;//图标

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getProblem() {
        return Problem;
    }

    public void setProblem(String problem) {
        Problem = problem;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public FeedBackMoreProModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: Id, ParentId, Problem, Icon; the two methods
     * must change together.
     */
    protected FeedBackMoreProModel(Parcel in) {
        this.Id = in.readInt();
        this.ParentId = in.readInt();
        this.Problem = in.readString();
        this.Icon = in.readString();
    }

    /**
     * The Parcelable contract looks up this static field by name to recreate instances and typed
     * arrays.
     */
    public static final Parcelable.Creator<FeedBackMoreProModel> CREATOR = new Parcelable.Creator<FeedBackMoreProModel>() {
        @Override
        public FeedBackMoreProModel createFromParcel(Parcel source) {
            return new FeedBackMoreProModel(source);
        }

        @Override
        public FeedBackMoreProModel[] newArray(int size) {
            return new FeedBackMoreProModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Kept field for field in step with the Parcel constructor above; an added field needs a
        // matching read there.
        dest.writeInt(this.Id);
        dest.writeInt(this.ParentId);
        dest.writeString(this.Problem);
        dest.writeString(this.Icon);
    }
}
