/*
 * Parcelable record of one order. It holds addresses, contacts, timing, fees, distances, flags and
 * nested lists of MultOrder and DynamicTipsBean entries. Most members are plain getters and
 * setters. getLat and getLng derive coordinates from the StartLocation text, and
 * getDynamicTipsBeans creates its list on first use. writeToParcel flattens the fields into a
 * Parcel in one fixed order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two sequences of calls must stay aligned field for field.
 */
package com.milanix.beltanex.worker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DoneModel implements Parcelable {

    private String PhotoOrderImgUrl;
    private int LabelType = 0;// 订单标签样式
    private int OrderSource = 1;//订单来源或产品类型
    private String lineUpTimeInfo;// 排队时间
    private int CanTransferOrder; //是否能转单  1可以转单
    private int IsUUQBuy; //是否是uu商城单
    /**
     * Starts as an empty list, so a model made with the no-arg constructor never returns null
     * here. The Parcel constructor replaces it with whatever list was read.
     */
    private ArrayList<MultOrder> MultOrderlList = new ArrayList<>();
    private int TransferOrderRemainingTime;   //转单的倒计时时间（单位：秒） 0代表没有时间限制
    private int OrderType;//标签 1 常规   2 定位补单
    private String PubPhone;  //客户电话号码
    private double orderPrice; // 订单金额
    private String IsSubscribe;//是否预约单 1是预约单、0是即时单
    private String SubscribeTime; //预约送出时间
    private int MultOrdinal;// 一键多单批号
    private String OrderID;
    private String OrderCode;       //订单公开ID
    /**
     * The empty-string default only lasts for models built with the no-arg constructor. After
     * unparceling, this holds whatever was written, null included.
     */
    private String UserJImId = "";
    private String StartAddress;// 订单地址
    private String UserStartAddress;// 订单地址
    private String Destination;// 目的地
    private String UserDestination;// 目的地
    private int IsMult;// 是否一键多单  0否 1是
    private int State;// 订单状态
    private String PubUserMobile;// 订单联系人电话
    private String ReceiverPhone;// 订单收货人电话
    private int SendType;//发货方式：0到门  1到站点
    private String IsAssignment; //"是否支持指派订单：0否、1是"
    private String SysTime;// 服务器当前时间

    /**
     * The same applies as for UserJImId: the Parcel constructor overwrites this "" default with
     * the written value, which may be null.
     */
    private String Distance="";
    private String StartLocation;// 订单地址坐标
    private String GoodsType;// 物品类型
    private double OnlineFee=0.0;// 保费
    private int CallMeWithTake;// 是否电联自取 0=否,1=是
    private String TimeNote;
    private String FreightMoney;// 运费
    private int ServiceType;//	保留属性
    private String MyDistance;// 人员离本地址的距离
    /**
     * Stays null until getDynamicTipsBeans creates it or the Parcel constructor reads a list. A
     * null value is written to the Parcel as an absent list and read back as null.
     */
    private ArrayList<DynamicTipsBean> dynamicTipsBeans = null;//动态tip
    private long lastUpdateTime = 0;//最后一次刷新时间
    private String Note;

    private String Money;
    private String UUShopOrder;
    private String ShortStartAddress;
    private String ShortDestination;

    private int fee=0;

    private int HelpWithTime;//不再使用
    private int CollectMoney;//不再使用 是否是代收订单
    private int specialType;
    private int MenInBlack;//不再使用 是否有黑名单用户正在服务过程中
    private int IsZeroBuy;//不再使用 是否是零元购订单
    /**
     * Defaults to 1 only for models built without a Parcel; the Parcel constructor replaces it
     * with the written value.
     */
    private int IsShowDistance = 1;//不再使用 是否展示距离0不展示
    private String SubscribeEndTime;
    private String TransportName = "";

    private int SubsendType;//配送途中
    private int NavDistance;//配送实时地图导航路线的配送距离
    private double LineDistance;//配送实时地图直线距离
    private String ExpectedFinishTime;// 预计完成时间
    private String ExpectedArriveTime;// 预计送达时间
    private String EndLocation;// 终点
    private String AccepTime;// 接单时间

    public String getPhotoOrderImgUrl() {
        return PhotoOrderImgUrl;
    }

    public void setPhotoOrderImgUrl(String photoOrderImgUrl) {
        PhotoOrderImgUrl = photoOrderImgUrl;
    }

    /**
     * 订单标签样式
     * @return
     */
    public int getLabelType() {
        return LabelType;
    }

    public void setLabelType(int labelType) {
        LabelType = labelType;
    }

    /**
     * 订单来源或产品类型
     * @return
     */
    public int getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(int orderSource) {
        OrderSource = orderSource;
    }

    /**
     * 是否有黑名单用户正在服务过程中  1=是  0=否
     * @return
     */
    @Deprecated
    public int getMenInBlack() {
        return MenInBlack;
    }

    @Deprecated
    public void setMenInBlack(int menInBlack) {
        MenInBlack = menInBlack;
    }

    /**
     * 转运单位名称
     * @return
     */
    @Deprecated
    public String getTransportName() {
        return TransportName;
    }

    @Deprecated
    public void setTransportName(String transportName) {
        TransportName = transportName;
    }

    /**
     * 是否是零元购订单  1=是  0=否
     * @return
     */
    @Deprecated
    public int getIsZeroBuy() {
        return IsZeroBuy;
    }

    @Deprecated
    public void setIsZeroBuy(int isZeroBuy) {
        IsZeroBuy = isZeroBuy;
    }

    @Deprecated
    public int getHelpWithTime() {
        return HelpWithTime;
    }

    @Deprecated
    public void setHelpWithTime(int helpWithTime) {
        HelpWithTime = helpWithTime;
    }

    public String getLineUpTimeInfo() {
        return lineUpTimeInfo;
    }

    public void setLineUpTimeInfo(String lineUpTimeInfo) {
        this.lineUpTimeInfo = lineUpTimeInfo;
    }

    public int getCanTransferOrder() {
        return CanTransferOrder;
    }

    public void setCanTransferOrder(int canTransferOrder) {
        CanTransferOrder = canTransferOrder;
    }

    @Deprecated
    public int getCollectMoney() {
        return CollectMoney;
    }

    @Deprecated
    public void setCollectMoney(int collectMoney) {
        CollectMoney = collectMoney;
    }

    public int getIsUUQBuy() {
        return IsUUQBuy;
    }

    public void setIsUUQBuy(int isUUQBuy) {
        IsUUQBuy = isUUQBuy;
    }

    /**
     * Returns the model's own list, not a copy. Callers that add or remove entries therefore
     * change what writeToParcel later writes.
     */
    public ArrayList<MultOrder> getMultOrderlList() {
        return MultOrderlList;
    }

    /**
     * Appends the given entries to the current list instead of replacing it: with two entries
     * already present, passing a list of three leaves five. Passing null makes addAll throw a
     * NullPointerException.
     */
    public void setMultOrderlList(List<MultOrder> multOrderlList) {
        this.MultOrderlList.addAll(multOrderlList);
    }

    @Deprecated
    public int getSpecialType() {
        return specialType;
    }

    @Deprecated
    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public int getTransferOrderRemainingTime() {
        return TransferOrderRemainingTime;
    }

    public void setTransferOrderRemainingTime(int transferOrderRemainingTime) {
        TransferOrderRemainingTime = transferOrderRemainingTime;
    }

    @Deprecated
    public String getSubscribeEndTime() {
        return SubscribeEndTime;
    }

    @Deprecated
    public void setSubscribeEndTime(String subscribeEndTime) {
        SubscribeEndTime = subscribeEndTime;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getPubPhone() {
        return PubPhone;
    }

    public void setPubPhone(String pubPhone) {
        PubPhone = pubPhone;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public String getIsSubscribe() {
        return IsSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        IsSubscribe = isSubscribe;
    }

    public void setSubscribeTime(String SubscribeTime) {
        this.SubscribeTime = SubscribeTime;
    }

    public String getSubscribeTime() {
        return SubscribeTime;
    }

    @Deprecated
    public String getNote() {
        return Note;
    }

    @Deprecated
    public void setNote(String note) {
        Note = note;
    }

    public int getMultOrdinal() {
        return MultOrdinal;
    }

    public void setMultOrdinal(int multOrdinal) {
        MultOrdinal = multOrdinal;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * 订单公共ID
     * @return
     */
    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getUserJImId() {
        return UserJImId;
    }

    public void setUserJImId(String userJImId) {
        UserJImId = userJImId;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String startAddress) {
        StartAddress = startAddress;
    }

    public String getUserStartAddress() {
        return UserStartAddress;
    }

    public void setUserStartAddress(String userStartAddress) {
        UserStartAddress = userStartAddress;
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

    public int getIsMult() {
        return IsMult;
    }

    public void setIsMult(int isMult) {
        IsMult = isMult;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getPubUserMobile() {
        return PubUserMobile;
    }

    public void setPubUserMobile(String pubUserMobile) {
        PubUserMobile = pubUserMobile;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public void setIsAssignment(String IsAssignment) {
        this.IsAssignment = IsAssignment;
    }

    public String getIsAssignment() {
        return IsAssignment;
    }

    public void setSysTime(String sysTime) {
        SysTime = sysTime;
    }

    public String getSysTime() {
        return SysTime;
    }

    /**
     * Rebuilds a model from a Parcel written by writeToParcel. Parcel data carries no field names,
     * so each read must use the same type and position as the matching write. Reading one field
     * out of step shifts every later field and can mix up ints, strings and doubles.
     */
    protected DoneModel(Parcel in) {
        PhotoOrderImgUrl = in.readString();
        LabelType = in.readInt();
        OrderSource = in.readInt();
        // Deprecated fields such as MenInBlack still occupy their slot in the stream. Dropping a
        // read here without dropping the matching write would misalign every field after it.
        MenInBlack = in.readInt();
        TransportName = in.readString();
        IsZeroBuy = in.readInt();
        HelpWithTime = in.readInt();
        lineUpTimeInfo = in.readString();
        CanTransferOrder = in.readInt();
        CollectMoney = in.readInt();
        IsUUQBuy = in.readInt();
        // Replaces the initial empty list, with the MultOrder CREATOR building each element.
        MultOrderlList = in.createTypedArrayList(MultOrder.CREATOR);
        specialType = in.readInt();
        TransferOrderRemainingTime = in.readInt();
        SubscribeEndTime = in.readString();
        OrderType = in.readInt();
        PubPhone = in.readString();
        // Read with readDouble because it was written with writeDouble. Using readInt here would
        // consume the wrong number of bytes and misalign everything after it. OnlineFee and
        // LineDistance follow the same rule.
        orderPrice = in.readDouble();
        IsSubscribe = in.readString();
        SubscribeTime = in.readString();
        Note = in.readString();
        MultOrdinal = in.readInt();
        OrderID = in.readString();
        OrderCode = in.readString();
        UserJImId = in.readString();
        StartAddress = in.readString();
        UserStartAddress = in.readString();
        Destination = in.readString();
        UserDestination = in.readString();
        IsMult = in.readInt();
        State = in.readInt();
        PubUserMobile = in.readString();
        ReceiverPhone = in.readString();
        SendType = in.readInt();
        IsAssignment = in.readString();
        SysTime = in.readString();
        GoodsType = in.readString();
        OnlineFee = in.readDouble();
        CallMeWithTake = in.readInt();
        TimeNote = in.readString();
        StartLocation = in.readString();
        Distance = in.readString();
        FreightMoney = in.readString();
        ServiceType = in.readInt();
        IsShowDistance = in.readInt();
        MyDistance = in.readString();
        // Can yield null when the writing side's list was null. getDynamicTipsBeans covers that
        // case by creating a list on demand.
        dynamicTipsBeans = in.createTypedArrayList(DynamicTipsBean.CREATOR);
        // A long, so it needs readLong to stay in step with the writeLong in writeToParcel.
        lastUpdateTime = in.readLong();


        // Reading continues with Money straight after lastUpdateTime, matching the write that
        // follows writeLong(lastUpdateTime).
        Money = in.readString();
        fee = in.readInt();
        UUShopOrder = in.readString();
        ShortStartAddress = in.readString();
        ShortDestination = in.readString();
        SubsendType = in.readInt();
        EndLocation = in.readString();
        AccepTime = in.readString();
        ExpectedArriveTime = in.readString();
        ExpectedFinishTime = in.readString();
        LineDistance = in.readDouble();
        // NavDistance is the last value written. Any new field must therefore be read after it
        // here and written after it in writeToParcel.
        NavDistance = in.readInt();

    }

    /**
     * Field initializers supply the defaults here: LabelType 0, OrderSource 1, IsShowDistance 1,
     * empty strings for Distance, UserJImId and TransportName, OnlineFee 0.0, an empty
     * MultOrderlList and a null dynamicTipsBeans.
     */
    public DoneModel() {
    }

    /**
     * Used by the Android Parcelable machinery to rebuild instances. createFromParcel hands the
     * Parcel to the protected constructor, and newArray supplies a typed array of the requested
     * size with every slot null.
     */
    public static final Creator<DoneModel> CREATOR = new
            Creator<DoneModel>() {

                @Override
                public DoneModel createFromParcel(Parcel in) {
                    return new DoneModel(in);
                }

                @Override
                public DoneModel[] newArray(int size) {
                    return new DoneModel[size];
                }
            };

    /**
     * 配送物品类型描述
     *
     * @return
     */
    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }

    /**
     * 保费描述
     *
     * @return
     */
    @Deprecated
    public double getOnlineFee() {
        return OnlineFee;
    }

    @Deprecated
    public void setOnlineFee(double onlineFee) {
        OnlineFee = onlineFee;
    }

    public int getCallMeWithTake() {
        return CallMeWithTake;
    }

    public void setCallMeWithTake(int callMeWithTake) {
        CallMeWithTake = callMeWithTake;
    }

    /**
     * 取货时间描述
     *
     * @return
     */
    public String getTimeNote() {
        return TimeNote;
    }

    public void setTimeNote(String timeNote) {
        TimeNote = timeNote;
    }

    /**
     * 订单地址 座标
     *
     * @return
     */
    public String getStartLocation() {
        return StartLocation;
    }

    public void setStartLocation(String startLocation) {
        StartLocation = startLocation;
    }

    /**
     * 距离
     *
     * @return
     */
    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    /**
     * 费用
     *
     * @return
     */
    public String getFreightMoney() {
        return FreightMoney;
    }

    public void setFreightMoney(String freightMoney) {
        FreightMoney = freightMoney;
    }

    /**
     * 保留属性
     *
     * @return
     */
    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    /**
     * 是否展示距离  1展示，0不展示
     *
     * @return
     */
    @Deprecated
    public int getIsShowDistance() {
        return IsShowDistance;
    }

    @Deprecated
    public void setIsShowDistance(int isShowDistance) {
        IsShowDistance = isShowDistance;
    }

    public void setMyDistance(String myDistance) {
        MyDistance = myDistance;
    }

    public String getMyDistance() {
        return MyDistance;
    }

    /**
     * Creates and stores an empty list the first time it is called while the field is null.
     * Callers always get a non-null list, and entries they add stay in this model and are written
     * by the next writeToParcel.
     */
    public ArrayList<DynamicTipsBean> getDynamicTipsBeans() {
        if (null == dynamicTipsBeans) {
            dynamicTipsBeans = new ArrayList<>();
        }
        return dynamicTipsBeans;
    }

    /**
     * 纬度
     * @return
     */
    public double getLat() {
        // Reads StartLocation as a comma-separated pair with latitude second: for "121.47,31.23"
        // the split gives two parts and the result is 31.23. A null StartLocation, fewer than two
        // parts, or an unparsable second part leave the result at 0. Parts after the second are
        // ignored.
        double result = 0;
        if (StartLocation != null) {
            // split(",") keeps leading and middle empty parts but drops trailing ones. So ",31.23"
            // still has two parts and gives latitude 31.23, while "121.47," has only one part and
            // gives 0.
            String[] locs = StartLocation.split(",");
            if (locs != null && locs.length >= 2) {

                try {
                    // Any exception from parsing, such as NumberFormatException for text like
                    // "abc", is swallowed and 0 is returned, so callers cannot tell a bad value
                    // from a real 0.
                    result = Double.parseDouble(locs[1]);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * 经度
     * @return
     */
    public double getLng() {
        // Uses the first part of the same pair as longitude, so "121.47,31.23" gives 121.47. The
        // two-part check still applies: a lone value such as "121.47" returns 0 even though it has
        // a first part. ",31.23" also returns 0, because its empty first part fails to parse.
        double result = 0;
        if (StartLocation != null) {
            String[] locs = StartLocation.split(",");
            if (locs != null && locs.length >= 2) {

                try {
                    result = Double.parseDouble(locs[0]);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return result;
    }

    @Deprecated
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Deprecated
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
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
    public int getFee() {
        return fee;
    }

    @Deprecated
    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setUUShopOrder(String myUUShopOrder) {
        UUShopOrder = myUUShopOrder;
    }

    public String getUUShopOrder() {
        return UUShopOrder;
    }

    public void setShortStartAddress(String myShortStartAddress) {
        ShortStartAddress = myShortStartAddress;
    }

    public String getShortStartAddress() {
        return ShortStartAddress;
    }

    public void setShortDestination(String myShortDestination) {
        ShortDestination = myShortDestination;
    }

    public String getShortDestination() {
        return ShortDestination;
    }

    public void setSubsendType(int mySubsendType) {
        SubsendType = mySubsendType;
    }

    public int getSubsendType() {
        return SubsendType;
    }

    public void setEndLocation(String endLocation) {
        EndLocation = endLocation;
    }

    public String getEndLocation() {
        return EndLocation;
    }

    public void setAccepTime(String accepTime) {
        AccepTime = accepTime;
    }

    public String getAccepTime() {
        return AccepTime;
    }

    public void setExpectedArriveTime(String expectedArriveTime) {
        ExpectedArriveTime = expectedArriveTime;
    }

    public String getExpectedArriveTime() {
        return ExpectedArriveTime;
    }

    public void setExpectedFinishTime(String expectedFinishTime) {
        ExpectedFinishTime = expectedFinishTime;
    }

    public String getExpectedFinishTime() {
        return ExpectedFinishTime;
    }

    public void setLineDistance(double lineDistance) {
        LineDistance = lineDistance;
    }

    public double getLineDistance() {
        return LineDistance;
    }

    public void setNavDistance(int navDistance) {
        NavDistance = navDistance;
    }

    public int getNavDistance() {
        return NavDistance;
    }

    /**
     * Returning 0 declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them. Adding, removing or
     * moving a write here needs the same change there. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PhotoOrderImgUrl);
        dest.writeInt(LabelType);
        dest.writeInt(OrderSource);
        dest.writeInt(MenInBlack);
        dest.writeString(TransportName);
        dest.writeInt(IsZeroBuy);
        dest.writeInt(HelpWithTime);
        dest.writeString(lineUpTimeInfo);
        dest.writeInt(CanTransferOrder);
        dest.writeInt(CollectMoney);
        dest.writeInt(IsUUQBuy);
        // writeTypedList stores the list size and then each element through its own writeToParcel.
        // createTypedArrayList reverses this on the reading side.
        dest.writeTypedList(MultOrderlList);
        dest.writeInt(specialType);
        dest.writeInt(TransferOrderRemainingTime);
        dest.writeString(SubscribeEndTime);
        dest.writeInt(OrderType);
        dest.writeString(PubPhone);
        dest.writeDouble(orderPrice);
        dest.writeString(IsSubscribe);
        dest.writeString(SubscribeTime);
        dest.writeString(Note);
        dest.writeInt(MultOrdinal);
        dest.writeString(OrderID);
        dest.writeString(OrderCode);
        dest.writeString(UserJImId);
        dest.writeString(StartAddress);
        dest.writeString(UserStartAddress);
        dest.writeString(Destination);
        dest.writeString(UserDestination);
        dest.writeInt(IsMult);
        dest.writeInt(State);
        dest.writeString(PubUserMobile);
        dest.writeString(ReceiverPhone);
        dest.writeInt(SendType);
        dest.writeString(IsAssignment);
        dest.writeString(SysTime);
        dest.writeString(GoodsType);
        dest.writeDouble(OnlineFee);
        dest.writeInt(CallMeWithTake);
        dest.writeString(TimeNote);
        dest.writeString(StartLocation);
        dest.writeString(Distance);
        dest.writeString(FreightMoney);
        dest.writeInt(ServiceType);
        dest.writeInt(IsShowDistance);
        dest.writeString(MyDistance);
        // A null dynamicTipsBeans is written as an absent list with size -1, and
        // createTypedArrayList then returns null for it.
        dest.writeTypedList(dynamicTipsBeans);
        dest.writeLong(lastUpdateTime);
        dest.writeString(Money);
        dest.writeInt(fee);
        dest.writeString(UUShopOrder);
        dest.writeString(ShortStartAddress);
        dest.writeString(ShortDestination);
        dest.writeInt(SubsendType);
        dest.writeString(EndLocation);
        dest.writeString(AccepTime);
        dest.writeString(ExpectedArriveTime);
        dest.writeString(ExpectedFinishTime);
        dest.writeDouble(LineDistance);
        dest.writeInt(NavDistance);
    }
}
