package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** In-memory state of the backend stand-in: devices, drivers, orders, packets, feedback. */
public final class Store {

    /** An activated install (op 0): its Did and its session key NK. */
    public static final class Device {
        public String did, key, imei, androidId, model;
    }

    /** A registered runner. */
    public static final class Driver {
        public String id, phone, pwd, payPwd = "", name = "", idCard = "", token = "";
        public String face = "", idFront = "", idBack = "", idHand = "", secondPhone = "", address = "", job = "";
        public String referee = "", regTime, transport = "", leaveNote = "", leaveStart = "", leaveEnd = "";
        public int sex = 2, accountState, cityId = 1, work, hotBox, forceAssign = 1, broadcast = 1, jumpTake;
        public int leaveLeft = 3, headChanges, gradeScore = 100;
        /** Set by the city: a start-of-work photo is asked for, school/quick halls, pushed orders intercepted, stop-work tips. */
        public int startPhoto, school, quick, intercept, stopTips;
        public String workPhoto = "";
        /** The runner's appointment for training and signing ("yyyy-MM-dd HH:mm:ss", place); none when empty. */
        public String appointTime = "", appointAddress = "";
        public boolean allowSpeak = true, verified, cancelRequested, cdpOffered;
        public double balance, lng, lat;
        public long workSince, onlineMs;
        public String headDay = "", jobNumber, loginDid = "";
        /** Orders already announced to this driver by 13002, and orders hidden from its hall. */
        public final Set<String> announced = new HashSet<String>(), hidden = new HashSet<String>();
        public final List<AppPacket> appPackets = new ArrayList<AppPacket>();
        public CountPacket countPacket;
        public final List<String[]> levelLog = new ArrayList<String[]>();
        public final List<String[]> messages = new ArrayList<String[]>();
        public final List<String> blackApps = new ArrayList<String>();
        public final List<String> wifi = new ArrayList<String>();
        /** The device's push ids as uploaded by 3016: JPush registration id, third-party (XG) token. */
        public String pushId = "", thirdPushId = "";
    }

    /** An order placed by a customer (added by tests or the debug page). */
    public static final class Order {
        public String id, code, start, dest, startLoc, endLoc, money, goodsType = "文件", note = "";
        public String pubPhone, receiverPhone, receiverCode, addTime, grabTime = "", finishTime = "";
        public String waitNote = "", cancelNote = "", finishReason = "";
        public int service = 2, sendType, state, takeId, receiveId, smsCount;
        public double goodsMoney;
        /** Goods money the runner collects from the receiver for the sender (0 = none). */
        public double collection;
        public Driver driver;
        public final List<String> photos = new ArrayList<String>();
        public final List<String[]> reports = new ArrayList<String[]>();
        public final Map<String, String> netPhones = new HashMap<String, String>();
        /** "State<n>Time" -> when the order reached state n. */
        public final Map<String, Object> times = new HashMap<String, Object>();
    }

    /** A group red packet (11001..11004). */
    public static final class Packet {
        public String id, code, password, title, groupId;
        public long created;
        public int type, number, payType;
        public double money;
        public boolean paid;
        public Driver sender;
        public final List<Double> shares = new ArrayList<Double>();
        public final Map<Driver, Double> grabs = new LinkedHashMap<Driver, Double>();
        public final Map<Driver, String> grabTimes = new HashMap<Driver, String>();
    }

    /** An app red packet (3052): 0 closed, 1 opened. */
    public static final class AppPacket {
        public String id, type = "1";
        public double money;
        public long expires;
        public int state;
    }

    /** A countdown red packet (3063): once opened, finish target orders before the end time. State 1 offered, 2 running, 3 ended short, 4 reached (paid). */
    public static final class CountPacket {
        public String id;
        public int target, state = 1;
        public double money;
        public long start, end;
    }

    /** A feedback thread (7001..7007). */
    public static final class Feedback {
        public long id;
        public String orderCode, opinion, addTime, problemId;
        public int ctype = 2, state, solve;
        public Driver driver;
        public final List<Object[]> details = new ArrayList<Object[]>();
    }

    final Map<String, Device> devices = new HashMap<String, Device>();
    final Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
    final Map<String, Driver> tokens = new HashMap<String, Driver>(), staleTokens = new HashMap<String, Driver>();
    /** phone#biz -> {code, issue ms}; phone -> last code issued. */
    final Map<String, String[]> codes = new HashMap<String, String[]>();
    final Map<String, String> lastCodes = new HashMap<String, String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Packet> packets = new LinkedHashMap<String, Packet>();
    final Map<Long, Feedback> feedbacks = new LinkedHashMap<Long, Feedback>();
    final Map<String, String> config = new LinkedHashMap<String, String>();
    final Map<String, Object[]> forced = new HashMap<String, Object[]>();
    /** problem id -> {parent id, title, detail}; the help centre and feedback problems. */
    final Map<Integer, String[]> problems = new LinkedHashMap<Integer, String[]>();
    final Set<String> solvedVotes = new HashSet<String>();
    final List<String[]> cities = new ArrayList<String[]>();
    final List<String[]> recordedStats = new ArrayList<String[]>();
    final Random rnd = new Random();
    /** Ids run on across the backends of one process: they share its IM accounts (JIMUName "d_" + id). */
    static int seq = 1000;
    String groupName = "城市一队", groupSlogan = "安全第一，准时送达", groupNotice = "";
    /** The team leader (may mute members); null = the first runner. */
    Driver leader;

    Store() {
        String[][] cfg = {{"ServicePhone", "4000000000"}, {"GrabMode", "0"}, {"UpLoadImageQuality", "75"},
                {"DriverFoundState", "1"}, {"DriverTeamUrl", ""}, {"ShowJPushError", "0"}, {"OpenUploadNearWifi", "0"},
                {"OpenDriverAPP", "0"}, {"ForceAssignBuzzesNum", "5"}, {"AssignOrderNote", "系统为您指派了订单"},
                {"DriverRedPacketMaxMoney", "200"}, {"DriverRedPacketMaxNum", "100"}, {"IsShowHangzhouRedBag", "1"},
                {"MaxOrderCache", "3"}, {"PushCheckWaitTime", "12"}, {"StraightDistanceMultiple", "1"},
                {"IsOpenUploadDriverFriend", "0"}, {"MobileValidateRule", "^1\\d{10}$"}, {"RealNameValidateRule", ""},
                {"DriverDirectFinishOrderText", "直接完成订单需说明原因"}, {"DriverSmsValidateCodeText", "验证码已发送"},
                {"DriverPrivacyAgreementLink", ""}, {"QiyuRobotFirst", "1"}, {"IsOpenAppReview", "0"},
                {"DriverAppIssuesLink", ""}, {"ReceiverScanSignSwitch", "1"}, {"UUClassRoomLink", ""},
                {"MaxGoingOrderNum", "5"}, {"ConfigurationVersion", "1"}, {"DistanceLimit", "1000"}};
        for (String[] kv : cfg) config.put(kv[0], kv[1]);
        cities.add(new String[]{"1", "郑州市", "101", "金水区"});
        cities.add(new String[]{"2", "杭州市", "102", "西湖区"});
        String[][] pr = {{"1", "0", "订单问题", "订单相关的常见问题"}, {"2", "0", "账户问题", "账户与资金相关的问题"},
                {"3", "1", "如何取消订单", "在订单详情的帮助菜单中选择取消订单，并填写取消原因。"},
                {"4", "1", "收件人没有收到验证码", "在确认送达时可以重新发送短信验证码，每单最多三次。"},
                {"5", "2", "如何修改登录密码", "在设置中选择修改登录密码，输入旧密码和新密码。"},
                {"6", "2", "如何申请暂停接单", "在客服中心选择暂停接单，填写时间与原因。"}};
        for (String[] p : pr) problems.put(Integer.valueOf(p[0]), new String[]{p[1], p[2], p[3]});
        config.put("GroupId", "1");
    }

    String next() {
        return String.valueOf(++seq);
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** Seconds from a "yyyy-MM-dd HH:mm:ss" time until now (0 if unreadable). */
    static long secondsSince(String time) {
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }

    Driver byPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        return null;
    }

    /** By OrderID or by order code. */
    Order order(String idOrCode) {
        Order o = orders.get(idOrCode);
        if (o != null) return o;
        for (Order x : orders.values()) if (x.code.equals(idOrCode)) return x;
        return null;
    }

    Driver newDriver(String phone, String pwd) {
        Driver d = new Driver();
        d.id = next();
        d.phone = phone;
        d.pwd = pwd;
        d.regTime = now();
        d.jobNumber = "U" + d.id;
        drivers.put(d.id, d);
        joinTeamChat(d);
        return d;
    }

    /**
     * Every runner is in the team (3028 JIMGid, 3033 members), and the backend registers each one in the team's group
     * on the IM server (JIMUName "d_" + id): the JMessage stand-in when it runs in this process. Run by itself, without
     * Android on the class path, the backend has no IM server beside it.
     */
    private void joinTeamChat(Driver d) {
        long group = Long.parseLong(config.get("GroupId"));
        if (group == 0) return;
        try {
            cn.jpush.im.android.api.JMessageClient.serverAddGroupMember(group, "d_" + d.id);
        } catch (NoClassDefFoundError e) {
            // no IM server in this process
        }
    }

    String issueToken(Driver d) {
        if (d.token.length() > 0) {
            tokens.remove(d.token);
            staleTokens.put(d.token, d);
        }
        d.token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(d.token, d);
        return d.token;
    }

    /** Orders the driver holds and has not finished or lost (3..8 and the wait states). */
    List<Order> going(Driver d) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders.values()) if (o.driver == d && o.state >= 3 && o.state < 10) l.add(o);
        return l;
    }

    /** Finished orders of the driver; day null = all days. */
    List<Order> finished(Driver d, String day) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.driver == d && o.state == 10 && (day == null || o.finishTime.startsWith(day))) l.add(o);
        }
        return l;
    }

    static double money(List<Order> l) {
        double m = 0;
        for (Order o : l) m += Double.parseDouble(o.money);
        return m;
    }

    /** Metres between two "lng,lat" points (0 if either is unknown). */
    static double metres(String a, String b) {
        try {
            String[] p = a.split(","), q = b.split(",");
            return metres(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(q[0]), Double.parseDouble(q[1]));
        } catch (Exception e) {
            return 0;
        }
    }

    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String distText(double m) {
        return m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000);
    }

    void message(Driver d, String title, String info) {
        d.messages.add(new String[]{next(), title, info, now()});
    }
}
