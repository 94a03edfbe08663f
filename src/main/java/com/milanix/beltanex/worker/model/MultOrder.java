/*
 * Holds one order's details as a Parcelable so it can be passed between Android components through
 * a Parcel. Most members are plain getters and setters over private fields. The real work is in
 * writeToParcel and the Parcel constructor, which must write and read all 33 fields in exactly the
 * same order and with the same types. CREATOR is the entry point Android uses to rebuild an
 * instance, and it delegates to that constructor. Fields marked deprecated still travel through
 * the parcel, so removing one means editing both sides together.
 */
package com.milanix.beltanex.worker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultOrder implements Parcelable {
    /**
     * The initializers give empty strings and zeros only to objects built with the no-argument
     * constructor. An object rebuilt from a Parcel takes every value from the stream, including
     * null strings, which writeString and readString carry through unchanged.
     */
    private String OrderID = "";
    private String OrderCode;
    private int OrderType = 0;
    private int SendType = 0;
    private int Type = 0;
    private String PhotoOrderImgUrl;
    private int LabelType = 0;
    private String lineUpTimeInfo = "";
    private String specialNote;
    private int State;
    private String goodsType = "";
    private int SpecialType = 0;
    private String RewardsNote;
    private int IsShowDistance = 0;
    private String UserJImId = "";
    private String Destination = "";
    private String UserDestination = "";
    private String Note = "";
    /**
     * Defaults to 1 rather than the int default of 0.
     */
    private int MultOrdinal = 1;
    @Deprecated
    private String ReceiverPhone = "";
    private String FreightMoney = "";
    private String Distance = "";
    private String StartAddress = "";
    /**
     * Defaults to the two-part string "0,0" instead of an empty string, so a freshly constructed
     * order never holds an empty value here.
     */
    private String EndPointLocation = "0,0";
    private String TimeNote;
    @Deprecated
    private String Money;
    @Deprecated
    private String IsSubscribe;
    @Deprecated
    private double OnlineFee = 0.0;
    @Deprecated
    private String UserStartAddress = "";
    @Deprecated
    private int Fee = 0;
    @Deprecated
    private String OrderIncomeText;
    private int MenInBlack;
    /**
     * 订单来源类型
     */
    @Deprecated
    private int OrderSource = 1;

    /**
     * Leaves every field at its initializer value; callers then fill it through the setters.
     */
    public MultOrder() {
        super();
    }

    /**
     * Reads the fields in the exact sequence that writeToParcel writes them. A Parcel stores no
     * field names, so reading one value out of order or with the wrong type shifts every later
     * read onto the wrong data, often without any exception. It is protected because Android
     * reaches it through CREATOR.
     */
    protected MultOrder(Parcel in) {
        OrderID = in.readString();
        OrderCode = in.readString();
        // OrderType, SendType and Type are three separate ints read back to back; swapping any two
        // in either method silently exchanges their values.
        OrderType = in.readInt();
        SendType = in.readInt();
        Type = in.readInt();
        PhotoOrderImgUrl = in.readString();
        LabelType = in.readInt();
        lineUpTimeInfo = in.readString();
        specialNote = in.readString();
        State = in.readInt();
        goodsType = in.readString();
        SpecialType = in.readInt();
        RewardsNote = in.readString();
        IsShowDistance = in.readInt();
        UserJImId = in.readString();
        Destination = in.readString();
        UserDestination = in.readString();
        Note = in.readString();
        MultOrdinal = in.readInt();
        ReceiverPhone = in.readString();
        FreightMoney = in.readString();
        Distance = in.readString();
        StartAddress = in.readString();
        EndPointLocation = in.readString();
        TimeNote = in.readString();
        Money = in.readString();
        IsSubscribe = in.readString();
        // This is the only double in the layout. readDouble here must stay paired with writeDouble
        // in writeToParcel, because an int or string read at this position would consume a
        // different number of bytes.
        OnlineFee = in.readDouble();
        UserStartAddress = in.readString();
        Fee = in.readInt();
        OrderIncomeText = in.readString();
        MenInBlack = in.readInt();
        OrderSource = in.readInt();
    }

    /**
     * Getters return the stored reference directly and setters assign without checks, so null or
     * empty values pass through as given.
     */
    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPhotoOrderImgUrl() {
        return PhotoOrderImgUrl;
    }

    public void setPhotoOrderImgUrl(String photoOrderImgUrl) {
        PhotoOrderImgUrl = photoOrderImgUrl;
    }

    public int getLabelType() {
        return LabelType;
    }

    public void setLabelType(int labelType) {
        LabelType = labelType;
    }

    public String getLineUpTimeInfo() {
        return lineUpTimeInfo;
    }

    public void setLineUpTimeInfo(String lineUpTimeInfo) {
        this.lineUpTimeInfo = lineUpTimeInfo;
    }

    public String getSpecialNote() {
        return specialNote;
    }

    public void setSpecialNote(String specialNote) {
        this.specialNote = specialNote;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getSpecialType() {
        return SpecialType;
    }

    public void setSpecialType(int specialType) {
        SpecialType = specialType;
    }

    public String getRewardsNote() {
        return RewardsNote;
    }

    public void setRewardsNote(String rewardsNote) {
        RewardsNote = rewardsNote;
    }

    public int getIsShowDistance() {
        return IsShowDistance;
    }

    public void setIsShowDistance(int isShowDistance) {
        IsShowDistance = isShowDistance;
    }

    public String getUserJImId() {
        return UserJImId;
    }

    public void setUserJImId(String userJImId) {
        UserJImId = userJImId;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getUserDestination() {
        return UserDestination;
    }

    public void setUserDestination(String userDestination) {
        UserDestination = userDestination;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public int getMultOrdinal() {
        return MultOrdinal;
    }

    public void setMultOrdinal(int multOrdinal) {
        MultOrdinal = multOrdinal;
    }

    @Deprecated
    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    @Deprecated
    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public String getFreightMoney() {
        return FreightMoney;
    }

    public void setFreightMoney(String freightMoney) {
        FreightMoney = freightMoney;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String startAddress) {
        StartAddress = startAddress;
    }

    public String getEndPointLocation() {
        return EndPointLocation;
    }

    public void setEndPointLocation(String endPointLocation) {
        EndPointLocation = endPointLocation;
    }

    public String getTimeNote() {
        return TimeNote;
    }

    public void setTimeNote(String timeNote) {
        TimeNote = timeNote;
    }

    @Deprecated
    public String getMoney() {
        return Money;
    }

    @Deprecated
    public void setMoney(String money) {
        Money = money;
    }

    @Deprecated
    public String getIsSubscribe() {
        return IsSubscribe;
    }

    @Deprecated
    public void setIsSubscribe(String isSubscribe) {
        IsSubscribe = isSubscribe;
    }

    /**
     * 设置追加费用
     */
    @Deprecated
    public void setOnlineFee(double onlineFee) {
        OnlineFee = onlineFee;
    }

    /**
     * 获取追加费用
     *
     * @return double
     */
    @Deprecated
    public double getOnlineFee() {
        return OnlineFee;
    }

    @Deprecated
    public String getOnlineFeeTips() {
        // Concatenation uses Java's default double formatting with no rounding. OnlineFee 5 yields
        // "追加费用5.0元" and 12.5 yields "追加费用12.5元", and a sum like 0.1 + 0.2 shows every digit
        // Double.toString produces.
        String result = "追加费用" + OnlineFee + "元";
        return result;
    }

    /**
     * 获取发货地点
     */
    @Deprecated
    public String getUserStartAddress() {
        return UserStartAddress;
    }

    @Deprecated
    public void setUserStartAddress(String userStartAddress) {
        UserStartAddress = userStartAddress;
    }

    @Deprecated
    public int getFee() {
        return Fee;
    }

    @Deprecated
    public void setFee(int fee) {
        Fee = fee;
    }

    @Deprecated
    public String getOrderIncomeText() {
        return OrderIncomeText;
    }

    @Deprecated
    public void setOrderIncomeText(String orderIncomeText) {
        OrderIncomeText = orderIncomeText;
    }

    public int getMenInBlack() {
        return MenInBlack;
    }

    public void setMenInBlack(int menInBlack) {
        MenInBlack = menInBlack;
    }

    @Deprecated
    public int getOrderSource() {
        return OrderSource;
    }

    @Deprecated
    public void setOrderSource(int orderSource) {
        OrderSource = orderSource;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(OrderCode);
        dest.writeInt(OrderType);
        dest.writeInt(SendType);
        dest.writeInt(Type);
        dest.writeString(PhotoOrderImgUrl);
        dest.writeInt(LabelType);
        dest.writeString(lineUpTimeInfo);
        dest.writeString(specialNote);
        dest.writeInt(State);
        dest.writeString(goodsType);
        dest.writeInt(SpecialType);
        dest.writeString(RewardsNote);
        dest.writeInt(IsShowDistance);
        dest.writeString(UserJImId);
        dest.writeString(Destination);
        dest.writeString(UserDestination);
        dest.writeString(Note);
        dest.writeInt(MultOrdinal);
        dest.writeString(ReceiverPhone);
        dest.writeString(FreightMoney);
        dest.writeString(Distance);
        dest.writeString(StartAddress);
        dest.writeString(EndPointLocation);
        dest.writeString(TimeNote);
        dest.writeString(Money);
        dest.writeString(IsSubscribe);
        dest.writeDouble(OnlineFee);
        dest.writeString(UserStartAddress);
        dest.writeInt(Fee);
        dest.writeString(OrderIncomeText);
        dest.writeInt(MenInBlack);
        dest.writeInt(OrderSource);
    }

    /**
     * Android locates this field by reflection using its exact name, so it must be public, static
     * and named CREATOR. createFromParcel hands the Parcel to the protected constructor, and
     * newArray returns an array whose slots are all null until filled.
     */
    public static final Creator<MultOrder> CREATOR = new Creator<MultOrder>() {
        @Override
        public MultOrder createFromParcel(Parcel in) {
            return new MultOrder(in);
        }

        @Override
        public MultOrder[] newArray(int size) {
            return new MultOrder[size];
        }
    };
}
